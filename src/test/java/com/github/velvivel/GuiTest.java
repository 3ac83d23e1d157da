/*
 * Tests the plugin's chest menus on a TestServer: the zone auction list, the paged mailbox and its
 * claim path, the blacklist editor and the queue layout commands. The helpers read slots of the
 * open top inventory as plain text. Some tests add mail through the storage provider by
 * reflection, or run SQL on the database, to set up states the menus must handle. claimed counts
 * claimed mail rows straight from the database.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Interaction;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiTest {
    /**
     * Each test gets a fresh directory. The blacklist test starts two servers on the same one to
     * check that data persists.
     */
    @TempDir Path dir;

    static ItemStack top(StandInPlayer p, int slot) { return p.getOpenInventory().getTopInventory().getItem(slot); }

    static String text(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    static String name(StandInPlayer p, int slot) { return text(top(p, slot).getItemMeta().displayName()); }

    /**
     * Lore lines are joined with |, so an empty line shows up as ||, as in the list test's
     * pattern.
     */
    static String lore(StandInPlayer p, int slot) {
        return top(p, slot).getItemMeta().lore().stream().map(GuiTest::text).collect(Collectors.joining("|"));
    }

    static void sell(TestServer ts, StandInPlayer p, Material type, String price) {
        p.getInventory().setItemInMainHand(new ItemStack(type));
        ts.run(p, "ia sell " + price);
        ts.awaitMessage(p, "Successfully listed!");
    }

    /**
     * Counts mail rows flagged is_claimed. A query error fails the test.
     */
    static long claimed(TestServer ts) {
        try {
            return ((Number) ts.query("SELECT COUNT(*) n FROM ia_mail WHERE is_claimed").get(0).get("n")).longValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void listShowsTheActiveAndQueuedItemsOfAZone() throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer seller = ts.join("Sel", "iauction.sell", "iauction.user.list");
            sell(ts, seller, Material.DIAMOND, "100");
            sell(ts, seller, Material.EMERALD, "250");
            StandInPlayer bob = ts.join("Bob");
            ts.setBalance(bob, 1000);
            ts.server.rightClickEntity(bob, ts.server.getWorld("world").getEntities().stream()
                    .filter(e -> e instanceof Interaction).findFirst().orElseThrow());
            // Bob's 300 becomes the current price that the list shows for the active item.
            ts.server.chat(bob, "300");
            ts.awaitMessage(bob, "Bid successful!");
            ts.run(seller, "ia list arena");
            // The title carries legacy § color codes.
            assertEquals("§6Auction List: §barena", seller.getOpenInventory().getTitle());
            assertEquals(Material.DIAMOND, top(seller, 13).getType());
            // The pattern accepts either 04 or 05 minutes left.
            assertTrue(lore(seller, 13).matches("Current Price: 300.00\\|Top Bidder: Bob\\|Time Left: 0[45]:\\d\\d\\|\\|Click to bid at the podium!"),
                    lore(seller, 13));
            assertEquals(Material.EMERALD, top(seller, 28).getType());
            // The queued emerald shows its starting price and queue status instead of a bid line.
            assertEquals("Starting Price: 250.00|Status: Waiting in Queue", lore(seller, 28));
            assertEquals(Material.PAPER, top(seller, 34).getType());
            // Queue slots without an item show the empty placeholder. Slot 29 is checked for its
            // text and 34 for its paper material.
            assertEquals("Empty Queue Slot", name(seller, 29));
            assertEquals("No item queued", lore(seller, 29));
            // Slots that are neither active nor queue slots hold the gray fill pane, from slot 0
            // through 53.
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(seller, 0).getType());
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(seller, 53).getType());
            ts.run(seller, "ia list nowhere");
            ts.awaitMessage(seller, "Zone nowhere does not exist.");
        }
    }

    @Test
    void mailboxPagesClaimsAndKeepsMailWhenTheInventoryIsFull() throws Exception {
        // The default time zone is changed here and restored in finally. The Received time is then
        // compared with LocalDateTime.now in that same zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Ann", "iauction.mail");
            ts.run(p, "ia mail");
            ts.await(() -> p.getOpenInventory().getTopInventory().getSize() == 54);
            // An empty mailbox shows a single notice in the centre slot, 22.
            assertEquals("Your mailbox is empty!", name(p, 22));
            p.closeInventory();
            Object storage = ts.call(ts.plugin(), "getStorageProvider");
            Object data = ts.call("com.github.velvivel.util.ItemSerializer", "serialize", new ItemStack(Material.DIAMOND));
            LocalDateTime before = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
            // 46 mails is one more than the 45 item slots on a page, so a second page exists.
            for (int i = 0; i < 46; i++) ((CompletableFuture<?>) ts.call(storage, "addMail", p.getUniqueId(), data, "AUCTION_WIN")).join();
            ts.run(p, "ia mail");
            ts.await(() -> p.getOpenInventory().getTopInventory().getSize() == 54);
            assertEquals(Material.DIAMOND, top(p, 44).getType());
            assertTrue(lore(p, 0).matches(" \\|Reason: AUCTION_WIN\\|Received: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|Click to claim!"), lore(p, 0));
            // The joined lore starts with " |Reason: AUCTION_WIN|Received: ", which is 32
            // characters. Characters 32 to 48 are therefore the 16-character yyyy-MM-dd HH:mm
            // time.
            LocalDateTime received = LocalDateTime.parse(lore(p, 0).substring(32, 48).replace(' ', 'T'));
            // before is truncated to the minute because the lore drops seconds.
            assertTrue(!received.isBefore(before) && !received.isAfter(LocalDateTime.now()), lore(p, 0));
            // On the first page, the previous-page slot holds a pane rather than an arrow.
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(p, 45).getType());
            assertEquals("Next Page »", name(p, 53));
            ts.server.clickSlot(p, 53, null);
            ts.await(() -> top(p, 45).getType() == Material.ARROW);
            assertEquals("« Previous Page", name(p, 45));
            // Page two holds only the 46th mail, at slot 0.
            assertEquals(Material.DIAMOND, top(p, 0).getType());
            assertNull(top(p, 1));
            assertTrue(ts.server.clickSlot(p, 0, null));
            ts.awaitMessage(p, "Item claimed from mailbox!");
            assertEquals(new ItemStack(Material.DIAMOND), p.getInventory().getItem(0));
            ts.await(() -> claimed(ts) == 1);
            // All 36 storage slots are filled with full stacks, so the next claim must be refused.
            for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
            ts.server.clickSlot(p, 0, null);
            ts.awaitMessage(p, "Your inventory is full! Make space first.");
            ts.server.tick(20);
            // The refused claim leaves the count at 1, so that mail stays unclaimed.
            assertEquals(1, claimed(ts));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void mailboxGivesTheItemOnlyOnceTheDatabaseMarksTheMailClaimed() throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Ann", "iauction.mail");
            Object data = ts.call("com.github.velvivel.util.ItemSerializer", "serialize", new ItemStack(Material.DIAMOND));
            ((CompletableFuture<?>) ts.call(ts.call(ts.plugin(), "getStorageProvider"), "addMail", p.getUniqueId(), data, "AUCTION_WIN")).join();
            // A trigger aborts every update of ia_mail, so the claim's database write fails.
            RecoveryTest.update(dir, "CREATE TRIGGER claim_fails BEFORE UPDATE ON ia_mail BEGIN SELECT RAISE(ABORT, 'database is locked'); END");
            claim(ts, p);
            ts.awaitMessage(p, "Failed to load mailbox. Please try again.");
            // The write failed, so the claim gives no item.
            assertNull(p.getInventory().getItem(0));
            RecoveryTest.update(dir, "DROP TRIGGER claim_fails");
            // An outside connection holds a write lock while the same mail is clicked twice. After
            // COMMIT, exactly one claim succeeds and the other reports failure.
            try (Connection lock = DriverManager.getConnection("jdbc:sqlite:" + ts.file("database/data.db"))) {
                lock.createStatement().execute("BEGIN IMMEDIATE");
                claim(ts, p);
                claim(ts, p);
                lock.createStatement().execute("COMMIT");
            }
            ts.awaitMessage(p, "Item claimed from mailbox!");
            ts.awaitMessage(p, "Failed to load mailbox. Please try again.");
            assertEquals(new ItemStack(Material.DIAMOND), p.getInventory().getItem(0));
            assertEquals(1, claimed(ts));
        }
    }

    /**
     * Opens the mailbox, waits until the diamond mail shows in slot 0, then clicks it.
     */
    static void claim(TestServer ts, StandInPlayer p) {
        ts.run(p, "ia mail");
        ts.await(() -> top(p, 0) != null && top(p, 0).getType() == Material.DIAMOND);
        ts.server.clickSlot(p, 0, null);
    }

    @Test
    void blacklistGuiAddsAndRemovesItemsThatSellRefuses() throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer a = ts.join("Adm", "iauction.admin.blacklist", "iauction.sell");
            a.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 2));
            ts.run(a, "ia admin blacklist");
            assertEquals("No items in blacklist", name(a, 22));
            // Raw slot of the player's own slot 0, which holds the two diamonds. Clicking it adds
            // that type to the blacklist.
            int own = ((StandInView) a.getOpenInventory()).rawSlotOfOwn(0);
            assertTrue(ts.server.clickSlot(a, own, null));
            ts.awaitMessage(a, "Added DIAMOND to the blacklist");
            assertEquals(Material.DIAMOND, top(a, 0).getType());
            assertTrue(Files.readString(ts.file("blacklisted_items.yml")).contains("DIAMOND"));
            ts.server.clickSlot(a, own, null);
            // A second click with the same type is refused as a duplicate.
            ts.awaitMessage(a, "This item is already in the blacklist");
            a.closeInventory();
            ts.run(a, "ia sell 100");
            ts.awaitMessage(a, "This item is blacklisted and cannot be auctioned!");
            // The refused sale leaves both diamonds in hand.
            assertEquals(2, a.getInventory().getItemInMainHand().getAmount());
        }
        // A second start on the same directory reads the blacklist back from
        // blacklisted_items.yml.
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer a = ts.join("Adm", "iauction.admin.blacklist", "iauction.sell");
            ts.run(a, "ia admin blacklist");
            assertEquals("DIAMOND", name(a, 0));
            ts.server.clickSlot(a, 0, null);
            ts.awaitMessage(a, "Removed DIAMOND from the blacklist");
            assertEquals("No items in blacklist", name(a, 22));
            assertFalse(Files.readString(ts.file("blacklisted_items.yml")).contains("DIAMOND"));
            a.closeInventory();
            // Once diamonds are removed from the blacklist, they can be listed again.
            sell(ts, a, Material.DIAMOND, "100");
        }
    }

    static StandInPlayer queueAdmin(TestServer ts) {
        StandInPlayer a = ts.join("Adm", "iauction.user.list");
        // Grants each queue subcommand's permission one at a time, on top of the list permission
        // given at join.
        for (String c : "preview settitle setrows setactiveslot addqueueslot removequeueslot fillemptyslot".split(" ")) {
            a.grant("iauction.admin.queue." + c);
        }
        return a;
    }

    /**
     * The arguments alternate between a command and its expected message, so their number must be
     * even.
     */
    static void expect(TestServer ts, StandInPlayer a, String... commandThenMessage) {
        for (int i = 0; i < commandThenMessage.length; i += 2) {
            ts.run(a, "ia admin queue " + commandThenMessage[i]);
            assertTrue(TestServer.saw(a, commandThenMessage[i + 1]), commandThenMessage[i] + " -> " + a.getMessages());
        }
    }

    @Test
    void queueAdminCommandsSaveTheLayoutThatListAndPreviewShow() throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer a = queueAdmin(ts);
            a.getInventory().setItemInMainHand(new ItemStack(Material.BLACK_STAINED_GLASS_PANE));
            // The fill item is taken from the item in hand, here the black pane.
            expect(ts, a, "settitle Market-<zone>", "Queue GUI title updated!", "setrows 5", "Queue GUI rows updated to 5!",
                    "setactiveslot 4", "Active auction slot set to 4!", "addqueueslot 40", "Added queue slot 40!",
                    "removequeueslot 28", "Removed queue slot 28!", "fillemptyslot", "Fill item updated!",
                    "preview", "Preview opened.");
            String file = Files.readString(ts.file("guis/auction_queue.yml"));
            // Slot 34 stays and 40 follows it in the saved queue list, while 28 is gone.
            for (String line : new String[] {"title: Market-<zone>\n", "rows: 5\n", "activeAuctionSlot: 4\n", "  - 34\n  - 40\n",
                    "material: BLACK_STAINED_GLASS_PANE\n  displayName: ' '\n"}) {
                assertTrue(file.contains(line), line);
            }
            assertFalse(file.contains("- 28"));
            // The <zone> placeholder in the title becomes "preview" in the preview and the zone
            // name in the list.
            assertEquals("Market-preview", a.getOpenInventory().getTitle());
            assertEquals(45, a.getOpenInventory().getTopInventory().getSize());
            assertEquals("No Active Auction", name(a, 4));
            assertEquals("Empty Queue Slot", name(a, 40));
            // Slot 28 is no longer a queue slot and 13 is no longer the active slot, so both show
            // the fill item.
            assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(a, 28).getType());
            assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(a, 13).getType());
            ts.run(a, "ia list arena");
            assertEquals("Market-arena", a.getOpenInventory().getTitle());
            assertEquals(45, a.getOpenInventory().getTopInventory().getSize());
        }
    }

    @Test
    void queueAdminCommandsRefuseOutOfRangeAndDuplicateSlots() throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer a = queueAdmin(ts);
            String before = Files.readString(ts.file("guis/auction_queue.yml"));
            // Rows are accepted from 1 to 6, and slots from 0 to 53, the range of a six-row chest.
            String rows = "Rows must be between 1 and 6.", slot = "Slot must be between 0 and 53.";
            expect(ts, a, "setrows 0", rows, "setrows 7", rows, "setactiveslot -1", slot, "setactiveslot 54", slot,
                    "addqueueslot 54", slot, "addqueueslot 28", "Slot 28 is already in the queue!",
                    "removequeueslot 13", "Slot 13 is not in the queue!", "fillemptyslot", "Hold an item in your hand to set as the fill item!");
            // None of the refused commands changed the layout file.
            assertEquals(before, Files.readString(ts.file("guis/auction_queue.yml")));
        }
    }
}
