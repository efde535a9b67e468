// Stand-in for the Bukkit API: the Squid entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Squid extends LivingEntity {}
