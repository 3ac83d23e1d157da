// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends CancellableEvent {
    protected final InventoryView transaction;

    protected InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    public Inventory getInventory() { return transaction.getTopInventory(); }
    public List<HumanEntity> getViewers() { return transaction.getTopInventory().getViewers(); }
    public InventoryView getView() { return transaction; }
}
