// Stand-in of Vault's Economy API written for this project (not copied from Vault's sources).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Real Vault's Economy declares many more methods.
 */
public interface Economy {

    String format(double amount);

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
