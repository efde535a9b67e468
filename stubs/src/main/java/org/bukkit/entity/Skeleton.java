// Stand-in for the Bukkit API: the Skeleton entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Skeleton extends LivingEntity {}
