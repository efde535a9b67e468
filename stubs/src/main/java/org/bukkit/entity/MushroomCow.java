// Stand-in for the Bukkit API: the MushroomCow entity type, served by standin.Mob.
package org.bukkit.entity;

public interface MushroomCow extends Cow {}
