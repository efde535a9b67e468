// Stand-in for the Bukkit API: the Egg entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Egg extends Projectile {}
