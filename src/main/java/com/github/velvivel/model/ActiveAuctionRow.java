/*
 * Holds one stored auction as fixed values: its id, owner, zone id and the item as a string, with
 * getters only.
 */
package com.github.velvivel.model;

import java.util.UUID;

import lombok.Getter;

@Getter
public class ActiveAuctionRow {

    private final int id;
    private final UUID ownerUuid;
    private final String zoneId;
    private final String itemData;

    public ActiveAuctionRow(int id, UUID ownerUuid, String zoneId, String itemData) {
        this.id = id;
        this.ownerUuid = ownerUuid;
        this.zoneId = zoneId;
        this.itemData = itemData;
    }
}
