// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
