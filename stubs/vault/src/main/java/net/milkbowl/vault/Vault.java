// Stand-in of the Vault plug-in written for this project (not copied from Vault's sources): registers an in-memory economy.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.InMemoryEconomy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        // Real Vault has no economy of its own and only hooks other plug-ins' economies.
        InMemoryEconomy economy = new InMemoryEconomy();
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
        getLogger().info("Registered the in-memory economy (stand-in of Vault).");
    }
}
