// Stand-in for the Bukkit API: the AnimalTamer entity type, served by standin.Mob.
package org.bukkit.entity;

public interface AnimalTamer {
    String getName();
}
