package com.github.velvivel.util;

import com.github.velvivel.Core;

import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Static helpers that need init to run first, because sendMessage and the log methods read the
 * plugin field.
 */
public final class MessageUtils {

    private static Core plugin;
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    public static void init(Core instance) {
        plugin = instance;
    }

    /**
     * Deserializes a MiniMessage string into an Adventure Component.
     */
    public static Component parse(String message) {
        if (message == null) return Component.empty();
        // MiniMessage does not read legacy section codes, so the symbol is stripped, leaving the
        // code letter as plain text: "§aHi" becomes "aHi".
        return MINI_MESSAGE.deserialize(message.replace("§", ""));
    }

    /**
     * Translates legacy & color codes to standard legacy section symbols (§).
     */
    public static String color(String message) {
        if (message == null) return "";
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Sends a formatted message with prefix to a command sender or console.
     */
    public static void sendMessage(CommandSender sender, String message) {
        // The prefix is joined before parsing, so a tag left open in the prefix also styles the
        // message.
        String prefix = plugin.getAuctionConfig().getPrefix();
        sender.sendMessage(parse(prefix + message));
    }

    /**
     * Sends a formatted message without prefix.
     */
    public static void sendRawMessage(CommandSender sender, String message) {
        sender.sendMessage(parse(message));
    }

    /**
     * Logs a message using the plugin's component logger at the given level.
     */
    public static void log(Level level, String message) {
        // Levels other than INFO, WARNING and SEVERE are parsed but never logged.
        Component component = parse(message);
        if (level == Level.INFO) {
            plugin.getComponentLogger().info(component);
        } else if (level == Level.WARNING) {
            plugin.getComponentLogger().warn(component);
        } else if (level == Level.SEVERE) {
            plugin.getComponentLogger().error(component);
        }
    }

    public static void info(String message) {
        log(Level.INFO, message);
    }

    public static void warn(String message) {
        log(Level.WARNING, message);
    }

    public static void error(String message) {
        log(Level.SEVERE, message);
    }
}
