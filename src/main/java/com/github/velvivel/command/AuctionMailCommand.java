/*
 * Opens a fresh mailbox GUI for the player, built from the plugin's storage and auction config.
 */
package com.github.velvivel.command;

import com.github.velvivel.Core;
import com.github.velvivel.gui.MailGUI;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.util.MessageUtils;

import org.bukkit.entity.Player;

public class AuctionMailCommand implements OrphanCommand {
    private final Core plugin;

    public AuctionMailCommand(final Core plugin) {
        this.plugin = plugin;
    }

    @Subcommand("mail")
    @CommandPermission("iauction.mail")
    @Description("Opens your mailbox to claim uncollected items.")
    public void mail(Player player) {
        // A new MailGUI is created on every call, so no GUI state carries over between openings.
        final MailGUI gui = new MailGUI(
                this.plugin,
                this.plugin.getStorageProvider(),
                this.plugin.getAuctionConfig()
        );
        gui.open(player);
        // This message is sent after open() has been called, and its wording tells the player the
        // mailbox contents are still loading.
        MessageUtils.sendMessage(player, "<gray>Loading your mailbox…</gray>");
    }
}
