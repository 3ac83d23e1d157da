package com.github.velvivel.listener;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.conversation.BidConversation;
import com.github.velvivel.manager.AuctionEngine;
import com.github.velvivel.model.AuctionItem;
import com.github.velvivel.util.MessageUtils;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

/**
 * Detects right-clicks on registered podium Interaction entities and
 * routes the bid request through the BidConversation flow.
 *
 * Checks before starting: active auction, not own item, in zone,
 * not already bidding in another zone.
 */
public class PodiumClickListener implements Listener {

    private final Core          plugin;
    private final AuctionEngine auctionEngine;
    private final BidConversation bidConversation;

    public PodiumClickListener(Core plugin) {
        this.plugin           = plugin;
        this.auctionEngine    = plugin.getAuctionEngine();
        // One BidConversation is shared by every podium click this listener handles.
        this.bidConversation  = new BidConversation(plugin);
    }

    @EventHandler
    public void onPodiumClick(PlayerInteractEntityEvent event) {
        Entity clicked = event.getRightClicked();
        // Only Interaction entities can be podiums, so other right-clicks pass through untouched.
        if (!(clicked instanceof Interaction interaction)) return;

        // Is this a registered podium interaction entity?
        String zoneId = null;
        // Podiums are matched by entity id rather than by reference; zoneId stays null when
        // nothing matches.
        for (Map.Entry<String, Interaction> entry : auctionEngine.getAllPodiumInteractions().entrySet()) {
            if (entry.getValue().getEntityId() == interaction.getEntityId()) {
                zoneId = entry.getKey();
                break;
            }
        }
        if (zoneId == null) return;

        // The click is consumed as soon as a podium is hit, even when a check below then rejects
        // the bid.
        event.setCancelled(true);
        Player player   = event.getPlayer();
        UUID   playerUuid = player.getUniqueId();

        AuctionItem item = auctionEngine.getActiveAuction(zoneId);
        if (item == null) {
            MessageUtils.sendMessage(player,
                plugin.getLocaleConfig().getBidNoActiveAuction());
            return;
        }

        // Reject seller-as-bidder
        if (playerUuid.equals(item.getSellerUuid())) {
            MessageUtils.sendMessage(player,
                plugin.getLocaleConfig().getBidOwnItem());
            return;
        }

        // Inside trigger zone?
        AuctionZone zone = plugin.getZoneManager().getZone(zoneId);
        // A zone id the zone manager no longer knows is reported to the player as not being in the
        // zone.
        if (zone == null || !zone.isInside(player.getLocation())) {
            MessageUtils.sendMessage(player,
                plugin.getLocaleConfig().getBidNotInZone());
            return;
        }

        // One active bid session per player across zones
        String currentBidZone = auctionEngine.getActiveBidZone(playerUuid);
        // A player already bidding in this same zone passes and starts a new conversation there.
        if (currentBidZone != null && !currentBidZone.equals(zoneId)) {
            MessageUtils.sendMessage(player,
                plugin.getLocaleConfig().getBidAlreadyBidding());
            return;
        }

        // All checks passed — start the bid conversation.
        bidConversation.start(player, zoneId);
    }
}
