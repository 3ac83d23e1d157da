/*
 * Declares the operations an auction GUI exposes: binding actions to buttons, placing items in
 * slots, opening and closing per player, and retitling.
 */
package com.github.velvivel.interfaces;

import com.github.velvivel.model.GuiButtonData;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public interface IAuctionGUI {
    public void setButton(GuiButtonData button, Runnable action);
    public void setItem(int slot, GuiButtonData item);
    public void open(Player player);
    public void close(Player player);
    public void updateTitle(Component component);
}
