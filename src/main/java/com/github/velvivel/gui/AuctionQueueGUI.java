/*
 * Builds and shows a view-only chest for one zone's auctions. The running auction goes in a
 * configured slot, queued auctions go in the configured queue slots in queue order, and a filler
 * item goes in every other slot up to the configured row count. open reads the layout from the
 * queue config and gets the active auction and zone queue from the auction engine. It places every
 * item in one static pane. formatLore turns an auction into lore lines with its price, top bidder
 * and remaining time filled in, and createDisplayItem builds placeholder stacks from configured
 * button data.
 */
package com.github.velvivel.gui;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionQueueConfig;
import com.github.velvivel.interactiveauction.libs.inventoryframework.adventuresupport.TextHolder;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.GuiItem;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.type.ChestGui;
import com.github.velvivel.interactiveauction.libs.inventoryframework.pane.StaticPane;
import com.github.velvivel.model.AuctionItem;
import com.github.velvivel.model.GuiButtonData;
import com.github.velvivel.util.EconomyUtils;
import com.github.velvivel.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AuctionQueueGUI {

    private final Core plugin;
    /**
     * Substituted for <zone> in the title and used as the key for both auction engine lookups.
     */
    private final String zoneId;

    public AuctionQueueGUI(Core plugin, String zoneId) {
        this.plugin = plugin;
        this.zoneId = zoneId;
    }

    public void open(Player player) {
        AuctionQueueConfig config = plugin.getAuctionQueueConfig();

        String title = config.getTitle().replace("<zone>", zoneId);
        ChestGui gui = new ChestGui(config.getRows(), TextHolder.deserialize(title));
        // Every click in this view is cancelled, so none of the displayed items can be picked up
        // or moved.
        gui.setOnGlobalClick(event -> event.setCancelled(true));

        // Linear slot numbers become column and row through % 9 and / 9. For example, slot 22 is
        // column 4, row 2.
        StaticPane pane = new StaticPane(0, 0, 9, 6);

        // Active Auction item
        AuctionItem active = plugin.getAuctionEngine().getActiveAuction(zoneId);
        Queue<AuctionItem> queue = plugin.getAuctionEngine().getZoneQueue(zoneId);
        int activeSlot = config.getActiveAuctionSlot();
        if (active != null) {
            // The auction's item is cloned, so setting the display lore leaves the auction's own
            // stack unchanged.
            ItemStack activeStack = active.getItem().clone();
            ItemMeta meta = activeStack.getItemMeta();
            if (meta != null) {
                List<String> rawLore = plugin.getLocaleConfig().getAuctionActiveLore();
                meta.lore(formatLore(rawLore, active));
                activeStack.setItemMeta(meta);
            }
            // With no running auction, the active slot shows the configured empty display instead.
            pane.addItem(new GuiItem(activeStack), activeSlot % 9, activeSlot / 9);
        } else {
            GuiButtonData emptyDisplay = config.getEmptySlotDisplay();
            ItemStack empty = createDisplayItem(emptyDisplay);
            pane.addItem(new GuiItem(empty), activeSlot % 9, activeSlot / 9);
        }

        // Queued items
        List<Integer> slots = config.getQueueSlots();
        // The queue is copied into a list so it can be read by position. Its iteration order
        // decides which queued auction lands in which configured slot.
        List<AuctionItem> queueList = new ArrayList<>(queue);
        Set<Integer> occupiedSlots = new HashSet<>();
        // Recording the active slot keeps the filler pass from covering it.
        occupiedSlots.add(activeSlot);

        // The loop runs over the configured slots, not over the queue. Queued auctions beyond the
        // slot count are not shown, and spare slots get the empty-queue display. For example, 5
        // slots and 2 queued auctions give 2 items and 3 placeholders.
        for (int i = 0; i < slots.size(); i++) {
            int slot = slots.get(i);
            // Each queue slot is marked occupied whether or not it holds an auction.
            occupiedSlots.add(slot);
            if (i < queueList.size()) {
                AuctionItem qItem = queueList.get(i);
                ItemStack qStack = qItem.getItem().clone();
                ItemMeta meta = qStack.getItemMeta();
                if (meta != null) {
                    List<String> rawLore = plugin.getLocaleConfig().getAuctionQueueLore();
                    meta.lore(formatLore(rawLore, qItem));
                    qStack.setItemMeta(meta);
                }
                pane.addItem(new GuiItem(qStack), slot % 9, slot / 9);
            } else {
                GuiButtonData emptyQueueDisplay = config.getQueuedItemDisplay();
                ItemStack emptyQueue = createDisplayItem(emptyQueueDisplay);
                pane.addItem(new GuiItem(emptyQueue), slot % 9, slot / 9);
            }
        }

        // Fill empty slots
        int totalSlots = config.getRows() * 9;
        GuiButtonData fillData = config.getFillEmptySlot();
        // One fill stack is built once and shared by every filler GuiItem.
        ItemStack fillItem = createDisplayItem(fillData);
        for (int i = 0; i < totalSlots; i++) {
            if (!occupiedSlots.contains(i)) {
                pane.addItem(new GuiItem(fillItem), i % 9, i / 9);
            }
        }

        gui.addPane(pane);
        gui.show(player);
    }

    private List<Component> formatLore(List<String> rawLore, AuctionItem auction) {
        List<Component> components = new ArrayList<>();
        // Shows "-" when nobody has bid, and "???" when a bidder exists but the server returns no
        // name for that UUID.
        String topBidder = auction.getTopBidderUuid() != null
                ? Objects.toString(Bukkit.getOfflinePlayer(auction.getTopBidderUuid()).getName(), "???")
                : "-";
        // The remaining time is formatted once per call and reused for every lore line.
        String timeStr = plugin.getAuctionEngine().formatTime(auction.getRemainingSeconds());
        for (String line : rawLore) {
            // Placeholders are replaced before parsing, so the inserted values become part of the
            // parsed markup.
            String parsedLine = line
                    .replace("{current_price}", EconomyUtils.format(auction.getCurrentPrice()))
                    .replace("{winner}", topBidder)
                    .replace("{time}", timeStr);
            components.add(MessageUtils.parse(parsedLine));
        }
        return components;
    }

    private ItemStack createDisplayItem(GuiButtonData displayData) {
        // An unknown material name makes matchMaterial return null, and a barrier is shown
        // instead.
        Material material = Material.matchMaterial(displayData.getMaterial());
        ItemStack item = new ItemStack(material == null ? Material.BARRIER : material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(displayData.getDisplayName()));
            // Lore is set only when the configured list is not empty.
            if (!displayData.getLore().isEmpty()) {
                meta.lore(displayData.getLore().stream().map(MessageUtils::parse).toList());
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
