// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();
    ItemStack getCursor();
    void setCursor(ItemStack item);
    Inventory getInventory(int rawSlot);
    int convertSlot(int rawSlot);
    InventoryType.SlotType getSlotType(int slot);
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    int countSlots();
    void close();
}
