/*
 * Lets admins inspect and change the auction queue GUI layout through subcommands. Each setter
 * fetches the queue config from the plugin at call time, changes it in place and saves it
 * immediately, so edits persist without a reload. The edit subcommand toggles an editor session in
 * GuiEditorManager and passes it a callback that builds the GUI from the current config; preview
 * opens an AuctionQueueGUI without saving anything. Row and slot arguments are range-checked here
 * before they reach the config.
 */
package com.github.velvivel.command.admin;

import com.github.velvivel.Core;
import com.github.velvivel.command.suggestions.RowsSuggestionProvider;
import com.github.velvivel.command.suggestions.SlotSuggestionProvider;
import com.github.velvivel.config.AuctionConfig;
import com.github.velvivel.gui.AuctionQueueGUI;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.SuggestWith;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.manager.GuiEditorManager;
import com.github.velvivel.util.MessageUtils;
import com.github.velvivel.wrapper.IFGuiWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Admin commands for managing the auction queue GUI.
 * Handles /ia admin queue commands.
 */
public class AuctionGuiCommand implements OrphanCommand {

    private final Core plugin;
    private final AuctionConfig auctionConfig;

    // Constructor injection for all dependencies
    public AuctionGuiCommand(Core plugin, AuctionConfig auctionConfig) {
        this.plugin = plugin;
        this.auctionConfig = auctionConfig;
    }

    /**
     * /ia admin queue preview
     */
    @Subcommand("admin queue preview")
    @CommandPermission("iauction.admin.queue.preview")
    @Description("Preview the auction queue GUI")
    public void previewQueueGui(Player player) {
        // Built with "preview" as its second argument; the player sees the layout as
        // AuctionQueueGUI renders it.
        var previewGui = new AuctionQueueGUI(plugin, "preview");
        previewGui.open(player);
        MessageUtils.sendMessage(player, "<green>Preview opened. This shows how players see the auction queue.</green>");
    }

    /**
     * /ia admin queue edit
     */
    @Subcommand("admin queue edit")
    @CommandPermission("iauction.admin.queue.edit")
    @Description("Enter or leave the auction queue GUI editor")
    public void editQueueGui(Player player) {
        GuiEditorManager editor = GuiEditorManager.getInstance();
        // Running the command again acts as a toggle: it ends the session and closes whatever
        // inventory is open.
        if (editor.isEditing(player)) {
            editor.stopEditing(player);
            player.closeInventory();
            return;
        }
        var config = plugin.getAuctionQueueConfig();
        // The runnable builds the GUI from the config, with the active-auction display in its slot
        // and the queued-item display in each queue slot. The title's <zone> is filled with
        // "editor", and when the runnable runs is up to GuiEditorManager.
        editor.startEditing(player, config, () -> {
            IFGuiWrapper gui = new IFGuiWrapper(config.getTitle().replace("<zone>", "editor"), config.getRows());
            gui.setItem(config.getActiveAuctionSlot(), config.getActiveAuctionDisplay());
            config.getQueueSlots().forEach(slot -> gui.setItem(slot, config.getQueuedItemDisplay()));
            gui.open(player);
        });
    }

    /**
     * /ia admin queue settitle <title>
     */
    @Subcommand("admin queue settitle")
    @CommandPermission("iauction.admin.queue.settitle")
    @Description("Set the title of the auction queue GUI")
    public void setQueueTitle(Player player, String title) {
        var config = plugin.getAuctionQueueConfig();
        // The title is stored exactly as typed and saved at once.
        config.setTitle(title);
        config.save();
        MessageUtils.sendMessage(player, "<green>Queue GUI title updated!</green>");
    }

    /**
     * /ia admin queue setrows <rows>
     */
    @Subcommand("admin queue setrows")
    @CommandPermission("iauction.admin.queue.setrows")
    @Description("Set the number of rows in the auction queue GUI (1-6)")
    public void setQueueRows(Player player, @SuggestWith(RowsSuggestionProvider.class) int rows) {
        // A chest inventory has 1 to 6 rows of 9 slots, so values such as 0 or 7 are refused.
        if (rows < 1 || rows > 6) {
            MessageUtils.sendMessage(player, "<red>Rows must be between 1 and 6.</red>");
            return;
        }
        var config = plugin.getAuctionQueueConfig();
        config.setRows(rows);
        config.save();
        MessageUtils.sendMessage(player, "<green>Queue GUI rows updated to " + rows + "!</green>");
    }

