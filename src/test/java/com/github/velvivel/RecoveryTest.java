/*
 * Drives start-up crash recovery and the player record lifecycle against the plug-in's SQLite
 * file, editing the database directly between and during server runs. The first test makes every
 * mail insert fail and checks recovery leaves auctions ACTIVE, then lets the next start turn each
 * ACTIVE row into CRASHED with one SERVER_CRASHED mail per row. The second checks that joining
 * loads ia_players into the cache, quitting evicts it without overwriting newer stats, and a
 * failed load leaves no entry.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecoveryTest {

    /**
     * Runs one statement on its own connection to data.db; used both between starts and while a
     * server is running.
     */
    static void update(Path dir, String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/InteractiveAuction/database/data.db"))) {
            c.createStatement().executeUpdate(sql);
        }
    }

    @Test
    void mailsActiveAuctionsBackToTheirOwnersOnStart(@TempDir Path dir) throws Exception {
        String item;
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // A first start creates the schema and serializes an item with the plug-in's own class;
        // the server is closed before rows are inserted.
        try (TestServer ts = TestServer.start(dir)) {
            item = (String) ts.call("com.github.velvivel.util.ItemSerializer", "serialize", new ItemStack(Material.DIAMOND));
        }
        update(dir, "INSERT INTO ia_active_auctions (owner_uuid, zone_id, item_data, status) VALUES ('" + a + "', 'arena', '" + item
                + "', 'ACTIVE'), ('" + b + "', 'arena', '" + item + "', 'ACTIVE'), ('" + a + "', 'arena', '" + item + "', 'COMPLETED')");
        // A trigger aborting every ia_mail insert makes the next start's recovery unable to mail
        // anything.
        update(dir, "CREATE TRIGGER mail_fails BEFORE INSERT ON ia_mail BEGIN SELECT RAISE(ABORT, 'database is locked'); END");
        try (TestServer ts = TestServer.start(dir)) {
            ts.await(() -> ts.logged("[CrashRecovery] Recovery complete"));
            // The extra wait lets any late status update land before checking that both ACTIVE
            // rows are still ACTIVE.
            Thread.sleep(500);
            assertEquals(2, ts.query("SELECT * FROM ia_active_auctions WHERE status = 'ACTIVE'").size());
        }
        update(dir, "DROP TRIGGER mail_fails");
        try (TestServer ts = TestServer.start(dir)) {
            // Polls through rows, which turns query errors into an empty list, until both ACTIVE
            // rows are CRASHED and the COMPLETED row is untouched.
            ts.await(() -> RecoveryTest.rows(ts, "SELECT status FROM ia_active_auctions ORDER BY id")
                    .equals(List.of(Map.of("status", "CRASHED"), Map.of("status", "CRASHED"), Map.of("status", "COMPLETED"))));
            // Compared as a set of copied maps, so row order and map type do not matter; there is
            // one mail per recovered row and none for the completed auction.
            assertEquals(Set.of(Map.of("owner_uuid", a.toString(), "item_data", item, "reason", "SERVER_CRASHED"),
                            Map.of("owner_uuid", b.toString(), "item_data", item, "reason", "SERVER_CRASHED")),
                    ts.query("SELECT owner_uuid, item_data, reason FROM ia_mail").stream().map(Map::copyOf).collect(Collectors.toSet()));
        }
    }

    @Test
    void joinLoadsThePlayerRecordQuitDropsItWithoutUndoingWins(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            Map<?, ?> cache = (Map<?, ?>) ts.call(ts.call("com.github.velvivel.PlayerManager", "getInstance"), "getCacheMap");
            // The test relies on a joined player named Alice getting this UUID.
            UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
            update(dir, "INSERT INTO ia_players (uuid, total_wins, total_spent) VALUES ('" + alice + "', 2, 500.0)");
            StandInPlayer p = ts.join("Alice");
            ts.await(() -> cache.containsKey(alice));
            Object loaded = cache.get(alice);
            assertEquals(List.of(2, 500.0), List.of(ts.call(loaded, "getTotalWins"), ts.call(loaded, "getTotalSpent")));
            ((CompletableFuture<?>) ts.call(ts.call(ts.plugin(), "getStorageProvider"), "incrementPlayerStats", alice, 250.0)).join();
            ts.server.quit(p);
            // Twenty ticks let the quit handling finish before the cache and table are read.
            ts.server.tick(20);
            assertFalse(cache.containsKey(alice));
            assertEquals(List.of(Map.of("total_wins", 3, "total_spent", 750.0)),
                    ts.query("SELECT total_wins, total_spent FROM ia_players").stream().map(Map::copyOf).toList());
            ts.join("Alice");
            ts.await(() -> cache.containsKey(alice));
            assertEquals(3, ts.call(cache.get(alice), "getTotalWins"));
            // With the table renamed, Bob's load fails, logs an error and leaves no cache entry.
            update(dir, "ALTER TABLE ia_players RENAME TO ia_players_gone");
            ts.join("Bob");
            ts.await(() -> ts.logged("Failed to load player data"));
            assertFalse(cache.containsKey(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes())));
        }
    }

    /**
     * Returns an empty list on any query error, so await loops keep polling while the database is
     * locked or changing.
     */
    static List<Map<String, Object>> rows(TestServer ts, String sql) {
        try {
            return ts.query(sql);
        } catch (Exception e) {
            return List.of();
        }
    }
}
