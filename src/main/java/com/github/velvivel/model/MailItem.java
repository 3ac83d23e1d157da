/*
 * Holds one mail entry for a player: id, owner, the item as a string, a reason and the creation
 * time, all fixed after construction.
 */
package com.github.velvivel.model;

import java.time.Instant;
import java.util.UUID;

import lombok.Getter;

@Getter
public class MailItem {

    private final int id;
    private final UUID ownerUuid;
    private final String itemData;
    private final String reason;
    private final Instant createdAt;

    public MailItem(int id, UUID ownerUuid, String itemData, String reason, Instant createdAt) {
        this.id = id;
        this.ownerUuid = ownerUuid;
        this.itemData = itemData;
        this.reason = reason;
        this.createdAt = createdAt;
    }
}
