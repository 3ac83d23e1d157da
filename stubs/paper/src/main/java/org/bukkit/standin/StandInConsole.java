// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.Set;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.conversations.Conversation;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** The server console: holds every permission and writes what it is sent to the log. */
public class StandInConsole implements ConsoleCommandSender {
    private final Logger logger;

    StandInConsole(Logger logger) { this.logger = logger; }

    @Override public String getName() { return "CONSOLE"; }
    @Override public void sendMessage(String message) { logger.info(message.replaceAll("\u00A7[0-9a-fk-orx]", "")); }
    @Override public void sendMessage(Component message) { logger.info(PlainTextComponentSerializer.plainText().serialize(message)); }
    @Override public boolean isOp() { return true; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean hasPermission(Permission permission) { return true; }
    @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() { return Set.of(); }
    @Override public boolean isConversing() { return false; }
    @Override public void acceptConversationInput(String input) {}
    /**
     * Refuses every conversation, so Conversation.begin leaves it unstarted, whereas the real
     * server console can hold conversations.
     */
    @Override public boolean beginConversation(Conversation conversation) { return false; }
    @Override public void abandonConversation(Conversation conversation) {}
    @Override public void sendRawMessage(String message) { sendMessage(message); }
}
