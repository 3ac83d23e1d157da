/*
 * Lets a player edit the item blacklist through a chest view. Up to 45 blacklisted items fill the
 * top five rows and red glass fills the bottom row. Clicking an entry in the top area removes that
 * item by its list index. Clicking a stack in the player's own inventory adds a one-count copy,
 * unless the config already reports it as blacklisted. After each change the whole list is written
 * back with setBlacklistedItems, save is called, the player gets a message and open runs again, so
 * the view is rebuilt from the config's current list.
 */
package com.github.velvivel.gui;

import com.github.velvivel.config.BlacklistConfig;
import com.github.velvivel.interactiveauction.libs.inventoryframework.adventuresupport.TextHolder;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.GuiItem;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.type.ChestGui;
import com.github.velvivel.interactiveauction.libs.inventoryframework.pane.StaticPane;
import com.github.velvivel.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for managing blacklist items.
 * Shows current blacklisted items with option to add/remove.
 */
public class TrashFilterGUI {

    private static final int ROWS = 6;
    /**
     * 45 is also the first slot of the bottom row, where the filler loop starts.
     */
    private static final int ITEM_SLOTS = 45; // rows 0-4 for displaying blacklist items

    private final BlacklistConfig blacklistConfig;

    public TrashFilterGUI(BlacklistConfig blacklistConfig) {
        this.blacklistConfig = blacklistConfig;
    }

    /**
     * Open the blacklist GUI.
     */
    public void open(Player player) {
        // The title uses an ampersand color code, while the item text in this view goes through
        // MessageUtils.parse.
        ChestGui gui = new ChestGui(ROWS, TextHolder.deserialize("&cBlacklist Filter"));
        StaticPane pane = new StaticPane(0, 0, 9, ROWS);
        gui.addPane(pane);

        // Border: bottom row glass panes
        GuiItem filler = new GuiItem(buildFiller());
        for (int s = ITEM_SLOTS; s <= 53; s++) {
            pane.addItem(filler, s % 9, s / 9);
        }

        // Render blacklist items in top 5 rows
        List<ItemStack> blacklist = blacklistConfig.getBlacklistedItems();
        // Only the first 45 entries are shown. Entries past that stay in the config but cannot be
        // seen or removed from this view.
        for (int i = 0; i < Math.min(blacklist.size(), ITEM_SLOTS); i++) {
            ItemStack original = blacklist.get(i);
            // Null or air entries leave their slot empty. i is not reset, so each shown slot still
            // maps to the same list position.
            if (original == null || original.getType() == Material.AIR) continue;
            
            ItemStack display = buildBlacklistEntry(original);
            int index = i;
            
            // Each entry gets its own handler carrying its list index, which handleGuiClick uses
            // for removal.
            pane.addItem(new GuiItem(display, event -> handleGuiClick(event, player, index)), i % 9, i / 9);
        }

        // Info - if empty, show hint
        if (blacklist.isEmpty()) {
            pane.addItem(new GuiItem(buildInfoItem()), 4, 2);
        }

        gui.setOnGlobalClick(event -> {
            // Raw slots below the chest size belong to the top inventory. Here they are only
            // cancelled, because removal happens in the entry's own handler.
            if (event.getRawSlot() < gui.getInventory().getSize()) {
                event.setCancelled(true);
                return;
            }
            // For clicks on the bottom inventory (player's own inventory)
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType() == Material.AIR) {
                return;
            }

            // Add to blacklist
            if (blacklistConfig.isBlacklisted(clicked)) {
                MessageUtils.sendMessage(player, "<yellow>This item is already in the blacklist</yellow>");
                return;
            }

            ItemStack clone = clicked.clone();
            // The copy is stored with an amount of 1, so the size of the clicked stack does not
            // matter.
            clone.setAmount(1);
            // The current list is copied, extended and written back before save is called, so the
            // saved state includes the new entry.
            List<ItemStack> updated = new ArrayList<>(blacklistConfig.getBlacklistedItems());
            updated.add(clone);
            blacklistConfig.setBlacklistedItems(updated);
            blacklistConfig.save();

            String displayName = Objects.requireNonNull(clicked.getItemMeta()) != null && clicked.getItemMeta().hasDisplayName() 
                    ? clicked.getItemMeta().getDisplayName() 
                    : clicked.getType().name();
            MessageUtils.sendMessage(player, "<green>Added <bold>" + displayName + "</bold> to the blacklist</green>");
            
            // Refresh GUI
            open(player);
        });

        gui.show(player);
    }

    private void handleGuiClick(InventoryClickEvent event, Player player, int index) {
        // Cancelling keeps the clicked display copy out of the player's cursor.
        event.setCancelled(true);
        
        // Remove from blacklist
        List<ItemStack> updated = new ArrayList<>(blacklistConfig.getBlacklistedItems());
        // If the list is now shorter than when the view was built, the click is ignored and
        // nothing is saved or refreshed.
        if (index >= updated.size()) {
            return;
        }

        // Removal is by position, so the index must line up with the list the view was built from.
        ItemStack removed = updated.remove(index);
        blacklistConfig.setBlacklistedItems(updated);
        blacklistConfig.save();

        // Falls back to the material's enum name when the removed item has no custom display name.
        String displayName = removed.getItemMeta() != null && removed.getItemMeta().hasDisplayName()
                ? removed.getItemMeta().getDisplayName()
                : removed.getType().name();
        MessageUtils.sendMessage(player, "<red>Removed <bold>" + displayName + "</bold> from the blacklist</red>");
        
        // Refresh GUI
        open(player);
    }

    private ItemStack buildBlacklistEntry(ItemStack original) {
        // A clone is used, so replacing the name and lore leaves the stored blacklist item
        // untouched. The item's own display name, if any, is kept inside the red bold name, and
        // its lore is replaced completely.
        ItemStack display = original.clone();
        ItemMeta meta = display.getItemMeta();
        if (meta != null) {
            String name = meta.hasDisplayName() ? meta.getDisplayName() : original.getType().name();
            meta.displayName(MessageUtils.parse("<red><bold>" + name + "</bold></red>"));
            meta.lore(List.of(
                    MessageUtils.parse("<gray>Material: " + original.getType().name() + "</gray>"),
                    MessageUtils.parse("<dark_gray>Click to remove from blacklist</dark_gray>")
            ));
            display.setItemMeta(meta);
        }
        return display;
    }

    private ItemStack buildFiller() {
        ItemStack item = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(" "));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildInfoItem() {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse("<gray>No items in blacklist</gray>"));
            // The hint points at the bottom-inventory click handler as the way to add entries.
            meta.lore(List.of(
                    MessageUtils.parse("<dark_gray>Click items in your inventory below to add</dark_gray>")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }
}
