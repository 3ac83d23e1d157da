/*
 * Keeps one shared, per-player cache keyed by UUID. An entry is created on first lookup and
 * dropped on removal. The cache answers how many bidding players are in a zone, and permissions
 * decide how many listings a player may have.
 */
package com.github.velvivel;

import com.github.velvivel.model.PlayerCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

@Getter
public final class PlayerManager {
    @Getter
    private static final PlayerManager instance = new PlayerManager();
    private final Map<UUID, PlayerCache> cacheMap = new HashMap<>();

    private PlayerManager() {}

    public PlayerCache getPlayerCache(final UUID uuid) {
        // computeIfAbsent builds a new PlayerCache from the UUID when none exists. This method
        // never returns null, and every lookup leaves an entry until removePlayerCache is called.
        return this.cacheMap.computeIfAbsent(uuid, PlayerCache::new);
    }

    public void removePlayerCache(final UUID uuid) {
        this.cacheMap.remove(uuid);
    }

    public long getBiddersInZone(final String zoneId) {
        // Counts only players who have a cache entry. zoneId is the receiver of equals, so it must
        // not be null.
        return this.cacheMap.values().stream()
            .filter(cache -> zoneId.equals(cache.getCurrentZoneId())
                && cache.isBidding())
            .count();
    }

    // The highest numeric suffix among granted permissions wins; falls back to the default otherwise.
    public int getMaxListings(
        final Player player,
        final int defaultLimit
    ) {
        final String PREFIX = "iauction.place.order.";

        int max = -1;
        for (PermissionAttachmentInfo perm :
                player.getEffectivePermissions()) {
            // Permissions that are present but set to false are skipped.
            if (!perm.getValue()) continue;

            final String name = perm.getPermission();
            if (!name.startsWith(PREFIX)) continue;

            // Example: granted "iauction.place.order.5" and "iauction.place.order.12" give 12.
            // "iauction.place.order.vip" fails to parse and is ignored.
            final String suffix = name.substring(PREFIX.length());
            try {
                final int value = Integer.parseInt(suffix);
                if (value > max) max = value;
            } catch (NumberFormatException ignored) {}
        }

        // A maximum of 0 also falls back to the default. For example, granting only
        // "iauction.place.order.0" returns defaultLimit.
        return max > 0 ? max : defaultLimit;
    }
}
