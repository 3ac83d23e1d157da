// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

/** An entity in a world: id, place, data container; removal takes it out of its world. */
public abstract class StandInEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final StandInDataContainer data = new StandInDataContainer();
    protected Location location;
    private boolean removed;

    protected StandInEntity(Location location) { this.location = location.clone(); }

    @Override public int getEntityId() { return id; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    @Override public boolean isValid() { return !removed; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public void remove() {
        removed = true;
        if (location.getWorld() instanceof StandInWorld world) world.removeEntity(this);
    }

    public void teleport(Location to) { this.location = to.clone(); }

    static StandInEntity create(Class<?> type, Location location) {
        if (type == ItemDisplay.class) return new ItemDisplayEntity(location);
        if (type == TextDisplay.class) return new TextDisplayEntity(location);
        if (type == Interaction.class) return new InteractionEntity(location);
        // Only these three entity types can be spawned here; any other class throws, whereas Paper
        // spawns any spawnable entity type.
        throw new IllegalArgumentException("The stand-in can't spawn " + type.getSimpleName());
    }

    public static class ItemDisplayEntity extends StandInEntity implements ItemDisplay {
        private ItemStack item;
        private Billboard billboard = Billboard.FIXED;

        ItemDisplayEntity(Location location) { super(location); }

        /**
         * An unset item gives null here, whereas Paper gives an air stack for an empty display.
         */
        @Override public ItemStack getItemStack() { return item == null ? null : item.clone(); }
        @Override public void setItemStack(ItemStack item) { this.item = item == null ? null : item.clone(); }
        @Override public Billboard getBillboard() { return billboard; }
        @Override public void setBillboard(Billboard billboard) { this.billboard = billboard; }
    }

    public static class TextDisplayEntity extends StandInEntity implements TextDisplay {
        private Component text = Component.empty();
        private Billboard billboard = Billboard.FIXED;
        private TextAlignment alignment = TextAlignment.CENTER;
        private boolean seeThrough;

        TextDisplayEntity(Location location) { super(location); }

        @Override public Component text() { return text; }
        @Override public void text(Component text) { this.text = text; }
        @Override public Billboard getBillboard() { return billboard; }
        @Override public void setBillboard(Billboard billboard) { this.billboard = billboard; }
        @Override public TextAlignment getAlignment() { return alignment; }
        @Override public void setAlignment(TextAlignment alignment) { this.alignment = alignment; }
        @Override public boolean isSeeThrough() { return seeThrough; }
        @Override public void setSeeThrough(boolean seeThrough) { this.seeThrough = seeThrough; }
    }

    public static class InteractionEntity extends StandInEntity implements Interaction {
        private float width = 1;
        private float height = 1;
        private boolean responsive;

        InteractionEntity(Location location) { super(location); }

        @Override public float getInteractionWidth() { return width; }
        @Override public void setInteractionWidth(float width) { this.width = width; }
        @Override public float getInteractionHeight() { return height; }
        @Override public void setInteractionHeight(float height) { this.height = height; }
        @Override public boolean isResponsive() { return responsive; }
        @Override public void setResponsive(boolean responsive) { this.responsive = responsive; }
    }
}
