// Stand-in for the Bukkit API: the Entity entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Entity {
    org.bukkit.Location getLocation();

    org.bukkit.World getWorld();

    java.util.List<Entity> getNearbyEntities(double x, double y, double z);

    void remove();

    EntityType getType();

    Entity getVehicle();

    boolean isInsideVehicle();

    boolean eject();
}
