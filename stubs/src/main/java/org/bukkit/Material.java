// Stand-in for the Bukkit API: the item materials the plug-in names, with their legacy ids.
package org.bukkit;

public enum Material {
    AIR(0), SEEDS(295), WHEAT(296), PORK(319), GRILLED_PORK(320), RAW_FISH(349), COOKED_FISH(350), INK_SACK(351),
    PUMPKIN_SEEDS(361), MELON_SEEDS(362), RAW_BEEF(363), COOKED_BEEF(364), RAW_CHICKEN(365), COOKED_CHICKEN(366),
    ROTTEN_FLESH(367), NETHER_STALK(372), CARROT_ITEM(391), POTATO_ITEM(392), LEASH(420), NAME_TAG(421);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
