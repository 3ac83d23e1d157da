// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.MerchantInventory;

public class TradeSelectEvent extends InventoryInteractEvent {
    /**
     * Carries no trade index, unlike Paper's event, which takes and reports the selected index.
     */
    public TradeSelectEvent(InventoryView transaction) { super(transaction); }

    @Override
    public MerchantInventory getInventory() { return (MerchantInventory) super.getInventory(); }
}
