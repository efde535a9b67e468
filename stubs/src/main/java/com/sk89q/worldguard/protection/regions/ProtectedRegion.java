// Stand-in for WorldGuard: a box of blocks with owners and members by player name (no box: the global region).
package com.sk89q.worldguard.protection.regions;

import java.util.HashSet;
import java.util.Set;

import com.sk89q.worldedit.Vector;

public class ProtectedRegion {
    private final String id;
    private final Vector min, max;
    private final Set<String> owners = new HashSet<>(), members = new HashSet<>();

    public ProtectedRegion(String id, Vector min, Vector max) {
        this.id = id;
        this.min = min;
        this.max = max;
    }

    public String getId() {
        return id;
    }

    public Set<String> getOwners() {
        return owners;
    }

    public Set<String> getMembers() {
        return members;
    }

    public boolean isMember(String player) {
        return owners.contains(player) || members.contains(player);
    }

    /** Whether the block holding the point lies in the box, bounds included. */
    public boolean contains(Vector point) {
        return min != null && inside(point.getX(), min.getX(), max.getX()) && inside(point.getY(), min.getY(), max.getY())
                && inside(point.getZ(), min.getZ(), max.getZ());
    }

    private static boolean inside(double value, double low, double high) {
        return Math.floor(value) >= low && Math.floor(value) <= high;
    }
}
