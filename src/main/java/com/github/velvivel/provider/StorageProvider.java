package com.github.velvivel.provider;

import com.github.velvivel.model.ActiveAuctionRow;
import com.github.velvivel.model.MailItem;
import com.github.velvivel.model.PlayerCache;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Lifecycle methods are synchronous, while every data method returns a CompletableFuture, so
 * results and failures reach callers through the future rather than as return values or thrown
 * exceptions.
 */
public interface StorageProvider {
    /**
     * Declared to throw any Exception, so the caller must handle a failed start before using the
     * data methods.
     */
    void init() throws Exception;
    void close();

    /**
     * Loads a PlayerCache entity from storage.
     * @param uuid UUID of the player
     * @return Loaded PlayerCache
     */
    CompletableFuture<PlayerCache> loadPlayer(UUID uuid);

    /**
     * Saves or updates a PlayerCache entity.
     * @param player Player cache data
     */
    CompletableFuture<Void> savePlayer(PlayerCache player);

    /**
     * Increments a player's stats by a spent amount.
     */
    CompletableFuture<Void> incrementPlayerStats(UUID playerUuid, double spentAmount);

    /**
     * Loads unclaimed mail records for a player.
     */
    CompletableFuture<List<MailItem>> getUnclaimedMail(UUID playerUuid);

    /**
     * Claims a mail item.
     */
    CompletableFuture<Void> claimMail(int mailId);

    /**
     * Inserts a new mail record.
     */
    CompletableFuture<Void> addMail(UUID playerUuid, String itemData, String reason);

    /**
     * Gets all active auctions from storage.
     */
    CompletableFuture<List<ActiveAuctionRow>> getActiveAuctions();

    /**
     * Marks an auction as crashed.
     */
    CompletableFuture<Void> markAuctionCrashed(int auctionId);

    /**
     * Inserts a new active auction, returning the auction ID.
     */
    CompletableFuture<Integer> addActiveAuction(UUID sellerUuid, String zoneId, String itemData);

    /**
     * Completes an auction as sold to a buyer at a price.
     */
    CompletableFuture<Void> completeAuction(int auctionId, UUID buyerUuid, double price);

    /**
     * Gets the count of active auctions for a specific seller.
     */
    CompletableFuture<Integer> countActiveAuctions(UUID sellerUuid);
}
