/*
 * Builds a three-row chest menu in which a player edits one auction zone's region corners and
 * podium and then saves the zone. open reads the player's selection session from the ZoneManager
 * and shows its current Pos1, Pos2 and podium in the button lore. The region and podium buttons
 * store a selection mode on that session and close the menu. The save button hands the session to
 * applySessionToZone, which receives only the player. Both click handlers fetch the session again
 * through requireSession, which stops the action if the session has gone.
 */
package com.github.velvivel.gui;

import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.config.VecData;
import com.github.velvivel.interactiveauction.libs.inventoryframework.adventuresupport.TextHolder;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.GuiItem;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.type.ChestGui;
import com.github.velvivel.interactiveauction.libs.inventoryframework.pane.StaticPane;
import com.github.velvivel.manager.ZoneManager;
import com.github.velvivel.model.ZoneSelectionSession;
import com.github.velvivel.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for editing an auction zone: region, podium and save.
 * Works on the player's {@link ZoneSelectionSession}.
 */
public class ZoneEditorGUI {

    /**
     * Row count of the chest, which gives 27 slots. The pane below spans all 9 columns by these
     * rows, and the buttons sit on the middle row, y = 1.
     */
    private static final int ROWS = 3;

    private final ZoneManager zoneManager;
    /**
     * Used only in the title and the chat messages. Saving works from the session that zoneManager
     * holds for the player.
     */
    private final String zoneId;

    public ZoneEditorGUI(ZoneManager zoneManager, String zoneId) {
        this.zoneManager = zoneManager;
        this.zoneId = zoneId;
    }

    public void open(Player player) {
        // The session may be null. The lore then shows every point as not set, and a click reports
        // the missing session instead of acting.
        ZoneSelectionSession session = zoneManager.getSession(player);
        VecData pos1 = session != null ? session.getPos1() : null;
        VecData pos2 = session != null ? session.getPos2() : null;
        VecData podium = session != null ? session.getPodium() : null;

        ChestGui gui = new ChestGui(ROWS, TextHolder.deserialize("Zone Editor: " + zoneId));
        // Cancels every click in the menu so the buttons cannot be taken out of the chest.
        gui.setOnGlobalClick(e -> e.setCancelled(true));

        // One static pane covers the whole chest. The buttons go at x 2, 4 and 6 of row 1, and the
        // other slots stay empty.
        StaticPane pane = new StaticPane(0, 0, 9, ROWS);
        gui.addPane(pane);

        // Region
        pane.addItem(new GuiItem(
                buildButton(Material.STONE, "<aqua><bold>Set Region</bold></aqua>", List.of(
                        MessageUtils.parse("<gray>Pos1: " + formatVec(pos1) + "</gray>"),
                        MessageUtils.parse("<gray>Pos2: " + formatVec(pos2) + "</gray>"),
                        MessageUtils.parse(" "),
                        MessageUtils.parse("<yellow>Click to select the region</yellow>"))),
                e -> startPick((Player) e.getWhoClicked(), ZoneSelectionSession.SelectionMode.REGION_POS1,
                        "<green><bold>Left-click</bold> a block to set <aqua>Pos1</aqua>.</green>")
        ), 2, 1);

        // Podium
        pane.addItem(new GuiItem(
                buildButton(Material.GOLD_BLOCK, "<gold><bold>Set Podium</bold></gold>", List.of(
                        MessageUtils.parse("<gray>Podium: " + formatVec(podium) + "</gray>"),
                        MessageUtils.parse(" "),
                        MessageUtils.parse("<yellow>Click to select the podium</yellow>"))),
                e -> startPick((Player) e.getWhoClicked(), ZoneSelectionSession.SelectionMode.PODIUM,
                        "<green><bold>Right-click</bold> a block to set the <gold>Podium</gold>.</green>")
        ), 4, 1);

        // Save
        pane.addItem(new GuiItem(
                buildButton(Material.EMERALD_BLOCK, "<green><bold>Save Zone</bold></green>", List.of(
                        MessageUtils.parse("<gray>Saves the zone; it becomes active</gray>"),
                        MessageUtils.parse("<gray>once Pos1, Pos2 and Podium are set.</gray>"))),
                e -> handleSaveClick((Player) e.getWhoClicked())
        ), 6, 1);

        gui.show(player);
    }

