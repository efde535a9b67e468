// Stand-in for the Bukkit API: the Wolf entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Wolf extends LivingEntity, Tameable {}
