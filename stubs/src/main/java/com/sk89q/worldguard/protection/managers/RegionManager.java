// Stand-in for WorldGuard: one world's regions, sorted by their id in lower case, with the world-wide "__global__" region among them.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new TreeMap<>();

    public RegionManager() {
        addRegion(new ProtectedRegion("__global__", null, null));
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    public Map<String, ProtectedRegion> getRegions() {
        return regions;
    }

    /** The regions whose box holds the point; the global region is never counted. */
    public ApplicableRegionSet getApplicableRegions(Vector point) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(point)) {
                found.add(region);
            }
        }
        return new ApplicableRegionSet(found);
    }
}
