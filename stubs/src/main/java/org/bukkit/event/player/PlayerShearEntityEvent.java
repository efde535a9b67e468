// Stand-in for the Bukkit API: a player shearing an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Extends Event directly, where Bukkit's extends PlayerEvent.
 */
public class PlayerShearEntityEvent extends Event implements Cancellable {
    private final Player player;
    private final Entity entity;

    public PlayerShearEntityEvent(Player who, Entity what) {
        this.player = who;
        this.entity = what;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getEntity() {
        return entity;
    }
}
