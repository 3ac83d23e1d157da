/*
 * Manages auction zones through subcommands backed by ZoneManager. create registers a draft in the
 * player's current world and edit reuses an existing zone; both start a selection session for the
 * player and schedule a ZoneEditorGUI to open. cancel ends that session, list prints each zone
 * with its status and world, and delete removes a zone and reports whether its file removal
 * failed.
 */
package com.github.velvivel.command.admin;

import com.github.velvivel.Core;
import com.github.velvivel.command.suggestions.ZoneSuggestionProvider;
import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.gui.ZoneEditorGUI;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.SuggestWith;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.manager.ZoneManager;
import com.github.velvivel.model.ZoneSelectionSession;
import com.github.velvivel.util.MessageUtils;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Handles all {@code /ia zone ...} subcommands for zone management.
 */
public class AuctionZoneCommand implements OrphanCommand {

    private final Core plugin;
    /**
     * Captured once at construction, so the plugin's zone manager must exist before this command
     * is created.
     */
    private final ZoneManager zoneManager;

    public AuctionZoneCommand(Core plugin) {
        this.plugin = plugin;
        this.zoneManager = plugin.getZoneManager();
    }

    /**
     * /ia zone create <id>
     * Creates a new zone draft and opens the Zone Editor GUI.
     */
    @Subcommand("zone create")
    @CommandPermission("iauction.admin.zone")
    @Description("Creates a new auction zone draft and opens the Zone Editor GUI.")
    public void create(Player player, String id) {
        // Ids already in use are refused, so a draft never replaces an existing zone; the message
        // points to edit instead.
        if (zoneManager.hasZone(id)) {
            MessageUtils.sendMessage(
                    player,
                    "<red>Zone '<bold>" + id + "</bold>' already exists! Use <bold>/ia zone edit " + id + "</bold> to edit it.</red>");
            return;
        }

        String worldName = player.getWorld().getName();
        // The draft records the player's current world, and the session ties the player to this id
        // before the GUI opens.
        zoneManager.createDraft(id, worldName);
        zoneManager.startSession(player, id);

        MessageUtils.sendMessage(player, "<green>Zone '<bold>" + id + "</bold>' created.</green> <gray>Opening editor GUI…</gray>");

        // Open the Zone Editor GUI on the next tick
        plugin.getServer().getScheduler().runTask(plugin, () -> new ZoneEditorGUI(zoneManager, id).open(player));
    }

    /**
     * /ia zone edit <id>
     * Opens the Zone Editor GUI for an existing zone.
     */
    @Subcommand("zone edit")
    @CommandPermission("iauction.admin.zone")
    @Description("Opens the Zone Editor GUI for an existing zone.")
    public void edit(Player player, @SuggestWith(ZoneSuggestionProvider.class) String id) {
        // Unknown ids are refused before a session starts, so the editor never opens for a missing
        // zone.
        if (!zoneManager.hasZone(id)) {
            MessageUtils.sendMessage(
                    player,
                    "<red>Zone '<bold>" + id + "</bold>' does not exist. Use <bold>/ia zone create " + id + "</bold> to create it.</red>");
            return;
        }

        // This command does not end any earlier session before starting this one; that case is
        // left to ZoneManager.
        zoneManager.startSession(player, id);
        MessageUtils.sendMessage(player, "<aqua>Opening Zone Editor GUI for '<bold>" + id + "</bold>'…</aqua>");

        plugin.getServer().getScheduler().runTask(plugin, () -> new ZoneEditorGUI(zoneManager, id).open(player));
    }

    /**
     * /ia zone cancel
     * Cancels the current editing session and returns to normal mode.
     */
    @Subcommand("zone cancel")
    @CommandPermission("iauction.admin.zone")
    @Description("Cancels the current zone editing session and returns to normal mode.")
    public void cancel(Player player) {
        // Read before ending the session, so its zone id is still available for the message below.
        ZoneSelectionSession session = zoneManager.getSession(player);
        if (session == null) {
            MessageUtils.sendMessage(player, "<red>You don't have an active zone editing session.</red>");
            return;
        }

        zoneManager.endSession(player);
        // Closes the open inventory, such as the editor GUI, together with the session.
        player.closeInventory();
        MessageUtils.sendMessage(
                player,
                "<yellow>Zone editing session for '<bold>" + session.getZoneId() + "</bold>' cancelled.</yellow>");
    }

    /**
     * /ia zone list
     * Lists all registered zones.
     */
    @Subcommand("zone list")
    @CommandPermission("iauction.admin.zone")
    @Description("Lists all registered auction zones with their status.")
    public void list(Player player) {
        Map<String, AuctionZone> zones = zoneManager.getZones();

        // An empty registry gets a single gray line instead of a header with nothing under it.
        if (zones.isEmpty()) {
            MessageUtils.sendMessage(player, "<gray>No zones registered yet.</gray>");
            return;
        }

        MessageUtils.sendMessage(player, "<aqua><bold>── Auction Zones ──</bold></aqua>");
        for (Map.Entry<String, AuctionZone> entry : zones.entrySet()) {
            AuctionZone zone = entry.getValue();

            // A zone without a recorded world shows a red question mark instead of printing null.
            String world = zone.getWorld() != null ? zone.getWorld() : "<red>?</red>";

            // Each line points to the edit command for its zone, e.g. "» market [status] (world) —
            // /ia zone edit market", always written with /ia.
            MessageUtils.sendRawMessage(
                    player,
                    "  <gray>»</gray> <white><bold>"
                            + entry.getKey() + "</bold></white> "
                            + zone.getStatusTag()
                            + " <dark_gray>(" + world + ")</dark_gray> "
                            + "<gray>— /ia zone edit " + entry.getKey() + "</gray>");
        }
    }

    /**
     * /ia zone delete <id>
     * Permanently deletes a zone.
     */
    @Subcommand("zone delete")
    @CommandPermission("iauction.admin.zone")
    @Description("Permanently deletes a zone and its file.")
    public void delete(Player player, @SuggestWith(ZoneSuggestionProvider.class) String id) {
        // Checked first, so deleteZone is only called for ids the manager knows.
        if (!zoneManager.hasZone(id)) {
            MessageUtils.sendMessage(player, "<red>Zone '<bold>" + id + "</bold>' does not exist.</red>");
            return;
        }

        // A false result is reported as the zone being removed from memory while its file deletion
        // failed.
        boolean deleted = zoneManager.deleteZone(id);
        if (deleted) {
            MessageUtils.sendMessage(player, "<green>Zone '<bold>" + id + "</bold>' deleted successfully.</green>");
        } else {
            MessageUtils.sendMessage(
                    player,
                    "<red>Zone '<bold>" + id + "</bold>' removed from memory, but file deletion failed.</red>");
        }
    }
}
