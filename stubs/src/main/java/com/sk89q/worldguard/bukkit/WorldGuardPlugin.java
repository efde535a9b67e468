// Stand-in for WorldGuard: the plug-in, holding each world's regions and answering who may build where.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class WorldGuardPlugin extends JavaPlugin {
    private final Map<World, RegionManager> managers = new HashMap<>();

    public WorldGuardPlugin() {
        super(new PluginDescriptionFile("WorldGuard", "5.9", WorldGuardPlugin.class.getName()));
    }

    public RegionManager getRegionManager(World world) {
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }

    /**
     * A player may build on a block unless a region covering it lacks him among its owners and members; where no
     * region covers it, the global region decides once it has any owners or members.
     */
    public boolean canBuild(Player player, Block block) {
        RegionManager manager = getRegionManager(block.getWorld());
        ApplicableRegionSet regions = manager.getApplicableRegions(new Vector(block.getX(), block.getY(), block.getZ()));
        if (regions.size() == 0) {
            ProtectedRegion global = manager.getRegion("__global__");
            if (global.getOwners().isEmpty() && global.getMembers().isEmpty()) {
                return true;
            }
            return global.isMember(player.getName());
        }
        for (ProtectedRegion region : regions) {
            if (!region.isMember(player.getName())) {
                return false;
            }
        }
        return true;
    }
}
