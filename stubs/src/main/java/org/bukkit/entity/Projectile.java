// Stand-in for the Bukkit API: the Projectile entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Projectile extends Entity {
    LivingEntity getShooter();
}
