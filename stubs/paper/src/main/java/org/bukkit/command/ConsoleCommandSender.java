// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.command;

import org.bukkit.conversations.Conversable;

public interface ConsoleCommandSender extends CommandSender, Conversable {
}
