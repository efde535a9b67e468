// Stand-in for the Bukkit API: the LivingEntity entity type, served by standin.Mob.
package org.bukkit.entity;

public interface LivingEntity extends Entity {}
