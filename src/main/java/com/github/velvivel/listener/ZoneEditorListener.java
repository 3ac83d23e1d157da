/*
 * Runs a per-player zone selection workflow that only acts on players with an editor session.
 * While a session exists, block clicks are cancelled, and the session's mode decides whether a
 * click records the first corner, the second corner or the podium. A left-click in Pos1 mode sets
 * Pos1 and moves to Pos2 mode. A right-click then sets Pos2 (or the podium in podium mode), saves
 * a draft and reopens the editor GUI. Block breaking is blocked during active selection, and the
 * session ends when the player quits.
 */
package com.github.velvivel.listener;

import com.github.velvivel.config.VecData;
import com.github.velvivel.gui.ZoneEditorGUI;
import com.github.velvivel.manager.ZoneManager;
import com.github.velvivel.model.ZoneSelectionSession;
import com.github.velvivel.util.MessageUtils;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Global listener for the zone editor workflow.
 * Only intercepts events when the player has an active editor session.
 */
public final class ZoneEditorListener implements Listener {

    private final JavaPlugin plugin;
    private final ZoneManager zoneManager;

    public ZoneEditorListener(JavaPlugin plugin, ZoneManager zoneManager) {
        this.plugin = plugin;
        this.zoneManager = zoneManager;
    }

    // ------------------------------------------------------------------ //
    //  Block interaction — pos1/pos2/podium selection
    // ------------------------------------------------------------------ //

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Off-hand events are dropped, so a click that fires once per hand is handled a single
        // time.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ZoneSelectionSession session = zoneManager.getSession(player);
        if (session == null) return;  // Not in editor — ignore

        // In edit mode: cancel every interaction
        event.setCancelled(true);

        ZoneSelectionSession.SelectionMode mode = session.getMode();

        // If NONE mode, block all interactions and remind the player
        if (mode == ZoneSelectionSession.SelectionMode.NONE) {
            MessageUtils.sendMessage(player, "<red>You're currently in edit mode. To cancel \"/iauction zone cancel\"</red>");
            return;
        }

        // Timeout check
        if (session.isTimedOut()) {
            // An expired session is ended here, and this click sets nothing.
            zoneManager.endSession(player);
            MessageUtils.sendMessage(player, "<red>Zone editor session timed out (5 minutes). Use <bold>/ia zone edit</bold> to re-open.</red>");
            return;
        }

        Action action = event.getAction();
        boolean isBlockClick = action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK;
        // Air clicks stay cancelled but change nothing.
        if (!isBlockClick || event.getClickedBlock() == null) return;

        Location clickedLoc = event.getClickedBlock().getLocation();

        // Pos1 flow
        if (mode == ZoneSelectionSession.SelectionMode.REGION_POS1 && action == Action.LEFT_CLICK_BLOCK) {
            session.setPos1(VecData.of(clickedLoc));
            // Advancing the mode makes the next matching right-click record the opposite corner.
            session.setMode(ZoneSelectionSession.SelectionMode.REGION_POS2);
            MessageUtils.sendMessage(player, "<aqua>Pos1</aqua> <gray>set to</gray> <white>" + formatLoc(clickedLoc) + "</white>");
            MessageUtils.sendMessage(player, "<green>Now <bold>Right-click</bold> a block to set <aqua>Pos2</aqua>.</green>");
            return;
        }

        // Pos2 flow
        if (mode == ZoneSelectionSession.SelectionMode.REGION_POS2 && action == Action.RIGHT_CLICK_BLOCK) {
            session.setPos2(VecData.of(clickedLoc));
            // Returning to NONE makes later clicks hit the edit-mode reminder instead of
            // overwriting Pos2.
            session.setMode(ZoneSelectionSession.SelectionMode.NONE);
            MessageUtils.sendMessage(player, "<aqua>Pos2</aqua> <gray>set to</gray> <white>" + formatLoc(clickedLoc) + "</white>");
            // The draft is saved before the GUI is rebuilt, so the new GUI is created after the
            // recorded position is in the draft.
            zoneManager.saveDraft(player);
            reopenGui(player, session.getZoneId());
            return;
        }

        // Podium flow
        if (mode == ZoneSelectionSession.SelectionMode.PODIUM && action == Action.RIGHT_CLICK_BLOCK) {
            session.setPodium(VecData.of(clickedLoc));
            session.setMode(ZoneSelectionSession.SelectionMode.NONE);
            MessageUtils.sendMessage(player, "<gold>Podium</gold> <gray>set to</gray> <white>" + formatLoc(clickedLoc) + "</white>");
            zoneManager.saveDraft(player);
            reopenGui(player, session.getZoneId());
            return;
        }
    }

    // ------------------------------------------------------------------ //
    //  Block break — cancel while selecting
    // ------------------------------------------------------------------ //

    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ZoneSelectionSession session = zoneManager.getSession(player);
        if (session == null) return;
        // In explicit selection mode: cancel block break
        if (session.getMode() != ZoneSelectionSession.SelectionMode.NONE) {
            MessageUtils.sendMessage(player, "<red>You're currently in edit mode. To cancel \"/iauction zone cancel\"</red>");
            event.setCancelled(true);
            return;
        }
    }

    // ------------------------------------------------------------------ //
    //  Disconnect — clean up session
    // ------------------------------------------------------------------ //

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // This is called for every quitting player, including those with no session.
        zoneManager.endSession(event.getPlayer());
    }

    // ------------------------------------------------------------------ //
    //  Helpers
    // ------------------------------------------------------------------ //

    private void reopenGui(Player player, String zoneId) {
        ZoneEditorGUI gui = new ZoneEditorGUI(zoneManager, zoneId);
        // Opening is scheduled as a task on the server scheduler instead of being done directly
        // inside the event handler.
        plugin.getServer().getScheduler().runTask(plugin, () -> gui.open(player));
    }

    private String formatLoc(Location loc) {
        // Block locations have whole-number coordinates, so %.0f prints them without decimals, for
        // example 10.0, 64.0 and -3.0 become "10, 64, -3".
        return String.format("%.0f, %.0f, %.0f", loc.getX(), loc.getY(), loc.getZ());
    }
}
