// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    List<Player> getPlayers();
    List<Entity> getEntities();
    Block getBlockAt(int x, int y, int z);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
}
