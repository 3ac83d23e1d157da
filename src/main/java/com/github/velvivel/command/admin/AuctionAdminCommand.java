/*
 * Gives admins the blacklist subcommand, which opens a new TrashFilterGUI over the plugin's
 * blacklist config for the calling player.
 */
package com.github.velvivel.command.admin;

import com.github.velvivel.Core;
import com.github.velvivel.gui.TrashFilterGUI;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;

import org.bukkit.entity.Player;

/**
 * Admin commands for managing auction settings.
 * Handles /ia admin blacklist
 */
public class AuctionAdminCommand implements OrphanCommand {

    /**
     * Used only to fetch the blacklist config each time the command runs, not once at
     * construction.
     */
    private final Core plugin;

    // Constructor injection for all dependencies
    public AuctionAdminCommand(Core plugin) {
        this.plugin = plugin;
    }


    /**
     * /ia admin blacklist
     */
    @Subcommand("admin blacklist")
    @CommandPermission("iauction.admin.blacklist")
    @Description("Opens the item blacklist manager GUI.")
    public void blacklist(Player player) {
        // A fresh GUI is built for each call, so separate admins never share one instance.
        new TrashFilterGUI(plugin.getBlacklistConfig()).open(player);
    }
}
