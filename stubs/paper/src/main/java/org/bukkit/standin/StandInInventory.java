// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of stacks. As a player's inventory: 0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand. */
public class StandInInventory implements PlayerInventory {
    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final String title;
    private final boolean playerInventory;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private int heldSlot;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this(holder, size, title, false);
    }

    StandInInventory(InventoryHolder holder, int size, String title, boolean playerInventory) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
        this.playerInventory = playerInventory;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return contents.length; }
    @Override public ItemStack getItem(int index) { return contents[index]; }
    @Override public ItemStack[] getContents() { return contents.clone(); }
    @Override public void clear(int index) { contents[index] = null; }
    @Override public void clear() { Arrays.fill(contents, null); }
    @Override public List<HumanEntity> getViewers() { return viewers; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(contents).iterator(); }

    @Override
    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    private int storageSize() { return playerInventory ? 36 : contents.length; }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (contents[i] == null || contents[i].getAmount() <= 0) return i;
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Paper rejects a null item with an IllegalArgumentException, while this stub fails on
            // it with a NullPointerException.
            ItemStack adding = items[i].clone();
            for (int slot = 0; slot < storageSize() && adding.getAmount() > 0; slot++) {
                ItemStack present = contents[slot];
                if (present == null || !present.isSimilar(adding) || present.getAmount() >= present.getMaxStackSize()) continue;
                // Here a stack is capped only by the item's own maximum, while Paper also caps it
                // at the inventory's maximum stack size.
                int moved = Math.min(adding.getAmount(), present.getMaxStackSize() - present.getAmount());
                present.setAmount(present.getAmount() + moved);
                adding.setAmount(adding.getAmount() - moved);
            }
            while (adding.getAmount() > 0 && firstEmpty() != -1) {
                ItemStack placed = adding.clone();
                placed.setAmount(Math.min(adding.getAmount(), adding.getMaxStackSize()));
                adding.setAmount(adding.getAmount() - placed.getAmount());
                contents[firstEmpty()] = placed;
            }
            if (adding.getAmount() > 0) leftover.put(i, adding);
        }
        return leftover;
    }

    /** The live stack in the selected hotbar slot, or a new AIR stack when the hand is empty. */
    @Override
    public ItemStack getItemInMainHand() {
        ItemStack held = contents[heldSlot];
        return held == null || held.getAmount() <= 0 ? new ItemStack(Material.AIR) : held;
    }

    @Override public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
    @Override public ItemStack getItemInOffHand() { return contents[40] == null ? new ItemStack(Material.AIR) : contents[40]; }
    @Override public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    @Override public int getHeldItemSlot() { return heldSlot; }
    /**
     * Paper rejects a slot outside 0 to 8 with an IllegalArgumentException, while this stub stores
     * any value, and the main-hand methods then use whatever slot it names.
     */
    @Override public void setHeldItemSlot(int slot) { this.heldSlot = slot; }
}
