/*
 * Runs one timed auction per zone at a time, taking items from a per-zone first-in-first-out
 * queue. queueItem adds an item and, if the zone is idle, startNextAuction polls it, spawns a
 * tagged item display, hitbox and text hologram above the podium, and starts a one-second
 * countdown. placeBid changes the price and top bidder under a per-zone lock, taking money from
 * the new bidder and refunding the previous one. When the countdown reaches zero, finishAuction
 * mails the item, pays the seller, removes the entities and schedules the next queued item a tick
 * later. The maps keyed by zone id are the state these steps share.
 */
package com.github.velvivel.manager;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.config.LocaleConfig;
import com.github.velvivel.config.VecData;
import com.github.velvivel.model.AuctionItem;
import com.github.velvivel.util.ItemSerializer;
import com.github.velvivel.util.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class AuctionEngine {

    private final Core plugin;
    private final ZoneManager zoneManager;
    /**
     * Written as a byte flag on every podium entity spawned here; cleanupOldPodiumEntities matches
     * on the presence of this key alone, whatever the stored value.
     */
    private final NamespacedKey auctionDisplayKey;

    /**
     * Items waiting per zone; the head is polled when a zone's auction starts, so items run in the
     * order queueItem added them.
     */
    private final Map<String, LinkedList<AuctionItem>> zoneQueues = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Holds at most one auction per zone. A key stays here from the poll in startNextAuction until
     * finishAuction removes it, and queueItem reads its presence to decide whether the zone is
     * idle.
     */
    private final Map<String, AuctionItem> activeAuctions = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Repeating countdown task per zone, kept so that startCountdown can cancel an earlier task
     * before scheduling another.
     */
    private final Map<String, BukkitTask> countdownTasks = new HashMap<>();
    private final Map<String, ItemDisplay> podiumDisplays = new HashMap<>();
    private final Map<String, TextDisplay> holoDisplays = new HashMap<>();
    private final Map<String, Interaction> podiumInteractions = new HashMap<>();

    /**
     * Maps a player to a zone id; it is only read and written through the three accessors below.
     */
    private final Map<java.util.UUID, String> activeBidderZone = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * One monitor object per zone, created on the first bid in that zone, so bids in the same zone
     * run one after another while bids in different zones don't wait on each other.
     */
    private final Map<String, Object> zoneLocks = new java.util.concurrent.ConcurrentHashMap<>();

    public AuctionEngine(Core plugin, ZoneManager zoneManager) {
        this.plugin = plugin;
        this.zoneManager = zoneManager;
        this.auctionDisplayKey = new NamespacedKey(plugin, "auction_display");
        // Runs at construction, so entities tagged in an earlier session are gone before any new
        // podium is spawned.
        cleanupOldPodiumEntities();
    }

    public void queueItem(String zoneId, AuctionItem item) {
        // The zone's queue is created on its first item.
        zoneQueues.computeIfAbsent(zoneId, k -> new LinkedList<>()).add(item);
        // If no active auction, start it
        if (!activeAuctions.containsKey(zoneId)) {
            startNextAuction(zoneId);
        }
    }

    public AuctionItem getActiveAuction(String zoneId) {
        return activeAuctions.get(zoneId);
    }

    public ItemDisplay getPodiumDisplay(String zoneId) {
        return podiumDisplays.get(zoneId);
    }

    public Map<String, Interaction> getAllPodiumInteractions() {
        return Collections.unmodifiableMap(podiumInteractions);
    }

    public Queue<AuctionItem> getZoneQueue(String zoneId) {
        // For an unknown zone this returns a new empty list that is not stored in zoneQueues, so
        // adding to it queues nothing.
        return zoneQueues.getOrDefault(zoneId, new LinkedList<>());
    }

    public String getActiveBidZone(java.util.UUID playerUuid) {
        return activeBidderZone.get(playerUuid);
    }

    public void setActiveBidZone(java.util.UUID playerUuid, String zoneId) {
        activeBidderZone.put(playerUuid, zoneId);
    }

    public void clearActiveBidZone(java.util.UUID playerUuid) {
        activeBidderZone.remove(playerUuid);
    }

    /**
     * Returns true only when an auction exists, its status is ACTIVE, amount is at least the
     * current price plus the configured minimum step, and the withdrawal succeeds. Example:
     * current price 100 and step 5 require at least 105, so a bid of 104 returns false with no
     * message. Player messages here go through runTask so they run on the server's main thread.
     */
    public boolean placeBid(org.bukkit.entity.Player player, String zoneId, double amount) {
        Object zoneLock = zoneLocks.computeIfAbsent(zoneId, k -> new Object());
        
        synchronized (zoneLock) {
            AuctionItem auction = activeAuctions.get(zoneId);

            if (auction == null) return false;

            if (auction.getStatus() != AuctionItem.AuctionStatus.ACTIVE) {
                Bukkit.getScheduler().runTask(plugin, () -> 
                    MessageUtils.sendMessage(player, plugin.getLocaleConfig().getBidAuctionCompleted()));
                return false;
            }

            // Check minimum bid step
            double minRequired = auction.getCurrentPrice() + plugin.getAuctionConfig().getMinBidStep();
            if (amount < minRequired) {
                return false;
            }

            // Check if player can afford
            if (!com.github.velvivel.util.EconomyUtils.has(player, amount)) {
                Bukkit.getScheduler().runTask(plugin, () -> 
                    MessageUtils.sendMessage(player, plugin.getLocaleConfig().getBidNotEnoughMoney()));
                return false;
            }
            
            // Withdraw the bid amount
            if (!com.github.velvivel.util.EconomyUtils.withdraw(player, amount)) {
                 Bukkit.getScheduler().runTask(plugin, () -> 
                    MessageUtils.sendMessage(player, plugin.getLocaleConfig().getBidNotEnoughMoney()));
                 return false;
            }

            // Refund the previous top bidder
            if (auction.getTopBidderUuid() != null) {
                org.bukkit.OfflinePlayer currentBidder = Bukkit.getOfflinePlayer(auction.getTopBidderUuid());
                double refundAmount = auction.getCurrentPrice();
                
                // If the refund fails, log it
                boolean refundSuccess = com.github.velvivel.util.EconomyUtils.deposit(currentBidder, refundAmount);
                if (refundSuccess) {
                    org.bukkit.entity.Player currentBidderOnline = Bukkit.getPlayer(auction.getTopBidderUuid());
                    if (currentBidderOnline != null) {
                        String refundMsg = plugin.getLocaleConfig().getBidOutbid()
                                .replace("<amount>", com.github.velvivel.util.EconomyUtils.format(refundAmount));
                        Bukkit.getScheduler().runTask(plugin, () -> MessageUtils.sendMessage(currentBidderOnline, refundMsg));
                    }
                } else {
                    // After a failed refund the new bid still goes ahead; only this error log
                    // records the amount and the player.
                    MessageUtils.error("[AuctionEngine] Failed to refund " + refundAmount + 
                            " to " + currentBidder.getName() + " (UUID: " + auction.getTopBidderUuid() + ")");
                }
            }

            // Set only after the refund, so refundAmount above still read the old price.
            auction.setCurrentPrice(amount);
            auction.setTopBidderUuid(player.getUniqueId());

            // Anti-sniper: if time is running low, extend
            int threshold = plugin.getAuctionConfig().getAntiSniperThresholdSeconds();
            int extension = plugin.getAuctionConfig().getAntiSniperExtensionSeconds();
            // Time is added only when the remaining seconds are at or under the threshold and the
            // extension is positive. Example: threshold 10, extension 15 and 8 seconds left give
            // 23 seconds; the hologram is refreshed now rather than on the next countdown tick.
            if (auction.getRemainingSeconds() <= threshold && extension > 0) {
                int newTime = auction.getRemainingSeconds() + extension;
                auction.setRemainingSeconds(newTime);
                updateHologram(zoneId);
                
                LocaleConfig locale = plugin.getLocaleConfig();
                // The notice is sent only when the locale text is non-empty, and only to players
                // in the podium's world whose location zone.isInside accepts.
                if (locale.getAntiSniperExtended() != null && !locale.getAntiSniperExtended().isEmpty()) {
                    String extendMsg = locale.getAntiSniperExtended().replace("{seconds}", String.valueOf(extension));
                    AuctionZone zone = zoneManager.getZone(zoneId);
                    if (zone != null) {
                        Location podium = podiumLocation(zone);
                        if (podium != null) {
                            podium.getWorld().getPlayers().forEach(p -> {
                                if (zone.isInside(p.getLocation())) {
                                    MessageUtils.sendMessage(p, extendMsg);
                                }
                            });
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * The item is registered as active before the zone and podium checks, so that when either
     * fails finishAuction can still close it: with no bids the item is mailed back to the seller,
     * and the next item is tried a tick later.
     */
    private void startNextAuction(String zoneId) {
        LinkedList<AuctionItem> queue = zoneQueues.get(zoneId);
        if (queue == null || queue.isEmpty()) {
            return;
        }

        AuctionItem item = queue.poll();
        activeAuctions.put(zoneId, item);

        AuctionZone zone = zoneManager.getZone(zoneId);
        if (zone == null || !zone.isActive()) {
            plugin.getLogger().warning("[AuctionEngine] Zone " + zoneId + " is not active — skipping auction.");
            finishAuction(zoneId);
            return;
        }

        // Spawn podium item
        Location rawPodium = podiumLocation(zone);
        if (rawPodium == null) {
            finishAuction(zoneId);
            return;
        }
        // Moves to the horizontal center of the podium block and 1.8 blocks above the stored
        // coordinates.
        Location centerPodium = rawPodium.clone().add(0.5, 1.8, 0.5);

        // ItemDisplay
        ItemDisplay itemDisplay = centerPodium.getWorld().spawn(centerPodium, ItemDisplay.class, display -> {
            display.setItemStack(item.getItem());
            display.setBillboard(org.bukkit.entity.Display.Billboard.VERTICAL);
            // Use PDC to persistently tag it
            display.getPersistentDataContainer().set(auctionDisplayKey, org.bukkit.persistence.PersistentDataType.BYTE, (byte) 1);
        });
        podiumDisplays.put(zoneId, itemDisplay);

        // Interaction hitbox
        Interaction interaction = centerPodium.getWorld().spawn(centerPodium, Interaction.class, entity -> {
            entity.setInteractionWidth(plugin.getAuctionConfig().getPodiumHitboxWidth());
            entity.setInteractionHeight(plugin.getAuctionConfig().getPodiumHitboxHeight());
            entity.setResponsive(true);
            entity.getPersistentDataContainer().set(auctionDisplayKey, org.bukkit.persistence.PersistentDataType.BYTE, (byte) 1);
        });
        podiumInteractions.put(zoneId, interaction);

        // TextDisplay hologram
        Location holoLoc = centerPodium.clone().add(0, 1.0, 0);
        TextDisplay textDisplay = holoLoc.getWorld().spawn(holoLoc, TextDisplay.class, display -> {
            display.setBillboard(org.bukkit.entity.Display.Billboard.CENTER);
            display.setAlignment(TextDisplay.TextAlignment.CENTER);
            display.setSeeThrough(false);
            display.getPersistentDataContainer().set(auctionDisplayKey, org.bukkit.persistence.PersistentDataType.BYTE, (byte) 1);
        });
        holoDisplays.put(zoneId, textDisplay);

        // The text is filled in now because the countdown's first tick comes one second later.
        updateHologram(zoneId);
        startCountdown(zoneId);
    }

    /**
     * A 20-tick delay and period decrement the timer once every 20 server ticks, which is one
     * second at normal tick rate.
     */
    private void startCountdown(String zoneId) {
        // Cancel existing countdown for this zone (safety check)
        BukkitTask existing = countdownTasks.remove(zoneId);
        if (existing != null) {
            existing.cancel();
        }

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                AuctionItem auction = activeAuctions.get(zoneId);
                // If the auction was already removed for this zone, the task stops itself.
                if (auction == null) {
                    cancel();
                    return;
                }
                auction.setRemainingSeconds(auction.getRemainingSeconds() - 1);
                updateHologram(zoneId);

                // Example: 1 second left is decremented to 0, so the task cancels, drops its map
                // entry and finishes the auction; removing the entry first leaves startCountdown
                // no stale task to cancel.
                if (auction.getRemainingSeconds() <= 0) {
                    cancel();
                    countdownTasks.remove(zoneId);
                    finishAuction(zoneId);
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
        countdownTasks.put(zoneId, task);
    }

    /**
     * Removing the zone's entry first makes a repeat call for the same zone return at once, and
     * placeBid sees no auction from then on. The COMPLETED status is for any code still holding
     * this item.
     */
    private void finishAuction(String zoneId) {
        AuctionItem auction = activeAuctions.remove(zoneId);
        if (auction == null) return;

        auction.setStatus(AuctionItem.AuctionStatus.COMPLETED);
        removeDisplays(zoneId);

        LocaleConfig locale = plugin.getLocaleConfig();
        String itemName = getItemDisplayName(auction.getItem());

        if (auction.hasBids()) {
            java.util.UUID winnerUuid = auction.getTopBidderUuid();
            java.util.UUID sellerUuid = auction.getSellerUuid();
            double finalPrice = auction.getCurrentPrice();
            double taxPercent = plugin.getAuctionConfig().getAuctionTaxPercent();
            // Tax is a percentage of the final price. Example: 200 at 5 percent gives tax 10 and
            // seller revenue 190; the winner already paid 200 when bidding, so nothing more is
            // withdrawn here.
            double taxAmount = finalPrice * (taxPercent / 100.0);
            double sellerRevenue = finalPrice - taxAmount;

            // Give item to winner via mail
            String itemBase64 = ItemSerializer.serialize(auction.getItem());
            // The database completion and the stats increment are written only after the mail
            // write's future completes.
            plugin.getStorageProvider().addMail(winnerUuid, itemBase64, "AUCTION_WIN")
                .thenRun(() -> {
                    // Mark auction as completed in DB
                    plugin.getStorageProvider().completeAuction(auction.getDbId(), winnerUuid, finalPrice);
                    // Increment stats
                    plugin.getStorageProvider().incrementPlayerStats(winnerUuid, finalPrice);
                });
            
            org.bukkit.OfflinePlayer seller = Bukkit.getOfflinePlayer(sellerUuid);
            com.github.velvivel.util.EconomyUtils.deposit(seller, sellerRevenue);

            org.bukkit.entity.Player winnerOnline = Bukkit.getPlayer(winnerUuid);
            if (winnerOnline != null) {
                String winMsg = locale.getAuctionWin()
                        .replace("<item>", itemName)
                        .replace("<price>", com.github.velvivel.util.EconomyUtils.format(finalPrice));
                MessageUtils.sendMessage(winnerOnline, winMsg);
            }

            org.bukkit.entity.Player sellerOnline = Bukkit.getPlayer(sellerUuid);
            if (sellerOnline != null) {
                String paidMsg = locale.getAuctionSellerPaid()
                        .replace("<item>", itemName)
                        .replace("<amount>", com.github.velvivel.util.EconomyUtils.format(sellerRevenue));
                MessageUtils.sendMessage(sellerOnline, paidMsg);
            }

            // Global broadcast
            String broadcastStr = locale.getAuctionGlobalBroadcast()
                    .replace("<winner>", java.util.Objects.toString(Bukkit.getOfflinePlayer(winnerUuid).getName(), "Unknown"))
                    .replace("<zone>", zoneId)
                    .replace("<item>", itemName)
                    .replace("<final_price>", com.github.velvivel.util.EconomyUtils.format(finalPrice));
            // The configured prefix is joined before MiniMessage parsing, so tags inside it are
            // rendered too.
            Bukkit.getServer().broadcast(MiniMessage.miniMessage().deserialize(plugin.getAuctionConfig().getPrefix() + broadcastStr));

        } else {
            // Return item to seller via mail since there are no bids
            String itemBase64 = ItemSerializer.serialize(auction.getItem());
            // The no-bid path records the auction as completed with a null winner and a price of
            // 0.0, once the item has been mailed back.
            plugin.getStorageProvider().addMail(auction.getSellerUuid(), itemBase64, "AUCTION_EXPIRED")
                .thenRun(() -> {
                    // Mark auction as completed in DB
                    plugin.getStorageProvider().completeAuction(auction.getDbId(), null, 0.0);
                });

            org.bukkit.entity.Player sellerOnline = Bukkit.getPlayer(auction.getSellerUuid());
            if (sellerOnline != null) {
                MessageUtils.sendMessage(sellerOnline, locale.getAuctionEndNoWinner());
            }
        }

        // Start the next item in this zone's queue on the next tick
        Bukkit.getScheduler().runTask(plugin, () -> startNextAuction(zoneId));
    }

    /**
     * Rebuilds the whole hologram on each call from the locale's line templates, joined by
     * newlines with none after the last line. These templates use brace placeholders, unlike the
     * angle-bracket placeholders in chat messages. The top bidder shows "-" when there are no bids
     * and "???" when the name is unknown.
     */
    private void updateHologram(String zoneId) {
        AuctionItem auction = activeAuctions.get(zoneId);
        TextDisplay holo = holoDisplays.get(zoneId);
        if (auction == null || holo == null) return;

        String itemName = getItemDisplayName(auction.getItem());
        String topBidder = auction.getTopBidderUuid() != null
                ? java.util.Objects.toString(Bukkit.getOfflinePlayer(auction.getTopBidderUuid()).getName(), "???")
                : "-";
        // Example: 125 seconds becomes "02:05".
        String timeStr = formatTime(auction.getRemainingSeconds());

        LocaleConfig locale = plugin.getLocaleConfig();

        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < locale.getHologramLines().size(); i++) {
            String line = locale.getHologramLines().get(i)
                    .replace("{item}", itemName)
                    .replace("{price}", com.github.velvivel.util.EconomyUtils.format(auction.getCurrentPrice()))
                    .replace("{winner}", topBidder)
                    .replace("{time}", timeStr);
            textBuilder.append(line);
            if (i < locale.getHologramLines().size() - 1) textBuilder.append("\n");
        }

        holo.text(MiniMessage.miniMessage().deserialize(textBuilder.toString()));
    }

    /**
     * Each zone entry is removed from its map whether or not it held an entity, so no stale
     * reference stays for the zone.
     */
    private void removeDisplays(String zoneId) {
        ItemDisplay itemDisplay = podiumDisplays.remove(zoneId);
        if (itemDisplay != null) itemDisplay.remove();
        TextDisplay td = holoDisplays.remove(zoneId);
        if (td != null) td.remove();
        Interaction inter = podiumInteractions.remove(zoneId);
        if (inter != null) inter.remove();
    }

    /**
     * Scans every entity in every loaded world; only item displays, text displays and interactions
     * that carry the key are removed, so other entities stay.
     */
    public void cleanupOldPodiumEntities() {
        int removedCount = 0;
        for (World world : Bukkit.getWorlds()) {
            for (org.bukkit.entity.Entity entity : world.getEntities()) {
                if (entity instanceof ItemDisplay || entity instanceof TextDisplay || entity instanceof Interaction) {
                    if (entity.getPersistentDataContainer().has(auctionDisplayKey, org.bukkit.persistence.PersistentDataType.BYTE)) {
                        entity.remove();
                        removedCount++;
                    }
                }
            }
        }
        if (removedCount > 0) {
            plugin.getLogger().info("[AuctionEngine] Cleaned up " + removedCount + " leftover podium entities from a previous session.");
        }
    }

    /**
     * Returns null when the podium is unset or its world isn't loaded; callers treat null as a
     * zone with no podium.
     */
    private Location podiumLocation(AuctionZone zone) {
        VecData pod = zone.getPodiumLocation();
        if (pod == null || !pod.isSet()) return null;
        World world = Bukkit.getWorld(zone.getWorld());
        if (world == null) return null;
        return new Location(world, pod.getX(), pod.getY(), pod.getZ());
    }

    private String getItemDisplayName(ItemStack item) {
        if (item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
            String displayName = item.getItemMeta().getDisplayName();
            // Strips section-sign color and format codes, then MiniMessage tags, so the name goes
            // into placeholders as plain text.
            String stripped = displayName.replaceAll("§[0-9a-fk-or]", "");
            return MiniMessage.miniMessage().stripTags(stripped);
        }
        // Without a custom name the material constant is used, for example DIAMOND_SWORD.
        return item.getType().name();
    }

    /**
     * Minutes are not capped at 59. Example: 59 gives "00:59" and 6000 gives "100:00".
     */
    public String formatTime(int seconds) {
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format("%02d:%02d", m, s);
    }
}
