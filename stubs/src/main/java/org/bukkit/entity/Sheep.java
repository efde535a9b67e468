// Stand-in for the Bukkit API: the Sheep entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Sheep extends LivingEntity {}
