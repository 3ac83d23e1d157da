// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Cancellable in this stub through PlayerEvent, unlike Paper's quit event.
 */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) { super(player); }
}
