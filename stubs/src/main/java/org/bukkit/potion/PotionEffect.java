// Stand-in for the Bukkit API: one effect of a potion.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":1";
    }
}
