// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Cancellable in this stub through PlayerEvent, unlike Paper's join event.
 */
public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) { super(player); }
}
