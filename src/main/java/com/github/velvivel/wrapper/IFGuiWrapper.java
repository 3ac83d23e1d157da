/*
 * Implements IAuctionGUI on top of an InventoryFramework ChestGui that holds a single StaticPane
 * covering the whole chest. Buttons and display items are built from GuiButtonData in the same
 * way: the material name is resolved with a barrier fallback, the display name and lore are parsed
 * as MiniMessage, and each slot index becomes a column and row in the pane. A global click handler
 * cancels every click unless GuiEditorManager reports the clicking player as editing, in which
 * case the click is passed to the editor.
 */
package com.github.velvivel.wrapper;

import com.github.velvivel.interactiveauction.libs.inventoryframework.adventuresupport.TextHolder;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.GuiItem;
import com.github.velvivel.interactiveauction.libs.inventoryframework.gui.type.ChestGui;
import com.github.velvivel.interactiveauction.libs.inventoryframework.pane.StaticPane;
import com.github.velvivel.interfaces.IAuctionGUI;
import com.github.velvivel.manager.GuiEditorManager;
import com.github.velvivel.model.GuiButtonData;
import com.github.velvivel.util.MessageUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IFGuiWrapper implements IAuctionGUI {

    private final ChestGui gui;
    private final StaticPane pane;

    public IFGuiWrapper(String title, int rows) {
        this.gui = new ChestGui(rows, TextHolder.deserialize(title));
        // The pane starts at the top-left corner and spans all 9 columns and every row, so any
        // slot index below rows * 9 has a place in it.
        this.pane = new StaticPane(0, 0, 9, rows);
        this.gui.addPane(pane);

        // Clicks are cancelled unless the player is editing the GUI
        this.gui.setOnGlobalClick(clickEvent -> {
            // The cast assumes that whoever clicks a chest inventory is a Player.
            Player player = (Player) clickEvent.getWhoClicked();
            GuiEditorManager editorManager = GuiEditorManager.getInstance();
            if (editorManager.isEditing(player)) {
                editorManager.handleEditorClick(clickEvent, player);
            } else {
                clickEvent.setCancelled(true);
            }
        });
    }

    @Override
    public void setButton(GuiButtonData buttonData, Runnable action) {
        Material parsedMaterial = Material.matchMaterial(buttonData.getMaterial());
        // If the material name is unknown, a barrier is shown instead of throwing.
        ItemStack itemStack = new ItemStack(parsedMaterial != null ? parsedMaterial : Material.BARRIER);
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(buttonData.getDisplayName()));
            meta.lore(buttonData.getLore().stream()
                    .map(MessageUtils::parse)
                    .toList());
            itemStack.setItemMeta(meta);
        }

        // One GuiItem is shared by every listed slot, so all of them run the same action; a null
        // action gives a button whose click only reaches the global handler.
        GuiItem guiItem = new GuiItem(itemStack, clickEvent -> {
            if (action != null) {
                action.run();
            }
        });

        for (int slot : buttonData.getSlots()) {
            // Slots are row-major with 9 columns, so slot 14 gives x = 5 and y = 1, the sixth
            // column of the second row.
            int x = slot % 9;
            int y = slot / 9;
            pane.addItem(guiItem, x, y);
        }
    }

    @Override
    public void setItem(int slot, GuiButtonData buttonData) {
        Material parsedMaterial = Material.matchMaterial(buttonData.getMaterial());
        ItemStack itemStack = new ItemStack(parsedMaterial != null ? parsedMaterial : Material.BARRIER);
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.displayName(MessageUtils.parse(buttonData.getDisplayName()));
            meta.lore(buttonData.getLore().stream()
                    .map(MessageUtils::parse)
                    .toList());
            itemStack.setItemMeta(meta);
        }

        // This item has no click action of its own, so the global handler alone decides whether a
        // click is cancelled.
        GuiItem guiItem = new GuiItem(itemStack);
        int x = slot % 9;
        int y = slot / 9;
        pane.addItem(guiItem, x, y);
    }

    @Override
    public void open(Player player) {
        gui.show(player);
    }

    @Override
    public void close(Player player) {
        // This closes whatever inventory the player currently has open, not only this GUI.
        player.closeInventory();
    }

    @Override
    public void updateTitle(Component title) {
        // The component is serialized to legacy text for the title
        gui.setTitle(LegacyComponentSerializer.legacySection().serialize(title));
    }
}
