/*
 * Builds one Lamp command handler for the plugin and registers each subcommand class under the
 * same set of root names taken from config. Each handler is an orphan command whose root path is
 * supplied here, so editing the configured alias list changes the root that every subcommand
 * answers to. Registration happens once, inside the constructor.
 */
package com.github.velvivel.command;

import com.github.velvivel.Core;
import com.github.velvivel.command.admin.AuctionAdminCommand;
import com.github.velvivel.command.admin.AuctionGuiCommand;
import com.github.velvivel.command.admin.AuctionReloadCommand;
import com.github.velvivel.command.admin.AuctionZoneCommand;
import com.github.velvivel.config.AuctionConfig;
import com.github.velvivel.interactiveauction.libs.lamp.Lamp;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.BukkitLamp;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.orphan.Orphans;
import com.github.velvivel.util.MessageUtils;

/**
 * Central registry for all plugin commands using fluent builder API.
 * Reads aliases from config for easy configuration.
 */
public final class CommandRegistry {

    /**
     * Holds every command registered below; it is built once for each registry.
     */
    private final Lamp<BukkitCommandActor> lamp;

    /**
     * The config must already be loaded, because aliases are read immediately during construction.
     */
    public CommandRegistry(Core plugin, AuctionConfig config) {
        // Build Lamp
        this.lamp = BukkitLamp.builder(plugin).build();

        // Register all commands with config
        registerCommands(plugin, config);
    }

    private void registerCommands(Core plugin, AuctionConfig config) {
        // Get aliases from config
        String[] aliases = config.getCommandAliases().toArray(new String[0]);
        // With an empty alias list, none of the handlers below is registered and the problem is
        // only logged.
        if (aliases.length == 0) {
            MessageUtils.error("<color:#ff970f>[</color><color:#fff870>InteractiveAuction</color><color:#ff970f>]</color> <dark_red>No command aliases found in config.yml!</dark_red>");
            return;
        }

        // Register command handlers under all aliases

        lamp.register(Orphans.path(aliases)
                .handler(new AuctionHelpCommand(plugin)));
        // Every handler gets the same alias array, so aliases [ia, auction] would make both /ia
        // sell and /auction sell reach AuctionSellCommand.
        lamp.register(Orphans.path(aliases)
                .handler(new AuctionReloadCommand(plugin, config)));
        lamp.register(Orphans.path(aliases)
                .handler(new AuctionGuiCommand(plugin, config)));
        lamp.register(Orphans.path(aliases) // /ia zone
                .handler(new AuctionZoneCommand(plugin)));
        lamp.register(Orphans.path(aliases) // /ia mail
                .handler(new AuctionMailCommand(plugin)));
        lamp.register(Orphans.path(aliases) // /ia admin
                .handler(new AuctionAdminCommand(plugin)));
        lamp.register(Orphans.path(aliases) // /ia sell
                .handler(new AuctionSellCommand(plugin)));
        lamp.register(Orphans.path(aliases) // /ia list
                .handler(new AuctionListCommand(plugin)));
    }
}
