/*
 * Tests the queue layout editor. It covers entering and leaving editor mode with /ia admin queue
 * edit, how clicks on menu slots change and save the layout, and that a layout marked not
 * customizable refuses editing.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {

    private static Inventory top(StandInPlayer player) { return player.getOpenInventory().getTopInventory(); }

    @Test
    void editsTheQueueLayoutWithTheItemOnTheCursor(@TempDir Path dir) throws Exception {
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer admin = ts.join("Admin", "iauction.admin.queue.edit");
            ts.run(admin, "ia admin queue edit");
            assertTrue(TestServer.saw(admin, "Entered Auction Queue Editor mode."));
            // In the default layout, slot 13 holds the active-auction item and 28 is a queue slot.
            assertEquals(Material.GOLD_BLOCK, top(admin).getItem(13).getType());
            assertEquals(Material.PAPER, top(admin).getItem(28).getType());

            // A click on the player's own slot 13, mapped to its raw slot, with netherite on the
            // cursor changes nothing.
            ts.server.clickSlot(admin, ((StandInView) admin.getOpenInventory()).rawSlotOfOwn(13), new ItemStack(Material.NETHERITE_BLOCK));
            assertFalse(TestServer.saw(admin, "Changed"));
            // Slot 0 is neither the active slot nor a queue slot, so an empty-cursor click there
            // only shows the command hint.
            ts.server.clickSlot(admin, 0, null);
            assertTrue(TestServer.saw(admin, "Use commands to modify queue slots: /iauction admin queue addqueueslot <slot>"));
            ts.server.clickSlot(admin, 13, new ItemStack(Material.DIAMOND_BLOCK));
            ts.server.clickSlot(admin, 28, new ItemStack(Material.EMERALD));
            assertEquals(Material.DIAMOND_BLOCK, top(admin).getItem(13).getType());
            assertEquals(Material.EMERALD, top(admin).getItem(28).getType());
            // Each material change is written to guis/auction_queue.yml at once, and the netherite
            // never reaches the file.
            String saved = Files.readString(ts.file("guis/auction_queue.yml"));
            assertTrue(saved.contains("material: DIAMOND_BLOCK") && saved.contains("material: EMERALD") && !saved.contains("NETHERITE_BLOCK"), saved);

            // An empty-cursor click on queue slot 29 only selects it.
            ts.server.clickSlot(admin, 29, null);
            assertTrue(TestServer.saw(admin, "Queue slot 29 selected! Hold an item to change material."));
            ts.run(admin, "ia admin queue edit");
            assertTrue(TestServer.saw(admin, "Exited GUI Editor mode."));
            // "Crafting" is the title of the player's own inventory view, so no menu is left open.
            assertEquals("Crafting", admin.getOpenInventory().getTitle());
        }
    }

    @Test
    void refusesAStaticLayout(@TempDir Path dir) throws Exception {
        // The layout file holds nothing but the customizable flag, set to false.
        TestServer.write(dir, "guis/auction_queue.yml", "customizable: false\n");
        try (TestServer ts = TestServer.start(dir)) {
            StandInPlayer admin = ts.join("Admin", "iauction.admin.queue.edit");
            ts.run(admin, "ia admin queue edit");
            assertTrue(TestServer.saw(admin, "This GUI is strictly static and cannot be edited."));
            assertEquals("Crafting", admin.getOpenInventory().getTitle());
        }
    }
}
