// Stand-in for the Bukkit API: an entity being damaged, and why.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Carries no damage amount, and DamageCause has only five of Bukkit's causes.
 */
public class EntityDamageEvent extends Event implements Cancellable {
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, ENTITY_EXPLOSION, MAGIC, POISON
    }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity damagee, DamageCause cause) {
        this.entity = damagee;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
