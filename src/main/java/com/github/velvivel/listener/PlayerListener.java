/*
 * Keeps PlayerManager's in-memory cache map in step with who is online. A join starts an
 * asynchronous load from the injected storage and puts the result into the map on the main server
 * thread, and a quit removes the entry at once.
 */
package com.github.velvivel.listener;

import com.github.velvivel.Core;
import com.github.velvivel.PlayerManager;
import com.github.velvivel.provider.StorageProvider;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads a player's cache on join and drops it on quit.
 * The cache is not saved on quit: stats are incremented directly in storage.
 */
public class PlayerListener implements Listener {

    private final StorageProvider storage;

    public PlayerListener(StorageProvider storage) {
        this.storage = storage;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        Core plugin = JavaPlugin.getPlugin(Core.class);

        // The future may complete on another thread, so the map write runs as a scheduler task;
        // the online check inside it drops a load that finishes after the player has quit, which
        // would otherwise leave a cache for an absent player.
        storage.loadPlayer(uuid).thenAccept(cache -> Bukkit.getScheduler().runTask(plugin, () -> {
            if (cache == null || !player.isOnline()) return;
            PlayerManager.getInstance().getCacheMap().put(uuid, cache);
        })).exceptionally(ex -> {
            plugin.getLogger().warning("Failed to load player data for " + uuid + ": " + ex.getMessage());
            return null;
        });
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerManager.getInstance().removePlayerCache(event.getPlayer().getUniqueId());
    }
}
