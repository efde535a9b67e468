// Stand-in for the Bukkit API: the Ghast entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Ghast extends LivingEntity {}
