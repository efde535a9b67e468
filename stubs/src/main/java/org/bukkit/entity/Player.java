// Stand-in for the Bukkit API: the Player entity type, served by standin.Mob.
package org.bukkit.entity;

public interface Player extends LivingEntity, AnimalTamer, org.bukkit.command.CommandSender {
    org.bukkit.inventory.ItemStack getItemInHand();

    boolean isSleeping();
}
