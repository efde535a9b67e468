// Stand-in for the Bukkit API: the Fish entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Fish extends Projectile {}
