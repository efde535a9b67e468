// Stand-in for the Bukkit API: the Snowball entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Snowball extends Projectile {}
