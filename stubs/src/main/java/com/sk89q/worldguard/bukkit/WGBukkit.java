// Stand-in for WorldGuard: static access to the WorldGuard plug-in.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Bukkit;

public final class WGBukkit {
    private WGBukkit() {
    }

    public static WorldGuardPlugin getPlugin() {
        return (WorldGuardPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
    }
}
