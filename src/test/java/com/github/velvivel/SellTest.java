/*
 * Checks the /ia sell command end to end. A listing takes exactly one item from the held stack,
 * writes an ACTIVE row and becomes the zone's running auction at the start price, while an item
 * swapped out before any tick runs is refused and left in place. The second test walks the
 * refusals in the order the command makes them: price, zone, held item, blacklist, then listing
 * limit.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SellTest {

    @Test
    void sellsOneHeldItemIntoTheZone(@TempDir Path dir) throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Seller", "iauction.sell");
            p.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 2));
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "Successfully listed! Your item is in the arena queue.");
            // Only one of the two diamonds is taken; the rest stays in hand.
            assertEquals(new ItemStack(Material.DIAMOND, 1), p.getInventory().getItemInMainHand());
            Map<String, Object> row = ts.query("SELECT * FROM ia_active_auctions").get(0);
            assertEquals(Map.of("owner_uuid", p.getUniqueId().toString(), "zone_id", "arena", "status", "ACTIVE"),
                    Map.of("owner_uuid", row.get("owner_uuid"), "zone_id", row.get("zone_id"), "status", row.get("status")));
            // Reading the engine's running auction for arena confirms the listing started rather
            // than only being queued.
            Object auction = ts.call(ts.call(ts.plugin(), "getAuctionEngine"), "getActiveAuction", "arena");
            assertEquals(new ItemStack(Material.DIAMOND, 1), ts.call(auction, "getItem"));
            assertEquals(100.0, ts.call(auction, "getCurrentPrice"));
            // Dispatched without ticking, then the diamond is moved to slot 1 and stone put in
            // hand before any tick runs; the command must refuse and leave both stacks where they
            // are.
            ts.server.dispatch(p, "ia sell 100");
            p.getInventory().setItem(1, p.getInventory().getItemInMainHand());
            p.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
            ts.awaitMessage(p, "You must hold the item you want to auction in your hand!");
            assertEquals(List.of(new ItemStack(Material.STONE), new ItemStack(Material.DIAMOND)),
                    List.of(p.getInventory().getItemInMainHand(), p.getInventory().getItem(1)));
            // The row with id 2 must reach COMPLETED, polled through AuctionTest.count.
            ts.await(() -> AuctionTest.count(ts, "SELECT * FROM ia_active_auctions WHERE id = 2 AND status = 'COMPLETED'") == 1);
        }
    }

    @Test
    void refusesInOrderPriceZoneHandBlacklistLimit(@TempDir Path dir) throws Exception {
        TestServer.write(dir, "zones/arena.yml", TestServer.ZONE);
        TestServer.write(dir, "blacklisted_items.yml", "blacklistedItems:\n  - type: DIAMOND\n");
        try (TestServer ts = TestServer.start(dir)) {
            // With iauction.place.order.1 and iauction.place.order.3 granted, the limit reached
            // below is 3.
            StandInPlayer p = ts.join("Seller", "iauction.sell", "iauction.place.order.1", "iauction.place.order.3");
            // 20,64,20 lies outside the zone box, which spans 0 to 10 on x and z.
            ts.server.teleport(p, 20, 64, 20);
            ts.run(p, "ia sell 0");
            ts.awaitMessage(p, "Start price must be a positive number.");
            ts.run(p, "ia sell -5");
            ts.awaitMessage(p, "Start price must be a positive number.");
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "You must stand in an auction zone to list an item!");
            // x 11.5 is just past the box's edge at 10, so the refusal still applies.
            ts.server.teleport(p, 11.5, 64, 5.5);
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "You must stand in an auction zone to list an item!");
            // Inside the box, but the hand is still empty.
            ts.server.teleport(p, 10.5, 64, 10.5);
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "You must hold the item you want to auction in your hand!");
            p.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 5));
            // Three listings take one stone each, leaving two and reaching the limit of 3.
            for (int i = 0; i < 3; i++) {
                ts.run(p, "ia sell 100");
                ts.awaitMessage(p, "Successfully listed!");
            }
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "You have reached your auction limit (3/3). Wait for auctions to complete.");
            // The diamond hits the blacklist refusal although the limit is also reached, so the
            // blacklist is checked first.
            p.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 1));
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "This item is blacklisted and cannot be auctioned!");
            // The refused diamond stays in hand.
            assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
            ts.server.tick(20);
            // After twenty ticks only the three stone listings exist; no refusal wrote a row.
            assertEquals(3, ts.query("SELECT * FROM ia_active_auctions").size());
        }
    }
}
