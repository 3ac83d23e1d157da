// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A named world holding entities; every block position is a block. */
public class StandInWorld implements World {
    private final String name;
    private final StandInServer server;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    StandInWorld(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    @Override public String getName() { return name; }
    /**
     * This list and the one from getPlayers are unmodifiable snapshots here, so adding to them
     * throws. Paper instead returns new mutable lists.
     */
    @Override public List<Entity> getEntities() { return List.copyOf(entities); }

    @Override
    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).map(p -> (Player) p).toList();
    }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        T entity = clazz.cast(StandInEntity.create(clazz, location));
        if (function != null) function.accept(entity);
        entities.add(entity);
        return entity;
    }

    void removeEntity(Entity entity) { entities.remove(entity); }

    private record StandInBlock(World world, int x, int y, int z) implements Block {
        @Override public World getWorld() { return world; }
        @Override public Location getLocation() { return new Location(world, x, y, z); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
    }
}
