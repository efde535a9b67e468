// Stand-in for the Bukkit API: the Horse entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Horse extends LivingEntity, Vehicle, Tameable {}
