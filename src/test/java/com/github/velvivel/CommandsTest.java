/*
 * Tests the /ia command surface on a TestServer. It checks which help sections each sender sees,
 * that a reload picks up an edited locale file and that only a permitted player may reload, and
 * the values tab completion offers.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    @Test
    void helpShowsTheSectionsTheSenderMayUse(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            // The console sees every section: player, admin, zone and queue.
            ts.server.dispatch(ts.server.getConsoleSender(), "ia help");
            for (String line : List.of("InteractiveAuction Commands", "Player Commands:", "/iauction list <zone>", "Admin Commands:",
                    "/iauction reload", "Zone Management:", "/iauction zone cancel", "Queue GUI Management:", "/iauction admin queue fillemptyslot"))
                assertTrue(ts.logged(line), line);
            StandInPlayer seller = ts.join("Seller", "iauction.sell");
            ts.run(seller, "ia help");
            assertTrue(TestServer.saw(seller, "/iauction sell <price>"), seller.getMessages().toString());
            // With only iauction.sell, the seller sees the sell line but none of the list, mail,
            // admin, zone or queue lines.
            for (String line : List.of("/iauction list", "/iauction mail", "Admin Commands:", "Zone Management:", "Queue GUI Management:"))
                assertFalse(TestServer.saw(seller, line), line);
        }
    }

    @Test
    void reloadShowsAnEditedMessageAtOnce(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer admin = ts.join("Admin", "iauction.admin.reload", "iauction.sell");
            Path locale = ts.file("locales/en_US.yml");
            String text = Files.readString(locale);
            // Edits the message shown when selling outside a zone. No zone file is written in this
            // test, so every sell gets that message.
            Files.writeString(locale, text.replace("You must stand in an auction zone to list an item!", "Find an auction zone first!"));
            ts.run(admin, "ia reload");
            assertTrue(TestServer.saw(admin, "Reloaded successfully!"), admin.getMessages().toString());
            ts.run(admin, "ia sell 100");
            assertTrue(TestServer.saw(admin, "Find an auction zone first!"), admin.getMessages().toString());
            // This second edit is never loaded. A player without the reload permission is refused,
            // and sell still shows the first edit, so messages come from the last successful load.
            Files.writeString(locale, text.replace("You must stand in an auction zone to list an item!", "Not reloaded!"));
            StandInPlayer other = ts.join("Other", "iauction.sell");
            ts.run(other, "ia reload");
            assertTrue(TestServer.saw(other, "Failed to find a suitable command"), other.getMessages().toString());
            ts.run(other, "ia sell 100");
            assertTrue(TestServer.saw(other, "Find an auction zone first!"), other.getMessages().toString());
        }
    }

    @Test
    void tabCompletesZonesPricesRowsAndSlots(@TempDir Path dir) throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer op = ts.join("Op");
            op.setOp(true);
            assertEquals(List.of("arena"), ts.server.tabComplete(op, "ia list "));
            // The price suggestions are only checked to contain these values, not to equal them.
            assertTrue(ts.server.tabComplete(op, "ia sell ").containsAll(List.of("100", "500", "1000", "5000", "10000")));
            assertEquals(List.of("1", "2", "3", "4", "5", "6"), ts.server.tabComplete(op, "ia admin queue setrows "));
            // Only 13, 0 and 45 are checked among the offered slot numbers.
            assertTrue(ts.server.tabComplete(op, "ia admin queue addqueueslot ").containsAll(List.of("13", "0", "45")));
            assertEquals(List.of("arena"), ts.server.tabComplete(op, "ia zone delete "));
        }
    }
}
