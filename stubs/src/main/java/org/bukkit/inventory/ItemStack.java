// Stand-in for the Bukkit API: an item held in a hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x 1}";
    }
}
