/*
 * Shows a player's unclaimed mail as a paged chest with 45 entries per page and a bottom row for
 * navigation, and gives an item back when its entry is clicked. open fetches the mail
 * asynchronously from storage and switches to the main server thread through the scheduler before
 * render builds the view. Claiming waits for storage to mark the mail claimed, then adds the item
 * and renders again from the same in-memory list minus that entry, without fetching again. The
 * page arrows call open, so they do fetch the mail again.
 */
package com.github.velvivel.gui;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionConfig;
import com.github.velvivel.interactiveauction.libs.inventoryframework.adventuresupport.TextHolder;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.GuiItem;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.type.ChestGui;
import com.github.velvivel.interactiveauction.libs.inventoryframework.pane.StaticPane;
import com.github.velvivel.model.MailItem;
import com.github.velvivel.provider.StorageProvider;
import com.github.velvivel.util.ItemSerializer;
import com.github.velvivel.util.MessageUtils;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Paginated GUI for viewing and claiming mail items.
 */
public class MailGUI {

    private static final int ROWS = 6;
    /**
     * Five rows of nine slots hold mail entries, which is slots 0 to 44.
     */
    private static final int ITEM_SLOTS = 45; // rows 0-4

    // Navigation row (row 5)
    private static final int SLOT_PREV = 45;
    private static final int SLOT_NEXT = 53;

    /**
     * Receive times are shown in the server's system time zone.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());

    private final Core plugin;
    private final StorageProvider storage;
    private final AuctionConfig config;

    public MailGUI(Core plugin, StorageProvider storage, AuctionConfig config) {
        this.plugin = plugin;
        this.storage = storage;
        this.config = config;
    }

    /** Open the mail inbox from the first page. */
    public void open(Player player) {
        open(player, 0);
    }

