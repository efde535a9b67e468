// Stand-in for the Bukkit API: the Witch entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Witch extends LivingEntity {}
