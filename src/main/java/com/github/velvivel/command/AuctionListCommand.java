/*
 * Opens the auction queue GUI for a named zone, or tells the player the zone does not exist.
 */
package com.github.velvivel.command;

import com.github.velvivel.Core;
import com.github.velvivel.command.suggestions.ZoneSuggestionProvider;
import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.gui.AuctionQueueGUI;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.SuggestWith;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.annotation.CommandPermission;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.util.MessageUtils;

import org.bukkit.entity.Player;

public class AuctionListCommand implements OrphanCommand {
    private final Core plugin;

    public AuctionListCommand(final Core plugin) {
        this.plugin = plugin;
    }

    @Subcommand("list")
    @CommandPermission("iauction.user.list")
    @Description("View the auction queue for a specific zone")
    public void listAuctions(Player player,
                              @SuggestWith(ZoneSuggestionProvider.class)
                              String zoneId) {
        AuctionZone zone = this.plugin.getZoneManager().getZone(zoneId);
        // getZone returns null for an unknown id, and the error message repeats the id exactly as
        // typed.
        if (zone == null) {
            MessageUtils.sendMessage(player,
                "<red>Zone <yellow>" + zoneId
                + "</yellow> does not exist.</red>");
            return;
        }

        // A new GUI is built on each call and is given the zone id rather than the looked-up zone.
        final AuctionQueueGUI gui = new AuctionQueueGUI(this.plugin, zoneId);
        gui.open(player);
    }
}