    /** Open the mail inbox at the specified page. */
    public void open(Player player, int page) {
        storage.getUnclaimedMail(player.getUniqueId()).thenAccept(items -> {
            // The storage callback may complete off the main thread, so rendering is scheduled
            // back onto it. A player who logged out in the meantime is skipped.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (!player.isOnline()) return;
                render(player, items, page);
            });
        }).exceptionally(ex -> {
            // The error message is also sent on the main thread. Returning null ends the failed
            // chain.
            plugin.getServer().getScheduler().runTask(plugin, () ->
                    MessageUtils.sendMessage(player, plugin.getLocaleConfig().getMailError()));
            return null;
        });
    }

    private void render(Player player, List<MailItem> allItems, int page) {
        // There is always at least one page, so an empty inbox still renders. For example, 46
        // items give ceil(46/45) = 2 pages, and 45 items give 1.
        int totalPages = Math.max(1, (int) Math.ceil(allItems.size() / (double) ITEM_SLOTS));
        // The requested page is clamped to 0 through totalPages - 1. For example, page 5 with 2
        // pages shows page 1, and -1 shows page 0.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        int from = safePage * ITEM_SLOTS;
        int to = Math.min(from + ITEM_SLOTS, allItems.size());
        // For example, page 1 of 46 items gives from = 45 and to = 46, which is one entry.
        List<MailItem> pageItems = allItems.subList(from, to);

        // Tags are stripped from the configured title before it is turned into the inventory
        // title.
        String titlePlain = MiniMessage.miniMessage().stripTags(config.getMailGuiTitle());
        ChestGui gui = new ChestGui(ROWS, TextHolder.deserialize(titlePlain));
        gui.setOnGlobalClick(e -> e.setCancelled(true));

        StaticPane pane = new StaticPane(0, 0, 9, ROWS);
        gui.addPane(pane);

        // Border: bottom row glass panes (row 5, slots 45-53)
        GuiItem filler = new GuiItem(buildFiller());
        // Filler covers the whole bottom row first. The arrow items are added afterwards at
        // columns 0 and 8 of the same row, and only when those pages exist.
        for (int s = SLOT_PREV; s <= SLOT_NEXT; s++) {
            pane.addItem(filler, s % 9, s / 9);
        }

        // Mail item slots (rows 0-4)
        for (int i = 0; i < pageItems.size(); i++) {
            MailItem mail = pageItems.get(i);
            // finalI is the entry's position within this page. The claim handler adds the page
            // offset to it to find the entry in the full list.
            int finalI = i;
            ItemStack display = buildMailDisplay(mail);
            pane.addItem(new GuiItem(display, e -> {
                Player p = (Player) e.getWhoClicked();
                // Claim: give item back to player
                ItemStack give = ItemSerializer.deserialize(mail.getItemData());
                if (give == null || p.getInventory().firstEmpty() == -1) {
                    MessageUtils.sendMessage(p, plugin.getLocaleConfig().getInventoryFull());
                    return;
                }
                // Give the item only once the database has marked the mail claimed
                storage.claimMail(mail.getId()).thenRun(() -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    p.getInventory().addItem(give);
                    MessageUtils.sendMessage(p, plugin.getLocaleConfig().getItemClaimed());
                    // Refresh the page
                    List<MailItem> updated = new ArrayList<>(allItems);
                    // The entry is removed by its index in the full list. For example, page 1 and
                    // finalI 3 give 3 + 45 = 48.
                    updated.remove(finalI + safePage * ITEM_SLOTS);
                    // render clamps the page again, so claiming the only entry on the last page
                    // shows the page before it.
                    render(p, updated, safePage);
                })).exceptionally(ex -> {
                    plugin.getServer().getScheduler().runTask(plugin, () ->
                            MessageUtils.sendMessage(p, plugin.getLocaleConfig().getMailError()));
                    return null;
                });
            }), i % 9, i / 9);
        }

        // Empty state placeholder
        if (pageItems.isEmpty()) {
            // The placeholder sits in the center, at column 4 of row 2.
            pane.addItem(new GuiItem(buildEmptyItem()), 4, 2);
        }

        // Navigation
        if (safePage > 0) {
            pane.addItem(new GuiItem(
                    buildNavItem(Material.ARROW, plugin.getLocaleConfig().getPreviousMailPage()),
                    e -> open((Player) e.getWhoClicked(), safePage - 1)
            ), 0, 5);
        }
        if (safePage < totalPages - 1) {
            pane.addItem(new GuiItem(
                    buildNavItem(Material.ARROW, plugin.getLocaleConfig().getNextMailPage()),
                    e -> open((Player) e.getWhoClicked(), safePage + 1)
            ), 8, 5);
        }

        gui.show(player);
    }

    // ── Builders ─────────────────────────────────────────────────────────────

    private ItemStack buildMailDisplay(MailItem mail) {
        ItemStack item;
        try {
            // A deserialization exception or a null result shows a barrier, so one unreadable
            // entry does not stop the page from rendering.
            item = ItemSerializer.deserialize(mail.getItemData());
        } catch (Exception e) {
            item = null;
        }
        if (item == null) item = new ItemStack(Material.BARRIER);

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Existing lore is copied, or an empty list is used if there is none. The reason,
            // receive time and claim hint are appended after it.
            List<Component> lore = new ArrayList<>(meta.lore() != null ? meta.lore() : List.of());
            lore.add(MessageUtils.parse(" "));
            lore.add(MessageUtils.parse("<dark_gray>Reason: <gray>" +
                    (mail.getReason() != null ? mail.getReason() : "—") + "</gray></dark_gray>"));
            // The Received line is left out when the mail has no creation time.
            if (mail.getCreatedAt() != null) {
                lore.add(MessageUtils.parse("<dark_gray>Received: <gray>" +
                        DATE_FMT.format(mail.getCreatedAt()) + "</gray></dark_gray>"));
            }
            lore.add(MessageUtils.parse("<green>Click to claim!</green>"));
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildFiller() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A single-space name makes the glass pane show no visible label.
            meta.displayName(MessageUtils.parse(" "));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildEmptyItem() {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(plugin.getLocaleConfig().getMailEmpty()));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildNavItem(Material mat, String label) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(label));
            item.setItemMeta(meta);
        }
        return item;
    }
}
