// Stand-in for the Bukkit API: the Vehicle entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Vehicle extends Entity {}
