/*
 * Reloads the main auction config, the locale config and the queue GUI config when an admin runs
 * reload, then reports success to the sender. Players get a short chat message, and the console
 * gets a log line through MessageUtils.info.
 */
package com.github.velvivel.command.admin;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionConfig;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.util.MessageUtils;

/**
 * Admin command for reloading plugin configurations.
 * Handles /ia reload.
 */
public class AuctionReloadCommand implements OrphanCommand {

    private final Core plugin;
    private final AuctionConfig auctionConfig;

    // Constructor injection for all dependencies
    public AuctionReloadCommand(Core plugin, AuctionConfig auctionConfig) {
        this.plugin = plugin;
        this.auctionConfig = auctionConfig;
    }

    /**
     * /ia reload
     */
    @Subcommand("reload")
    @CommandPermission("iauction.admin.reload")
    @Description("Reload all plugin configurations")
    public void reload(BukkitCommandActor actor) {
        // The three loads run in this order on the calling thread; no other configuration is
        // reloaded by this command.
        plugin.getAuctionConfig().load();
        plugin.getLocaleConfig().load();
        plugin.getAuctionQueueConfig().load();
        // asPlayer is called only after isPlayer confirms that the sender is a player; any other
        // sender falls through to the console log.
        if(actor.isPlayer()){
            MessageUtils.sendMessage(actor.asPlayer(), "Reloaded successfully!");
        } else {
            MessageUtils.info("<color:#ff970f>[</color><color:#fff870>InteractiveAuction</color><color:#ff970f>]</color> <green>Configuration reloaded successfully!</green>");
        }
    }
}
