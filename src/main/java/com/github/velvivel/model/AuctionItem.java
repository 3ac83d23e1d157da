/*
 * One item on auction, holding the seller, zone, item, start and current price, top bidder,
 * seconds left and a status. The fields declared final get only getters; all others also get
 * setters.
 */
package com.github.velvivel.model;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.inventory.ItemStack;

@Getter
@Setter
public class AuctionItem {

    private int dbId;
    private final UUID sellerUuid;
    private final String zoneId;
    private final ItemStack item;
    private final double startPrice;
    private double currentPrice;
    private UUID topBidderUuid;
    private int remainingSeconds;
    private AuctionStatus status;

    public AuctionItem(int dbId, UUID sellerUuid, String zoneId, ItemStack item, double startPrice, int durationSeconds) {
        this.dbId = dbId;
        this.sellerUuid = sellerUuid;
        this.zoneId = zoneId;
        // A clone, so later changes to the caller's stack do not change the listed item.
        this.item = item.clone();
        this.startPrice = startPrice;
        // Bidding starts at the start price with no top bidder, so hasBids is false until a bidder
        // is set.
        this.currentPrice = startPrice;
        this.topBidderUuid = null;
        this.remainingSeconds = durationSeconds;
        this.status = AuctionStatus.ACTIVE;
    }

    public boolean hasBids() {
        return topBidderUuid != null;
    }

    public enum AuctionStatus {
        ACTIVE, COMPLETED, CANCELLED
    }
}
