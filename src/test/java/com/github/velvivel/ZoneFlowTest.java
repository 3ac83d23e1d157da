/*
 * Exercises the zone editor. An admin creates a zone, picks its region with left and right block
 * clicks, places the podium and saves; the zone survives a restart and accepts a sale. The second
 * test covers saving without a podium as a draft, duplicate and unknown names, cancelling, the
 * five-minute session timeout, a quit ending the session, and deleting. REGION, PODIUM and SAVE
 * are the editor inventory slots the tests click.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.event.block.Action;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZoneFlowTest {
    static final int REGION = 11, PODIUM = 13, SAVE = 15;

    static String title(StandInPlayer p) { return p.getOpenInventory().getTitle(); }

    /**
     * Clicks the region slot, then left-clicks 0,60,0 and right-clicks 10,70,10 as the two
     * corners, the same box as TestServer.ZONE; one tick lets the editor reopen.
     */
    static void pickRegion(TestServer ts, StandInPlayer p) {
        ts.server.clickSlot(p, REGION, null);
        ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 0, 60, 0);
        ts.server.clickBlock(p, Action.RIGHT_CLICK_BLOCK, 10, 70, 10);
        ts.server.tick(1);
    }

    @Test
    void adminCreatesPicksAndSavesAnActiveZone(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Admin", "iauction.admin.zone");
            ts.run(p, "ia zone create arena");
            assertEquals("Zone Editor: arena", title(p));
            // create writes the file at once, as a draft with active: false.
            String draft = Files.readString(ts.file("zones/arena.yml"));
            assertTrue(draft.contains("world: world") && draft.contains("active: false"), draft);
            ts.server.tick(10);
            // With no region picked yet, ten ticks draw no particles.
            assertEquals(0, p.getParticleCount());
            pickRegion(ts, p);
            assertEquals("Zone Editor: arena", title(p));
            assertTrue(Files.readString(ts.file("zones/arena.yml")).contains("x: 10.0"));
            int particles = p.getParticleCount();
            ts.server.tick(10);
            // With a region set, ten more ticks draw particles, so the count grows.
            assertTrue(p.getParticleCount() > particles);
            ts.server.clickSlot(p, PODIUM, null);
            // breakBlock returns true: a block break while picking the podium is not cancelled.
            assertTrue(ts.server.breakBlock(p, 3, 60, 3));
            // Right-clicking 5,60,5 sets the podium, matching TestServer.ZONE.
            ts.server.clickBlock(p, Action.RIGHT_CLICK_BLOCK, 5, 60, 5);
            ts.server.tick(1);
            // Clearing here leaves only the save reply to check.
            p.clearMessages();
            ts.server.clickSlot(p, SAVE, null);
            assertTrue(TestServer.saw(p, "Zone 'arena' saved and active. [ACTIVE]"), p.getMessages().toString());
            ts.run(p, "ia zone list");
            assertTrue(TestServer.saw(p, "arena [ACTIVE] (world)"), p.getMessages().toString());
        }
        // A fresh start in the same folder reloads the saved file, lists the zone as active and
        // accepts a sale in it.
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Admin", "iauction.admin.zone", "iauction.sell");
            ts.run(p, "ia zone list");
            assertTrue(TestServer.saw(p, "arena [ACTIVE] (world)"), p.getMessages().toString());
            p.getInventory().setItemInMainHand(new org.bukkit.inventory.ItemStack(org.bukkit.Material.DIAMOND));
            ts.run(p, "ia sell 100");
            ts.awaitMessage(p, "Successfully listed! Your item is in the arena queue.");
        }
    }

    @Test
    void draftRefusalsCancelQuitAndDelete(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer p = ts.join("Admin");
            // Op status stands in for the permission nodes granted in the first test.
            p.setOp(true);
            ts.run(p, "ia zone create arena");
            pickRegion(ts, p);
            p.clearMessages();
            ts.server.clickSlot(p, SAVE, null);
            // Saving without a podium stores a draft and names what is still missing.
            assertTrue(TestServer.saw(p, "saved as a draft. [DRAFT]") && TestServer.saw(p, "Still missing: Podium"), p.getMessages().toString());
            ts.run(p, "ia zone create arena");
            assertTrue(TestServer.saw(p, "Zone 'arena' already exists!"));
            ts.run(p, "ia zone edit nope");
            assertTrue(TestServer.saw(p, "Zone 'nope' does not exist."));
            // clickBlock gives true while a session is open and false after cancel, timeout or
            // quit, which the checks below rely on.
            assertTrue(ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 1, 60, 1));
            ts.run(p, "ia zone cancel");
            assertTrue(TestServer.saw(p, "Zone editing session for 'arena' cancelled."));
            assertFalse(ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 1, 60, 1));
            ts.run(p, "ia zone cancel");
            assertTrue(TestServer.saw(p, "You don't have an active zone editing session."));
            ts.run(p, "ia zone edit arena");
            ts.server.clickSlot(p, REGION, null);
            Object session = ts.call(ts.call(ts.plugin(), "getZoneManager"), "getSession", p);
            java.lang.reflect.Field started = session.getClass().getDeclaredField("setupStartTime");
            started.setAccessible(true);
            // Backdates the private start time by 301 seconds, one past five minutes, so the next
            // click ends the session with the timeout message.
            started.setLong(session, System.currentTimeMillis() - 301_000);
            ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 1, 60, 1);
            assertTrue(TestServer.saw(p, "Zone editor session timed out (5 minutes)."), p.getMessages().toString());
            assertFalse(ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 1, 60, 1));
            ts.run(p, "ia zone edit arena");
            // Quitting with a session open ends it; after rejoining, block clicks are no longer
            // taken by the editor.
            ts.server.quit(p);
            p = ts.join("Admin");
            p.setOp(true);
            assertFalse(ts.server.clickBlock(p, Action.LEFT_CLICK_BLOCK, 1, 60, 1));
            ts.run(p, "ia zone delete arena");
            // Deleting removes the zone file, and the list then reports no zones.
            assertFalse(Files.exists(ts.file("zones/arena.yml")));
            ts.run(p, "ia zone list");
            assertTrue(TestServer.saw(p, "No zones registered yet."), p.getMessages().toString());
        }
    }
}
