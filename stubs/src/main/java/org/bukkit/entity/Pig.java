// Stand-in for the Bukkit API: the Pig entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Pig extends LivingEntity, Vehicle {}
