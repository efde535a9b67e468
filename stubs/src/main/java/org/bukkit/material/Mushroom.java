// Stand-in for the Bukkit API: mushroom block data (a block's state, never an entity).
package org.bukkit.material;

public class Mushroom {
}
