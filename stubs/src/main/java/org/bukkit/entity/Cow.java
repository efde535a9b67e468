// Stand-in for the Bukkit API: the Cow entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Cow extends LivingEntity {}
