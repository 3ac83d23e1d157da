/*
 * Wraps the Vault economy behind static helpers: init finds the registered provider and keeps it
 * in one static field, which the balance check, withdrawal, deposit and formatting methods call
 * directly, so they need a successful init first.
 */
package com.github.velvivel.util;

import com.github.velvivel.Core;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class EconomyUtils {

    private static Economy economy;

    /**
     * Hooks into Vault's economy. Returns false when Vault or an economy provider is missing.
     */
    public static boolean init(Core plugin) {
        // Without the Vault plugin no Economy service can be registered, so the lookup is skipped.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) return false;

        RegisteredServiceProvider<Economy> registration = plugin.getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (registration == null) return false;

        economy = registration.getProvider();
        // A registration can still hand back a null provider, which counts as failure.
        return economy != null;
    }

    public static boolean has(Player player, double amount) {
        return economy.has(player, amount);
    }

    public static boolean withdraw(Player player, double amount) {
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    /**
     * Takes an OfflinePlayer, so the player need not be online; like withdraw, it reports only
     * whether the transaction succeeded.
     */
    public static boolean deposit(OfflinePlayer player, double amount) {
        return economy.depositPlayer(player, amount).transactionSuccess();
    }

    public static String format(double amount) {
        return economy.format(amount);
    }
}
