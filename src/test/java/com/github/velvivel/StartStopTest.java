/*
 * Covers plug-in start and stop. A normal start writes default config, blacklist, locale and GUI
 * files, creates three SQLite tables and registers both command names. Without Vault the plug-in
 * ends up disabled with no command and no database file. A pre-written config keeps edited values,
 * gains missing defaults and loses unknown keys.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {

    @Test
    void enablesWithItsFilesDatabaseAndCommandsThenStops(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            assertTrue(ts.plugin().isEnabled());
            String config = Files.readString(ts.file("config.yml"));
            assertTrue(config.contains("# Prefix for all plugin messages. Supports MiniMessage tags."));
            assertTrue(config.contains("auctionDurationSeconds: 300"));
            assertTrue(Files.readString(ts.file("blacklisted_items.yml")).contains("# Managed in-game via /ia admin blacklist"));
            assertTrue(Files.readString(ts.file("locales/en_US.yml")).contains("sellSuccess:"));
            assertTrue(Files.readString(ts.file("guis/auction_queue.yml")).contains("activeAuctionSlot: 13"));
            // Ordering by name makes the list comparison exact.
            List<Object> tables = ts.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'ia_%' ORDER BY name")
                    .stream().map(row -> row.get("name")).toList();
            assertEquals(List.of("ia_active_auctions", "ia_mail", "ia_players"), tables);
            assertNotNull(ts.server.getPluginCommand("iauction"));
            assertNotNull(ts.server.getPluginCommand("ia"));
            assertTrue(ts.logged("Thank you for using InteractiveAuction :D"));
        }
    }

    @Test
    void refusesToRunWithoutVault(@TempDir Path dir) throws Exception {
        // Passing false leaves Vault.jar out of the plugins folder.
        try (TestServer ts = TestServer.start(dir, false)) {
            assertTrue(ts.logged("Vault is not installed!"));
            assertFalse(ts.plugin().isEnabled());
            assertNull(ts.server.getPluginCommand("ia"));
            // No data.db means storage was never opened before the disable.
            assertFalse(Files.exists(ts.file("database/data.db")));
        }
    }

    @Test
    void keepsEditedValuesAddsMissingFieldsAndDropsUnknownKeys(@TempDir Path dir) throws Exception {
        // minBidStep is edited, notAnOption is unknown, and every other option is absent.
        TestServer.write(dir, "config.yml", "minBidStep: 250.0\nnotAnOption: 1\n");
        try (TestServer ts = TestServer.start(dir)) {
            // Reading the value back through getAuctionConfig shows the edited setting was loaded,
            // not just kept in the file.
            assertEquals(250.0, ts.call(ts.call(ts.plugin(), "getAuctionConfig"), "getMinBidStep"));
            String config = Files.readString(ts.file("config.yml"));
            // auctionTaxPercent was absent from the written file, so its default 7.0 appears after
            // start.
            assertTrue(config.contains("minBidStep: 250.0") && config.contains("auctionTaxPercent: 7.0"));
            assertFalse(config.contains("notAnOption"));
        }
    }
}
