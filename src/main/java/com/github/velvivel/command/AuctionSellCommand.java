/*
 * Lists the player's main-hand item for auction. The sell method first checks, in order, that the
 * price is valid, that the player stands in an active zone, and that the hand holds a non-air item
 * that is not blacklisted. It then asks storage for the player's active-auction count and compares
 * that count with their listing limit. If the player is under the limit, enqueueAuction stores one
 * unit of the item, re-checks the hand in a main-thread task, queues the item with the auction
 * engine and takes that unit from the hand. Storage failures are logged, and a failed count check
 * also tells the player.
 */
package com.github.velvivel.command;

import com.github.velvivel.Core;
import com.github.velvivel.PlayerManager;
import com.github.velvivel.command.suggestions.PriceSuggestionProvider;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.SuggestWith;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.manager.ZoneManager;
import com.github.velvivel.model.AuctionItem;
import com.github.velvivel.util.ItemSerializer;
import com.github.velvivel.util.MessageUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles {@code /ia sell <price>} — only permitted inside an active zone,
 * and enforces the per-player placement limit.
 */
public class AuctionSellCommand implements OrphanCommand {

    /**
     * Source of the zone manager, configs, storage provider, scheduler and auction engine that
     * both methods use.
     */
    private final Core plugin;

    public AuctionSellCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Subcommand("sell")
    @CommandPermission("iauction.sell")
    @Description("Lists the item in your hand for auction.")
    public void sell(
            Player player,
            @SuggestWith(PriceSuggestionProvider.class) double startPrice) {

        // ── Start price must be a positive finite number ────────────
        if (!Double.isFinite(startPrice) || startPrice <= 0) {
            // Reached for NaN, either infinity, zero or any negative price, before any zone or
            // storage work is done.
            MessageUtils.sendMessage(player, "<red>Start price must be a positive number.</red>");
            return;
        }

        // ── Must be inside an active zone ───────────────────────────
        ZoneManager zoneManager = plugin.getZoneManager();
        // The first active zone whose area contains the player is chosen; if zones overlap,
        // whichever entry the map yields first wins.
        String foundZoneId = null;
        for (var entry : zoneManager.getZones().entrySet()) {
            if (entry.getValue().isActive() && entry.getValue().isInside(player.getLocation())) {
                foundZoneId = entry.getKey();
                break;
            }
        }
        if (foundZoneId == null) {
            MessageUtils.sendMessage(player, plugin.getLocaleConfig().getSellNotInZone());
            return;
        }
        
        // Copied into an effectively final local so the async callback below can capture it, since
        // foundZoneId is reassigned in the loop.
        final String zoneId = foundZoneId;

        // ── Item in hand ────────────────────────────────────────────
        ItemStack hand = player.getInventory().getItemInMainHand();
        // An empty main hand comes back as an AIR stack, so this stops a listing of nothing.
        if (hand.getType() == Material.AIR) {
            MessageUtils.sendMessage(player, plugin.getLocaleConfig().getSellNoItemInHand());
            return;
        }

        // ── Blacklist check ─────────────────────────────────────────
        if (plugin.getBlacklistConfig().isBlacklisted(hand)) {
            MessageUtils.sendMessage(player, plugin.getLocaleConfig().getSellItemBlacklisted());
            return;
        }

        // ── Placement limit check ───────────────────────────────────
        int maxListings = PlayerManager.getInstance().getMaxListings(
                player, plugin.getAuctionConfig().getDefaultMaxListings());

        // The limit is compared only after storage answers. The callback runs on whichever thread
        // completes the future, which is why inventory changes are made later in a scheduled task.
        plugin.getStorageProvider().countActiveAuctions(player.getUniqueId())
                .thenAccept(activeCount -> {
                    // With a limit of 3 and 3 active listings, 3 >= 3 blocks a fourth, and the
                    // message shows {current}=3 and {max}=3.
                    if (activeCount >= maxListings) {
                        String limitMsg = plugin.getLocaleConfig().getSellPlacementLimitReached()
                                .replace("{current}", String.valueOf(activeCount))
                                .replace("{max}", String.valueOf(maxListings));
                        MessageUtils.sendMessage(player, limitMsg);
                        return;
                    }

                    // ── Queue auction ─────────────────────────────────
                    enqueueAuction(player, zoneId, hand, startPrice);
                })
                .exceptionally(ex -> {
                    // Catches a failed count and anything thrown inside the thenAccept callback;
                    // the error is logged and the player gets a generic message.
                    MessageUtils.error("[AuctionSellCommand] Failed to check placement limit: " + ex.getMessage());
                    MessageUtils.sendMessage(player, "<red>An error occurred. Please try again.</red>");
                    return null;
                });
    }
    
    /**
     * Enqueues an auction into the specified zone's queue.
     */
    private void enqueueAuction(Player player, String zoneId, ItemStack hand, double startPrice) {
        // Only one unit is ever listed: the clone set to amount 1 is what gets serialized and
        // auctioned, whatever the held stack size.
        ItemStack itemClone = hand.clone();
        itemClone.setAmount(1);

        String itemBase64 = ItemSerializer.serialize(itemClone);
        int duration = plugin.getAuctionConfig().getAuctionDurationSeconds();

        // The storage row is created first so the AuctionItem can carry its database id;
        // everything after that runs in runTask on the server's main thread.
        plugin.getStorageProvider().addActiveAuction(
                player.getUniqueId(), zoneId, itemBase64)
                .thenAccept(dbId -> plugin.getServer().getScheduler().runTask(plugin, () -> {
                    // The hand may have changed while the row was stored: list only what is still held.
                    ItemStack held = player.getInventory().getItemInMainHand();
                    // isSimilar ignores stack size, so a stack of 16 that dropped to 15 still
                    // passes; a different item or a logged-out player cancels the listing.
                    if (!player.isOnline() || !held.isSimilar(itemClone)) {
                        // Completes the just-created row with null and 0.0 rather than leaving it
                        // open for an item that was never taken.
                        plugin.getStorageProvider().completeAuction(dbId, null, 0.0);
                        MessageUtils.sendMessage(player, plugin.getLocaleConfig().getSellNoItemInHand());
                        return;
                    }
                    AuctionItem item = new AuctionItem(
                            dbId,
                            player.getUniqueId(),
                            zoneId,
                            itemClone,
                            startPrice,
                            duration);

                    // The item is queued before the hand is reduced, within the same main-thread
                    // task.
                    plugin.getAuctionEngine().queueItem(zoneId, item);

                    // Takes exactly the listed unit: 5 held becomes 4, and a single item clears
                    // the hand.
                    if (held.getAmount() > 1) {
                        held.setAmount(held.getAmount() - 1);
                    } else {
                        player.getInventory().setItemInMainHand(null);
                    }

                    // Only the <zone> placeholder is filled in the success text.
                    String msg = plugin.getLocaleConfig().getSellSuccess()
                            .replace("<zone>", zoneId);
                    MessageUtils.sendMessage(player, msg);
                }))
                .exceptionally(ex -> {
                    // Errors from storing the row or from the scheduled task setup are only
                    // logged; the player gets no message here.
                    MessageUtils.error("[AuctionSellCommand] DB error during sell: " + ex.getMessage());
                    return null;
                });
    }
}
