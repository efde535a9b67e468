// Stand-in for the Bukkit API: the Chicken entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Chicken extends LivingEntity {}
