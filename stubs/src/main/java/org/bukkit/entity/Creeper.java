// Stand-in for the Bukkit API: the Creeper entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Creeper extends LivingEntity {}
