/*
 * Stores one auction zone as an Okaeri config section: a world name, two corners of a block
 * cuboid, a podium position and an active flag. A zone starts as a draft. checkComplete promotes
 * it to active once the world is present and every position is present and set. isInside rejects
 * all locations while the zone is inactive, so containment checks can only succeed after
 * checkComplete has seen a complete zone.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

@Getter
@Setter
public class AuctionZone extends OkaeriConfig {

    @Comment("The world this zone belongs to.")
    private String world = null;

    @Comment("First corner of the cuboid region (set with left-click using the Selection Tool).")
    private VecData pos1 = null;

    @Comment("Second corner of the cuboid region (set with right-click using the Selection Tool).")
    private VecData pos2 = null;

    @Comment("The podium location where the auction display item will be spawned.")
    private VecData podiumLocation = null;

    @Comment("Whether this zone is fully configured and ready for use.")
    private boolean active = false;

    /** Returns true if the zone has all required fields set. */
    public boolean checkComplete() {
        if (world != null && pos1 != null && pos1.isSet() &&
            pos2 != null && pos2.isSet() &&
            podiumLocation != null && podiumLocation.isSet()) {
            // The flag is only raised here and never cleared, so an incomplete zone returns false
            // without touching a flag set earlier.
            this.active = true;
            return true;
        }
        return false;
    }

    /** Returns true if the given location is inside this cuboid region. */
    public boolean isInside(Location loc) {
        // The podium is not needed for containment; only the world name and the two corners matter
        // here.
        if (!active || world == null || pos1 == null || pos2 == null) return false;

        // The world is resolved by name on every call, so a zone whose world is not loaded
        // contains no location.
        World zoneWorld = Bukkit.getWorld(world);
        if (zoneWorld == null || !zoneWorld.equals(loc.getWorld())) return false;

        // Taking the min and max per axis lets the two corners be given in either order.
        double minX = Math.min(pos1.getX(), pos2.getX());
        double minY = Math.min(pos1.getY(), pos2.getY());
        double minZ = Math.min(pos1.getZ(), pos2.getZ());
        double maxX = Math.max(pos1.getX(), pos2.getX());
        double maxY = Math.max(pos1.getY(), pos2.getY());
        double maxZ = Math.max(pos1.getZ(), pos2.getZ());

        double px = loc.getX();
        double py = loc.getY();
        double pz = loc.getZ();

        // Block corners are inclusive, and the +1 covers the whole far block. For example, corners
        // at x=10 and x=12 accept x from 10.0 up to but not including 13.0, so 12.7 is inside.
        return px >= minX && px < maxX + 1 &&
               py >= minY && py < maxY + 1 &&
               pz >= minZ && pz < maxZ + 1;
    }

    public String getStatusTag() {
        // The colored MiniMessage label depends only on the active flag.
        return active ? "<green>[ACTIVE]</green>" : "<yellow>[DRAFT]</yellow>";
    }
}
