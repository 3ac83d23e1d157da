/*
 * Stores an optional 3D point as three nullable Doubles so a config entry can stay unset.
 * Factories fill it from plain numbers, a Bukkit Vector or a Location, and the conversions back
 * return null until all three coordinates are set.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

@Getter
@Setter
public class VecData extends OkaeriConfig {
    /**
     * Boxed Doubles are used so that null can mark a coordinate as unset.
     */
    private Double x = null;
    private Double y = null;
    private Double z = null;

    public boolean isSet() {
        return x != null && y != null && z != null;
    }

    public static VecData of(double x, double y, double z) {
        VecData v = new VecData();
        v.x = x;
        v.y = y;
        v.z = z;
        return v;
    }

    public static VecData of(Vector vector) {
        return of(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * Only the coordinates are kept, so the world, yaw and pitch of the Location are dropped.
     */
    public static VecData of(Location location) {
        return of(location.getX(), location.getY(), location.getZ());
    }

    public Vector toVector() {
        if (!isSet()) return null;
        return new Vector(x, y, z);
    }

    /**
     * The world is supplied by the caller because this object stores none.
     */
    public Location toLocation(World world) {
        if (!isSet()) return null;
        return new Location(world, x, y, z);
    }
}
