// Stand-in for the Bukkit API: a sheep's wool being dyed.
package org.bukkit.event.entity;

import org.bukkit.entity.Sheep;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class SheepDyeWoolEvent extends Event implements Cancellable {
    private final Sheep sheep;

    public SheepDyeWoolEvent(Sheep sheep) {
        this.sheep = sheep;
    }

    public Sheep getEntity() {
        return sheep;
    }
}