    /**
     * /ia admin queue setactiveslot <slot>
     */
    @Subcommand("admin queue setactiveslot")
    @CommandPermission("iauction.admin.queue.setactiveslot")
    @Description("Set the slot position for the active auction display")
    public void setActiveSlot(Player player, @SuggestWith(SlotSuggestionProvider.class) int slot) {
        // 54 is the slot count of a six-row GUI (6 × 9), so 0 to 53 covers the largest layout.
        if (slot < 0 || slot >= 54) {
            MessageUtils.sendMessage(player, "<red>Slot must be between 0 and 53.</red>");
            return;
        }
        var config = plugin.getAuctionQueueConfig();
        // Both the display's slot list and the config's active slot are set, so the two stay in
        // agreement.
        config.getActiveAuctionDisplay().setSlots(Arrays.asList(slot));
        config.setActiveAuctionSlot(slot);
        config.save();
        MessageUtils.sendMessage(player, "<green>Active auction slot set to " + slot + "!</green>");
    }

    /**
     * /ia admin queue addqueueslot <slot>
     */
    @Subcommand("admin queue addqueueslot")
    @CommandPermission("iauction.admin.queue.addqueueslot")
    @Description("Add a new slot to the auction queue display")
    public void addQueueSlot(Player player, @SuggestWith(SlotSuggestionProvider.class) int slot) {
        if (slot < 0 || slot >= 54) {
            MessageUtils.sendMessage(player, "<red>Slot must be between 0 and 53.</red>");
            return;
        }
        var config = plugin.getAuctionQueueConfig();
        var queueSlots = config.getQueueSlots();
        // Duplicates are refused, so a slot appears at most once in the queue list.
        if (queueSlots.contains(slot)) {
            MessageUtils.sendMessage(player, "<red>Slot " + slot + " is already in the queue!</red>");
            return;
        }
        // List.add appends the new slot after the existing ones before the config is saved.
        queueSlots.add(slot);
        config.save();
        MessageUtils.sendMessage(player, "<green>Added queue slot " + slot + "!</green>");
    }

    /**
     * /ia admin queue removequeueslot <slot>
     */
    @Subcommand("admin queue removequeueslot")
    @CommandPermission("iauction.admin.queue.removequeueslot")
    @Description("Remove a slot from the auction queue display")
    public void removeQueueSlot(Player player, @SuggestWith(SlotSuggestionProvider.class) int slot) {
        var config = plugin.getAuctionQueueConfig();
        var queueSlots = config.getQueueSlots();
        // Integer.valueOf selects remove(Object), so slot number 7 is removed rather than the
        // element at index 7; false means the slot was not listed, so no range check is needed.
        if (!queueSlots.remove(Integer.valueOf(slot))) {
            MessageUtils.sendMessage(player, "<red>Slot " + slot + " is not in the queue!</red>");
            return;
        }
        config.save();
        MessageUtils.sendMessage(player, "<green>Removed queue slot " + slot + "!</green>");
    }

    /**
     * /ia admin queue fillemptyslot
     */
    @Subcommand("admin queue fillemptyslot")
    @CommandPermission("iauction.admin.queue.fillemptyslot")
    @Description("Set the item to fill empty GUI slots (hold item in hand)")
    public void fillEmptySlot(Player player) {
        var hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            MessageUtils.sendMessage(player, "<red>Hold an item in your hand to set as the fill item!</red>");
            return;
        }

        var config = plugin.getAuctionQueueConfig();
        // Only the material, name and lore of the held item are copied; amount, enchantments and
        // other meta are not.
        var fillSlot = config.getFillEmptySlot();

        // Update fill slot configuration with the held item's properties
        fillSlot.setMaterial(hand.getType().name());

        // Extract display name
        var meta = hand.getItemMeta();
        // Without a custom name, the fill name is set to a single space instead of keeping the
        // previous fill item's name.
        if (meta != null && meta.hasDisplayName()) {
            var displayName = meta.displayName();
            if (displayName != null) {
                // Adventure components are flattened to legacy section-sign codes, so a red name
                // becomes §c followed by the text.
                String legacyName = LegacyComponentSerializer
                        .legacySection().serialize(displayName);
                fillSlot.setDisplayName(legacyName);
            } else {
                fillSlot.setDisplayName(" ");
            }
        } else {
            fillSlot.setDisplayName(" ");
        }

        // Extract lore
        if (meta != null && meta.hasLore()) {
            // Each lore line is serialized separately, which keeps line order and colours.
            var loreComponents = meta.lore();
            if (loreComponents != null) {
                var loreStrings = new ArrayList<String>();
                for (var component : loreComponents) {
                    String legacyLine = LegacyComponentSerializer
                            .legacySection().serialize(component);
                    loreStrings.add(legacyLine);
                }
                fillSlot.setLore(loreStrings);
            } else {
                // An empty list clears any lore left over from a previous fill item.
                fillSlot.setLore(Arrays.asList());
            }
        } else {
            // Same reset as above when the item has no lore at all.
            fillSlot.setLore(Arrays.asList());
        }

        // Material, name and lore are saved together in one write.
        config.save();
        MessageUtils.sendMessage(player, "<green>Fill item updated! Empty GUI slots will now display this item.</green>");
    }
}
