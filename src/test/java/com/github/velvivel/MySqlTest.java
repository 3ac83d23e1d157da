/*
 * Runs the storage provider against a MySQL server whose connection settings come from mysql.*
 * system properties. It drops the plug-in's tables, writes a MYSQL storage config, and checks that
 * start-up creates three tables, that a sale writes an ACTIVE row, and that the auction,
 * player-stat and mail calls read and write through. A second start over a row inserted outside
 * the plug-in checks that start-up recovery marks it CRASHED and mails it back.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the storage calls on a MySQL/MariaDB server given by the mysql.* system properties (see README). */
class MySqlTest {
    /**
     * Each setting can be overridden with a -Dmysql.* property; the same values feed both the
     * direct JDBC queries and the generated config.yml.
     */
    private static final String HOST = System.getProperty("mysql.host", "127.0.0.1");
    private static final String PORT = System.getProperty("mysql.port", "3306");
    private static final String DATABASE = System.getProperty("mysql.database", "test");
    private static final String USER = System.getProperty("mysql.user", "root");
    private static final String PASSWORD = System.getProperty("mysql.password", "");

    /**
     * Opens a fresh connection per call; SQL not starting with the exact text SELECT is executed
     * and yields an empty list, while SELECT results come back as label-to-value maps from
     * TestServer.rows.
     */
    private static List<Map<String, Object>> rows(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DATABASE, USER, PASSWORD)) {
            if (!sql.startsWith("SELECT")) {
                c.createStatement().execute(sql);
                return List.of();
            }
            return TestServer.rows(c, sql);
        }
    }

    /**
     * Blocks on a provider result returned as a CompletableFuture; an exceptional completion
     * surfaces as ExecutionException and fails the test.
     */
    private static Object get(Object future) throws Exception { return ((CompletableFuture<?>) future).get(); }

    @Test
    void storageCallsWorkOnMySql(@TempDir Path dir) throws Exception {
        // Dropping the tables first makes every run start empty, so the counts below are exact.
        for (String table : List.of("ia_players", "ia_mail", "ia_active_auctions")) rows("DROP TABLE IF EXISTS " + table);
        TestServer.write(dir, "config.yml", "storage:\n  type: MYSQL\n  mysqlHost: '" + HOST + "'\n  mysqlPort: " + PORT
                + "\n  mysqlDatabase: " + DATABASE + "\n  mysqlUsername: " + USER + "\n  mysqlPassword: '" + PASSWORD + "'\n");
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        UUID buyer = UUID.randomUUID();
        try (TestServer ts = TestServer.start(dir)) {
            // The escaped underscore makes LIKE match the literal ia_ prefix rather than any
            // character in that position.
            assertEquals(3, rows("SELECT table_name FROM information_schema.tables WHERE table_schema = '" + DATABASE
                    + "' AND table_name LIKE 'ia\\_%'").size());
            StandInPlayer seller = ts.join("Seller", "iauction.sell");
            seller.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 2));
            ts.run(seller, "ia sell 100");
            ts.awaitMessage(seller, "Successfully listed!");
            Map<String, Object> auction = rows("SELECT * FROM ia_active_auctions").get(0);
            assertEquals("ACTIVE", auction.get("status"));

            // Provider methods are reached by reflection through TestServer.call, matched by name
            // and argument count.
            Object storage = ts.call(ts.plugin(), "getStorageProvider");
            assertEquals(1, get(ts.call(storage, "countActiveAuctions", seller.getUniqueId())));
            get(ts.call(storage, "completeAuction", auction.get("id"), buyer, 150.0));
            get(ts.call(storage, "incrementPlayerStats", buyer, 150.0));
            get(ts.call(storage, "incrementPlayerStats", buyer, 50.0));
            // Two increments of 150.0 and 50.0 must give two wins and 200.0 spent, so each
            // incrementPlayerStats call adds one win and sums the amount.
            Object cache = get(ts.call(storage, "loadPlayer", buyer));
            assertEquals(2, ts.call(cache, "getTotalWins"));
            assertEquals(200.0, ts.call(cache, "getTotalSpent"));
            get(ts.call(storage, "savePlayer", cache));
            assertEquals(200.0, rows("SELECT total_spent FROM ia_players").get(0).get("total_spent"));

            get(ts.call(storage, "addMail", buyer, auction.get("item_data"), "AUCTION_WIN"));
            List<?> mail = (List<?>) get(ts.call(storage, "getUnclaimedMail", buyer));
            // Unclaimed mail must come back with its creation time filled in.
            assertNotNull(ts.call(mail.get(0), "getCreatedAt"));
            get(ts.call(storage, "claimMail", ts.call(mail.get(0), "getId")));
            assertEquals(0, ((List<?>) get(ts.call(storage, "getUnclaimedMail", buyer))).size());
            // This insert gives no status, so the row takes the column default; the restart below
            // must find exactly one CRASHED row.
            rows("INSERT INTO ia_active_auctions (owner_uuid, zone_id, item_data) VALUES ('" + seller.getUniqueId()
                    + "', 'arena', '" + auction.get("item_data") + "')");
        }
        try (TestServer ts = TestServer.start(dir)) {
            // Recovery finishes some ticks after start, so the check is polled; a query error
            // counts as not yet done.
            ts.await(() -> {
                try {
                    return rows("SELECT * FROM ia_active_auctions WHERE status = 'CRASHED'").size() == 1;
                } catch (Exception e) {
                    return false;
                }
            });
            // The AUCTION_WIN mail was claimed above, so the only unclaimed row is the recovery
            // mail with reason SERVER_CRASHED.
            assertEquals("SERVER_CRASHED", rows("SELECT reason FROM ia_mail WHERE is_claimed = FALSE").get(0).get("reason"));
        }
    }
}
