// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender, Conversable {
    @Override
    String getName();

    <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                           double offsetX, double offsetY, double offsetZ, double extra);
}
