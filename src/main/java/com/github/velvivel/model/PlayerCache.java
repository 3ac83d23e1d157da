/*
 * Per-player state: whether the player is bidding and in which zone, plus running totals of wins
 * and money spent, and timestamps.
 */
package com.github.velvivel.model;

import java.time.Instant;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlayerCache {

    private final UUID playerUuid;

    private boolean bidding = false;
    private String currentZoneId = null;
    private int totalWins = 0;
    private double totalSpent = 0;
    private Instant createdAt;
    private Instant updatedAt;

    public PlayerCache(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * Clears only the bidding flag and zone; totals and timestamps stay.
     */
    public void resetTempState() {
        this.bidding = false;
        this.currentZoneId = null;
    }
}
