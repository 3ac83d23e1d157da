// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A top inventory over the player's own; raw slots past the top are the player's 27 storage then 9 hotbar slots. */
public class StandInView implements InventoryView {
    public static final int OUTSIDE = -999;

    private final Inventory top;
    private final StandInPlayer player;
    private final String title;

    StandInView(Inventory top, StandInPlayer player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public String getTitle() { return title; }
    @Override public ItemStack getCursor() { return player.getItemOnCursor(); }
    @Override public void setCursor(ItemStack item) { player.setItemOnCursor(item); }
    /**
     * Adds a fixed 36 for the player's storage and hotbar, whereas Paper's InventoryView adds the
     * bottom inventory's own reported size.
     */
    @Override public int countSlots() { return top.getSize() + 36; }
    @Override public void close() { player.closeInventory(); }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    @Override
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    /** The raw slot of an index of the player's own inventory (0-8 hotbar, 9-35 storage). */
    public int rawSlotOfOwn(int index) {
        return top.getSize() + (index < 9 ? index + 27 : index - 9);
    }

    @Override
    public InventoryType.SlotType getSlotType(int slot) {
        if (slot == OUTSIDE) return InventoryType.SlotType.OUTSIDE;
        if (slot >= top.getSize() && convertSlot(slot) < 9) return InventoryType.SlotType.QUICKBAR;
        return InventoryType.SlotType.CONTAINER;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot == OUTSIDE ? null : getInventory(slot).getItem(convertSlot(slot));
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        if (slot != OUTSIDE) getInventory(slot).setItem(convertSlot(slot), item);
    }
}
