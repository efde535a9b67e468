// Stand-in for the Bukkit API: the Ocelot entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Ocelot extends LivingEntity, Tameable {}
