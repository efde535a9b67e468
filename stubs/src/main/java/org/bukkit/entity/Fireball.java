// Stand-in for the Bukkit API: the Fireball entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Fireball extends Projectile {}
