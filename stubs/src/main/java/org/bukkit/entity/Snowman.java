// Stand-in for the Bukkit API: the Snowman entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Snowman extends LivingEntity {}
