/*
 * Keeps per-player editor sessions for the auction queue GUI and turns clicks in that GUI into
 * material changes saved to the queue config. startEditing refuses configs that are not
 * customizable; otherwise it stores a session with a refresh callback and runs the callback.
 * handleEditorClick then cancels every click and, for the active-auction slot or a queue slot,
 * copies the cursor item's material into the matching display setting, saves it and refreshes.
 * stopEditing drops the session.
 */
package com.github.velvivel.manager;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionQueueConfig;
import com.github.velvivel.util.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Manages the interactive GUI editor system.
 * Allows admins to customize GUI layouts in real-time.
 */
public class GuiEditorManager {

    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static GuiEditorManager instance;
    /**
     * One session per player UUID; calling startEditing again replaces the player's previous
     * session.
     */
    private final Map<UUID, EditorSession> activeEditors = new HashMap<>();

    private GuiEditorManager() {}

    public static GuiEditorManager getInstance() {
        if (instance == null) {
            instance = new GuiEditorManager();
        }
        return instance;
    }

    /**
     * Starts an editor session for a player.
     */
    public void startEditing(Player player, AuctionQueueConfig config, Runnable onRefresh) {
        if (!config.isCustomizable()) {
            player.sendMessage(MessageUtils.parse("<red>This GUI is strictly static and cannot be edited.</red>"));
            return;
        }

        activeEditors.put(player.getUniqueId(), new EditorSession(config, onRefresh));
        player.sendMessage(MessageUtils.parse("<green>Entered Auction Queue Editor mode. <gray>Changes auto-save immediately.</gray>"));
        // The refresh runs at once, so the GUI is redrawn as soon as editing starts.
        onRefresh.run();
    }

    /**
     * Stops editing for a player.
     */
    public void stopEditing(Player player) {
        // Removing a player who has no session changes nothing, but the exit message is still
        // sent.
        activeEditors.remove(player.getUniqueId());
        player.sendMessage(MessageUtils.parse("<red>Exited GUI Editor mode."));
    }

    /**
     * Checks if a player is currently in edit mode.
     */
    public boolean isEditing(Player player) {
        return activeEditors.containsKey(player.getUniqueId());
    }

    /**
     * Handles inventory click events during edit mode.
     */
    public void handleEditorClick(InventoryClickEvent event, Player player) {
        // Cancelled before the session lookup, so a click moves no items even when the player has
        // no session.
        event.setCancelled(true);

        EditorSession session = activeEditors.get(player.getUniqueId());
        if (session == null) return;

        handleAuctionQueueConfigClick(event, player, session.config, session);
    }

    /**
     * Handles editor clicks for AuctionQueueConfig.
     */
    private void handleAuctionQueueConfigClick(InventoryClickEvent event, Player player, 
                                                AuctionQueueConfig config, EditorSession session) {
        // Raw slot numbers run across the top and bottom inventories, so the configured slots are
        // compared with these raw indices.
        int clickedSlot = event.getRawSlot();
        ItemStack cursor = event.getCursor();

        // Check if clicked on active auction slot
        if (clickedSlot == config.getActiveAuctionSlot()) {
            if (cursor != null && cursor.getType() != Material.AIR) {
                // Only the cursor's material name is stored; its amount and meta are ignored.
                config.getActiveAuctionDisplay().setMaterial(cursor.getType().name());
                config.save();
                player.sendMessage(MessageUtils.parse("<green>Changed active auction slot material to <yellow>" + cursor.getType().name() + "</yellow>."));
                session.onRefresh.run();
            } else {
                player.sendMessage(MessageUtils.parse("<green>Active auction slot selected! Hold an item to change material.</green>"));
            }
            return;
        }

        // Check if clicked on queue slots
        if (config.getQueueSlots().contains(clickedSlot)) {
            if (cursor != null && cursor.getType() != Material.AIR) {
                config.getQueuedItemDisplay().setMaterial(cursor.getType().name());
                config.save();
                player.sendMessage(MessageUtils.parse("<green>Changed queue slot material to <yellow>" + cursor.getType().name() + "</yellow>."));
                session.onRefresh.run();
            } else {
                player.sendMessage(MessageUtils.parse("<green>Queue slot " + clickedSlot + " selected! Hold an item to change material.</green>"));
            }
            return;
        }

        // Any other slot clicked with an empty cursor
        if (cursor == null || cursor.getType() == Material.AIR) {
            List<String> aliases = JavaPlugin.getPlugin(Core.class).getAuctionConfig().getCommandAliases();
            player.sendMessage(MessageUtils.parse("<gray>Use commands to modify queue slots: /" + (aliases.isEmpty() ? "iauction" : aliases.get(0)) + " admin queue addqueueslot <slot></gray>"));
        }
    }

    /**
     * Pairs the config being edited with the callback that redraws the GUI after each saved
     * change.
     */
    private static class EditorSession {
        AuctionQueueConfig config;
        Runnable onRefresh;

        EditorSession(AuctionQueueConfig config, Runnable onRefresh) {
            this.config = config;
            this.onRefresh = onRefresh;
        }
    }
}
