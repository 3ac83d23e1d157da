// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public interface Block {
    World getWorld();
    Location getLocation();
    int getX();
    int getY();
    int getZ();
}
