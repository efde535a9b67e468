// Stand-in for the Bukkit API: the Arrow entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Arrow extends Projectile {}
