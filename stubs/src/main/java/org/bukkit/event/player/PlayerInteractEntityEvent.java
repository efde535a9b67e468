// Stand-in for the Bukkit API: a player right-clicking an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Has no getHandlers or getHandlerList, which every Bukkit event has.
 */
public class PlayerInteractEntityEvent extends Event implements Cancellable {
    private final Player player;
    private final Entity clicked;

    public PlayerInteractEntityEvent(Player who, Entity clickedEntity) {
        this.player = who;
        this.clicked = clickedEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getRightClicked() {
        return clicked;
    }
}
