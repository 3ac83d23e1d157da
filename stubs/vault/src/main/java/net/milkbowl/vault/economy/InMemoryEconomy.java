// Stand-in of a Vault economy written for this project (not copied from Vault's sources): balances kept in memory.
package net.milkbowl.vault.economy;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class InMemoryEconomy implements Economy {

    public static final String STARTING_BALANCE_PROPERTY = "vault.startingBalance";

    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.computeIfAbsent(player.getUniqueId(), id -> startingBalance());
    }

    public void setBalance(UUID uuid, double balance) {
        balances.put(uuid, balance);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (!(amount >= 0)) {
            return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE,
                    "Cannot withdraw a negative amount");
        }

        boolean[] done = new boolean[1];
        double balance = balances.compute(player.getUniqueId(), (id, current) -> {
            double value = current != null ? current : startingBalance();
            if (value < amount) return value;
            done[0] = true;
            return value - amount;
        });

        if (!done[0]) {
            return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
        }
        return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.SUCCESS, null);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (!(amount >= 0)) {
            return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE,
                    "Cannot deposit a negative amount");
        }

        double balance = balances.merge(player.getUniqueId(), startingBalance() + amount,
                (current, ignored) -> current + amount);
        return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.SUCCESS, null);
    }

    private static double startingBalance() {
        String value = System.getProperty(STARTING_BALANCE_PROPERTY);
        if (value == null) return 0;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
