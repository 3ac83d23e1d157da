/*
 * Builds a help listing filtered by the sender's permissions and sends it line by line. The
 * commands are grouped into player, admin, zone and queue GUI sections between decorative borders.
 * The example prefix and the closing tip both come from the alias list in AuctionConfig. Players
 * receive each line as a raw message, while the console gets them through MessageUtils.info.
 */
package com.github.velvivel.command;

import com.github.velvivel.Core;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Description;
import com.github.velvivel.interactiveauction.libs.lamp.annotation.Subcommand;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.OrphanCommand;
import com.github.velvivel.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * As an OrphanCommand, this class has no root path of its own. The path it is registered under
 * decides the full command.
 */
public class AuctionHelpCommand implements OrphanCommand {
    private final Core plugin;

    public AuctionHelpCommand(final Core plugin) {
        this.plugin = plugin;
    }

    @Subcommand("help")
    @Description("Shows all available commands based on your permissions")
    public void help(BukkitCommandActor actor) {
        // The first configured alias prefixes every listed command, and an empty list falls back
        // to "iauction". For example, aliases [ah, auction] produce "/ah list <zone>".
        String primaryAlias = this.plugin.getAuctionConfig().getCommandAliases().isEmpty()
                ? "iauction"
                : this.plugin.getAuctionConfig().getCommandAliases().get(0);

        // Each entry is one output line, and empty strings produce blank spacer lines.
        List<String> helpMessages = new ArrayList<>();
        helpMessages.add("");
        helpMessages.add("<gradient:#ff970f:#fff870><bold>━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━</bold></gradient>");
        helpMessages.add("<gradient:#ff970f:#fff870><bold>        InteractiveAuction Commands</bold></gradient>");
        helpMessages.add("<gradient:#ff970f:#fff870><bold>━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━</bold></gradient>");
        helpMessages.add("");

        // Each section collects its entries in its own list and flag. This way the heading is
        // added only when at least one of its commands is permitted, and a sender with none never
        // sees an empty heading.
        boolean hasPlayerCommands = false;
        List<String> playerCommands = new ArrayList<>();
        if (actor.sender().hasPermission("iauction.user.list")) {
            playerCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " list <zone></yellow>");
            playerCommands.add("  <gray>View the auction queue for a specific zone</gray>");
            hasPlayerCommands = true;
        }
        if (actor.sender().hasPermission("iauction.sell")) {
            playerCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " sell <price></yellow>");
            playerCommands.add("  <gray>List the item in your hand for auction</gray>");
            hasPlayerCommands = true;
        }
        if (actor.sender().hasPermission("iauction.mail")) {
            playerCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " mail</yellow>");
            playerCommands.add("  <gray>Open your mailbox to claim items</gray>");
            hasPlayerCommands = true;
        }

        if (hasPlayerCommands) {
            helpMessages.add("<gradient:#4ade80:#22c55e><bold>Player Commands:</bold></gradient>");
            helpMessages.addAll(playerCommands);
            helpMessages.add("");
        }

        boolean hasAdminCommands = false;
        List<String> adminCommands = new ArrayList<>();
        if (actor.sender().hasPermission("iauction.admin.reload")) {
            adminCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " reload</yellow>");
            adminCommands.add("  <gray>Reload all plugin configurations</gray>");
            hasAdminCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.blacklist")) {
            adminCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin blacklist</yellow>");
            adminCommands.add("  <gray>Open the item blacklist manager GUI</gray>");
            hasAdminCommands = true;
        }

        if (hasAdminCommands) {
            helpMessages.add("<gradient:#f59e0b:#f97316><bold>Admin Commands:</bold></gradient>");
            helpMessages.addAll(adminCommands);
            helpMessages.add("");
        }

        // The zone section is all-or-nothing under a single permission, so it writes straight into
        // helpMessages without a buffer list.
        if (actor.sender().hasPermission("iauction.admin.zone")) {
            helpMessages.add("<gradient:#8b5cf6:#a855f7><bold>Zone Management:</bold></gradient>");
            helpMessages.add("<gold>▸</gold> <yellow>/" + primaryAlias + " zone create <id></yellow>");
            helpMessages.add("  <gray>Create a new auction zone</gray>");
            helpMessages.add("<gold>▸</gold> <yellow>/" + primaryAlias + " zone edit <id></yellow>");
            helpMessages.add("  <gray>Edit an existing zone</gray>");
            helpMessages.add("<gold>▸</gold> <yellow>/" + primaryAlias + " zone list</yellow>");
            helpMessages.add("  <gray>List all auction zones</gray>");
            helpMessages.add("<gold>▸</gold> <yellow>/" + primaryAlias + " zone delete <id></yellow>");
            helpMessages.add("  <gray>Delete a zone permanently</gray>");
            helpMessages.add("<gold>▸</gold> <yellow>/" + primaryAlias + " zone cancel</yellow>");
            helpMessages.add("  <gray>Cancel current zone editing session</gray>");
            helpMessages.add("");
        }

        // Each queue command has its own permission. For example, a sender holding only
        // iauction.admin.queue.settitle sees the heading followed by that single entry.
        boolean hasQueueCommands = false;
        List<String> queueCommands = new ArrayList<>();
        if (actor.sender().hasPermission("iauction.admin.queue.preview")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue preview</yellow>");
            queueCommands.add("  <gray>Preview the auction queue GUI</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.edit")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue edit</yellow>");
            queueCommands.add("  <gray>Enter or leave the queue GUI editor</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.settitle")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue settitle <title></yellow>");
            queueCommands.add("  <gray>Set the GUI title</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.setrows")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue setrows <1-6></yellow>");
            queueCommands.add("  <gray>Set the number of GUI rows</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.setactiveslot")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue setactiveslot <slot></yellow>");
            queueCommands.add("  <gray>Set the active auction slot position</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.addqueueslot")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue addqueueslot <slot></yellow>");
            queueCommands.add("  <gray>Add a queue slot</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.removequeueslot")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue removequeueslot <slot></yellow>");
            queueCommands.add("  <gray>Remove a queue slot</gray>");
            hasQueueCommands = true;
        }
        if (actor.sender().hasPermission("iauction.admin.queue.fillemptyslot")) {
            queueCommands.add("<gold>▸</gold> <yellow>/" + primaryAlias + " admin queue fillemptyslot</yellow>");
            queueCommands.add("  <gray>Set the item to fill empty GUI slots</gray>");
            hasQueueCommands = true;
        }

        if (hasQueueCommands) {
            helpMessages.add("<gradient:#06b6d4:#0891b2><bold>Queue GUI Management:</bold></gradient>");
            helpMessages.addAll(queueCommands);
            helpMessages.add("");
        }

        // The footer border and alias tip are added for every sender, even one who has no
        // permitted commands.
        helpMessages.add("<gradient:#ff970f:#fff870><bold>━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━</bold></gradient>");

        // The alias list is read again here to build the tip, joined with " or ". For example,
        // [ah, auction] gives "/ah or /auction".
        List<String> aliases = this.plugin.getAuctionConfig().getCommandAliases();
        if (!aliases.isEmpty()) {
            String aliasesStr = aliases.stream()
                    .map(a -> "<yellow>/" + a + "</yellow>")
                    .collect(Collectors.joining(" or "));
            helpMessages.add("<gray>Tip: Use " + aliasesStr + " as command prefix</gray>");
        } else {
            // This is the same fallback as primaryAlias, used when no aliases are configured.
            helpMessages.add("<gray>Tip: Use <yellow>/iauction</yellow> as command prefix</gray>");
        }
        helpMessages.add("<gradient:#ff970f:#fff870><bold>━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━</bold></gradient>");
        helpMessages.add("");

        // Console senders get each line through MessageUtils.info, the same call Core uses for its
        // startup message.
        if (actor.isPlayer()) {
            Player player = actor.asPlayer();
            for (String message : helpMessages) {
                MessageUtils.sendRawMessage(player, message);
            }
        } else {
            for (String message : helpMessages) {
                MessageUtils.info(message);
            }
        }
    }
}
