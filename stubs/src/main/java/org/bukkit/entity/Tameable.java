// Stand-in for the Bukkit API: the Tameable entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Tameable {
    boolean isTamed();

    AnimalTamer getOwner();
}