    private void startPick(Player player, ZoneSelectionSession.SelectionMode mode, String instruction) {
        ZoneSelectionSession session = requireSession(player);
        if (session == null) return;

        // The chosen mode stays on the session after the menu closes. The instruction then tells
        // the player which click to make next.
        session.setMode(mode);
        player.closeInventory();
        MessageUtils.sendMessage(player, instruction);
    }

    private void handleSaveClick(Player player) {
        // Stops when the session has ended since the menu opened. requireSession has already
        // closed the menu and told the player.
        if (requireSession(player) == null) return;

        // Returns null when the zone can no longer be found. Otherwise it returns the zone with
        // the session applied, whether or not it is active.
        AuctionZone zone = zoneManager.applySessionToZone(player);
        player.closeInventory();

        if (zone == null) {
            MessageUtils.sendMessage(player, "<red>Zone '<bold>" + zoneId + "</bold>' no longer exists.</red>");
            return;
        }

        // Only an active zone ends the session. A draft keeps the session, so the player can go on
        // picking points and save again.
        if (zone.isActive()) {
            zoneManager.endSession(player);
            MessageUtils.sendMessage(player, "<green>Zone '<bold>" + zoneId + "</bold>' saved and active.</green> " + zone.getStatusTag());
            return;
        }

        // Lists each point the saved zone still lacks, in Pos1, Pos2, Podium order. For example, a
        // zone with only Pos1 set gives "Still missing: Pos2, Podium".
        List<String> missing = new ArrayList<>();
        if (!isSet(zone.getPos1())) missing.add("Pos1");
        if (!isSet(zone.getPos2())) missing.add("Pos2");
        if (!isSet(zone.getPodiumLocation())) missing.add("Podium");

        MessageUtils.sendMessage(player, "<yellow>Zone '<bold>" + zoneId + "</bold>' saved as a draft.</yellow> " + zone.getStatusTag());
        // An inactive zone can still have all three points set, and then only the draft line is
        // sent.
        if (!missing.isEmpty()) {
            MessageUtils.sendMessage(player, "<gray>Still missing:</gray> <red>" + String.join(", ", missing) + "</red>");
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private ZoneSelectionSession requireSession(Player player) {
        // Shared check for both click handlers. If there is no session, it closes the menu, names
        // the command that starts one, and returns null so the caller stops.
        ZoneSelectionSession session = zoneManager.getSession(player);
        if (session == null) {
            player.closeInventory();
            MessageUtils.sendMessage(player, "<red>You don't have an active editing session. Use <bold>/ia zone edit " + zoneId + "</bold>.</red>");
        }
        return session;
    }

    /**
     * A point counts only when it is present and its isSet is true, so a VecData that exists but
     * is unset is treated like null.
     */
    private boolean isSet(VecData vec) {
        return vec != null && vec.isSet();
    }

    private String formatVec(VecData vec) {
        if (!isSet(vec)) return "<red>not set</red>";
        // The whole-number format rounds each axis, so (12.6, 64.0, -3.4) shows as "13, 64, -3".
        return "<white>" + String.format("%.0f, %.0f, %.0f", vec.getX(), vec.getY(), vec.getZ()) + "</white>";
    }

    // ── Builders ─────────────────────────────────────────────────────────────

    private ItemStack buildButton(Material mat, String name, List<Component> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Without item meta the button is returned as a bare item, with no name or lore.
        if (meta != null) {
            meta.displayName(MessageUtils.parse(name));
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
