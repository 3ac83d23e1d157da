/*
 * End-to-end tests of the auction cycle on a TestServer: listing, bidding through the podium's
 * Interaction entity and chat, payouts, mail and the database rows left behind. start writes the
 * arena zone and a config before booting. sell lists one diamond from the seller's hand per price,
 * and bid performs a podium click, a chat reply and two ticks. only and holo read the first world
 * entity of a type, so they assume one auction is on display at a time.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuctionTest {

    static TestServer start(Path dir, String config) throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        TestServer.write(dir, "config.yml", config);
        return TestServer.start(dir);
    }

    /**
     * Each price lists one diamond from the stack in hand, so the amount should cover the number
     * of prices. Each listing waits for its confirmation before the next is run.
     */
    static StandInPlayer sell(TestServer ts, int amount, String... prices) {
        StandInPlayer p = ts.join("Seller", "iauction.sell");
        p.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, amount));
        for (String price : prices) {
            ts.run(p, "ia sell " + price);
            ts.awaitMessage(p, "Successfully listed!");
        }
        return p;
    }

    /**
     * Takes the first entity of the given type in the world named world, and throws when there is
     * none.
     */
    static <T> T only(TestServer ts, Class<T> type) {
        return type.cast(ts.server.getWorld("world").getEntities().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    static String holo(TestServer ts) {
        return PlainTextComponentSerializer.plainText().serialize(only(ts, TextDisplay.class).text());
    }

    /**
     * Old messages are cleared first, so checks after a bid see only what this bid caused. The two
     * ticks let the chat reply be handled.
     */
    static void bid(TestServer ts, StandInPlayer p, String amount) {
        p.clearMessages();
        ts.server.rightClickEntity(p, only(ts, Interaction.class));
        ts.server.chat(p, amount);
        ts.server.tick(2);
    }

    @Test
    void runsTheAuctionPaysSellerMailsWinnerThenStartsTheNextUntilNoBid(@TempDir Path dir) throws Exception {
        try (TestServer ts = start(dir, "auctionDurationSeconds: 10\npodiumHitboxWidth: 3.0\n")) {
            // Two listings at 100 and 200: the first goes on display and the second waits in the
            // queue.
            StandInPlayer seller = sell(ts, 2, "100", "200");
            assertEquals(new ItemStack(Material.DIAMOND), only(ts, ItemDisplay.class).getItemStack());
            Interaction hitbox = only(ts, Interaction.class);
            // The width 3.0 comes from podiumHitboxWidth in the config written above.
            assertEquals(List.of(3.0f, 2.5f), List.of(hitbox.getInteractionWidth(), hitbox.getInteractionHeight()));
            // "Time Left: 00:1" matches any value from 10 to 19 seconds, so the check holds
            // whatever few ticks have passed since listing.
            assertTrue(holo(ts).startsWith("DIAMOND\nPrice: 100.00\nLeader: -\nTime Left: 00:1"), holo(ts));
            StandInPlayer bidder = ts.join("Bidder");
            StandInPlayer watcher = ts.join("Watcher");
            ts.setBalance(bidder, 1000);
            bid(ts, bidder, "250");
            ts.awaitMessage(bidder, "Bid successful! Current price is now: 250.00");
            ts.awaitMessage(bidder, "Congratulations! You won the DIAMOND for 250.00! Claim it in your mailbox.");
            // The seller is paid 232.50 rather than the full 250.00 winning bid. The watcher never
            // bid but still gets the winner broadcast.
            ts.awaitMessage(seller, "You received 232.50 from the auction of DIAMOND!");
            ts.awaitMessage(watcher, "Bidder won DIAMOND for 250.00 in zone arena!");
            assertEquals(750.0, ts.balance(bidder));
            assertEquals(232.5, ts.balance(seller));
            // The first podium's hitbox is removed once its auction ends.
            assertFalse(hitbox.isValid());
            String win = "SELECT * FROM ia_active_auctions WHERE id = 1 AND status = 'COMPLETED' AND winner_uuid = '"
                    + bidder.getUniqueId() + "' AND final_price = 250.0";
            ts.await(() -> count(ts, win) == 1);
            ts.await(() -> count(ts, "SELECT * FROM ia_players WHERE total_wins = 1 AND total_spent = 250.0 AND uuid = '" + bidder.getUniqueId() + "'") == 1);
            assertEquals(1, count(ts, "SELECT * FROM ia_mail WHERE reason = 'AUCTION_WIN' AND owner_uuid = '" + bidder.getUniqueId() + "'"));
            // Three entities again, for the queued 200.00 listing now on display.
            ts.await(() -> ts.server.getWorld("world").getEntities().size() == 3 && holo(ts).contains("Price: 200.00"));
            ts.awaitMessage(seller, "The auction ended with no bids. The item has been returned to your mailbox.");
            // After the second auction expires unbid and the queue is empty, nothing is left in
            // the world.
            assertEquals(List.of(), ts.server.getWorld("world").getEntities());
            ts.await(() -> count(ts, "SELECT * FROM ia_mail WHERE reason = 'AUCTION_EXPIRED' AND owner_uuid = '" + seller.getUniqueId() + "'") == 1);
            ts.await(() -> count(ts, "SELECT * FROM ia_active_auctions WHERE id = 2 AND status = 'COMPLETED' AND winner_uuid IS NULL") == 1);
            // The unbid auction pays nothing, so the seller's balance stays at the first payout.
            assertEquals(232.5, ts.balance(seller));
        }
    }

    @Test
    void biddingRefusesPromptsOutbidsExtendsAndTimesOut(@TempDir Path dir) throws Exception {
        try (TestServer ts = start(dir, "auctionDurationSeconds: 60\n")) {
            StandInPlayer seller = sell(ts, 1, "100");
            StandInPlayer a = ts.join("Alice");
            StandInPlayer b = ts.join("Bob");
            ts.setBalance(a, 1000);
            ts.setBalance(b, 1000);
            bid(ts, seller, "150");
            assertTrue(TestServer.saw(seller, "You cannot bid on your own item!"));
            // 20, 64, 20 lies outside the arena zone, so the bid is refused. 1, 64, 1 brings the
            // player back inside.
            ts.server.teleport(a, 20, 64, 20);
            bid(ts, a, "150");
            assertTrue(TestServer.saw(a, "You must be in the block's auction zone to bid!"));
            ts.server.teleport(a, 1, 64, 1);
            // Each pair is a chat reply and the message it must produce, and each one ends the
            // conversation. At a price of 100 the message names 200.00 as the bar, and 5000
            // exceeds the 1000 balance.
            String[][] refusals = {{"cancel", "You have cancelled the bid conversation."},
                    {"abc", "Invalid amount entered. Please click the podium to try again."},
                    {"150", "Your bid must exceed the current price + minimum step (200.00)."},
                    {"5000", "You don't have enough money for this bid!"}};
            for (String[] r : refusals) {
                bid(ts, a, r[0]);
                assertTrue(TestServer.saw(a, "Type your bid amount, or type 'cancel' to exit (30s timeout)."));
                ts.awaitMessage(a, r[1]);
                assertFalse(a.isConversing());
            }
            // The refusals left the balance and the displayed price untouched.
            ts.server.tick(20);
            assertEquals(1000.0, ts.balance(a));
            assertTrue(holo(ts).contains("Price: 100.00"), holo(ts));
            // A click with no reply. The prompt's 30-second timeout is 600 ticks, so the
            // conversation is still open at 599 ticks and closed two ticks later.
            ts.server.rightClickEntity(a, only(ts, Interaction.class));
            ts.server.tick(599);
            assertTrue(a.isConversing());
            ts.server.tick(2);
            assertTrue(TestServer.saw(a, "You have cancelled the bid conversation."));
            assertFalse(a.isConversing());
            bid(ts, a, "200");
            ts.awaitMessage(a, "Bid successful! Current price is now: 200.00");
            assertEquals(800.0, ts.balance(a));
            // Bob outbids Alice, so her 200 is refunded and the balances become 1000 and 700.
            bid(ts, b, "300");
            ts.awaitMessage(b, "Bid successful! Current price is now: 300.00");
            ts.awaitMessage(a, "You were outbid! Your bid of 200.00 has been refunded.");
            assertEquals(List.of(1000.0, 700.0), List.of(ts.balance(a), ts.balance(b)));
            ts.await(() -> holo(ts).contains("Price: 300.00\nLeader: Bob"));
            // With Bob out of the zone, the test can show that the extension notice reaches the
            // seller, who is still in the zone, but not Bob.
            ts.server.teleport(b, 20, 64, 20);
            ts.await(() -> holo(ts).endsWith("00:05"));
            // A bid with 00:05 left pushes the end back 15 seconds, to 00:20.
            bid(ts, a, "400");
            assertTrue(holo(ts).endsWith("00:20"), holo(ts));
            ts.awaitMessage(seller, "Auction extended by 15 seconds due to late bid!");
            assertFalse(TestServer.saw(b, "extended"));
            ts.server.shutdown();
            assertEquals(List.of(), ts.server.getWorld("world").getEntities());
            assertTrue(ts.logged("Database connection pool has been closed."));
        }
    }

    @Test
    void refusesABidderAlreadyBiddingInAnotherZone(@TempDir Path dir) throws Exception {
        // The east zone is the arena file with its 0.0, 10.0 and 5.0 values raised by 100, so it
        // lies apart from arena.
        TestServer.write(dir, "zones/east.yml", TestServer.ZONE.replace(": 0.0", ": 100.0").replace(": 10.0", ": 110.0").replace(": 5.0", ": 105.0"));
        try (TestServer ts = start(dir, "auctionDurationSeconds: 60\n")) {
            StandInPlayer seller = sell(ts, 2, "100");
            ts.server.teleport(seller, 101, 64, 101);
            ts.run(seller, "ia sell 100");
            ts.awaitMessage(seller, "Your item is in the east queue.");
            StandInPlayer alice = ts.join("Alice");
            // Podium hitboxes are sorted by x, so the arena podium comes first because east was
            // shifted up.
            List<Interaction> podiums = ts.server.getWorld("world").getEntities().stream()
                    .filter(e -> e instanceof Interaction).map(e -> (Interaction) e).sorted((x, y) -> Double.compare(x.getLocation().getX(), y.getLocation().getX())).toList();
            ts.server.rightClickEntity(alice, podiums.get(0));
            assertTrue(alice.isConversing());
            ts.server.teleport(alice, 101, 64, 101);
            // Alice still has an open bid conversation from the arena podium, so the east podium
            // refuses her.
            ts.server.rightClickEntity(alice, podiums.get(1));
            assertTrue(TestServer.saw(alice, "You are already bidding in another zone!"), alice.getMessages().toString());
        }
    }

    @Test
    void mailsTheQueuedItemsOfADeletedZoneBackToTheSeller(@TempDir Path dir) throws Exception {
        // Two-second auctions: when the zone is deleted, the first listing is active and the
        // second is queued.
        try (TestServer ts = start(dir, "auctionDurationSeconds: 2\n")) {
            StandInPlayer seller = sell(ts, 2, "100", "200");
            seller.grant("iauction.admin.zone");
            ts.run(seller, "ia zone delete arena");
            // Both the active and the queued listing come back as expired mail and are marked
            // completed.
            ts.await(() -> count(ts, "SELECT * FROM ia_mail WHERE reason = 'AUCTION_EXPIRED'") == 2);
            ts.await(() -> count(ts, "SELECT * FROM ia_active_auctions WHERE status = 'COMPLETED'") == 2);
            assertNull(ts.call(ts.call(ts.plugin(), "getAuctionEngine"), "getActiveAuction", "arena"));
        }
    }

    /**
     * Returns -1 on a query error, so the awaits treat it as a mismatch and keep polling.
     */
    static int count(TestServer ts, String sql) {
        try {
            return ts.query(sql).size();
        } catch (Exception e) {
            return -1;
        }
    }
}
