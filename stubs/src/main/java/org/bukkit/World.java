// Stand-in for the Bukkit API: a world, holding its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

import standin.Mob;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, which Mob's remove edits; Bukkit returns a new list on each call.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity e = Mob.create(location, type);
        entities.add(e);
        return e;
    }
}
