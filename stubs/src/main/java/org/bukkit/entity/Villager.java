// Stand-in for the Bukkit API: the Villager entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Villager extends LivingEntity {}
