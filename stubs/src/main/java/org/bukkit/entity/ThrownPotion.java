// Stand-in for the Bukkit API: the ThrownPotion entity type, served by standin.Mob.
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {
    java.util.Collection<org.bukkit.potion.PotionEffect> getEffects();
}
