// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Slots and type are passed in here, while Bukkit derives them from a slot-item map.
 */
public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;
    private final DragType type;

    public InventoryDragEvent(InventoryView what, ItemStack oldCursor, Set<Integer> rawSlots, DragType type) {
        super(what);
        this.oldCursor = oldCursor;
        this.rawSlots = rawSlots;
        this.type = type;
    }

    public ItemStack getOldCursor() { return oldCursor; }
    public Set<Integer> getRawSlots() { return rawSlots; }
    public DragType getType() { return type; }
}
