/*
 * Starts and stops the auction plugin. On enable it sets up messaging and the economy hook, loads
 * four YAML configs, opens SQL storage, mails items from interrupted auctions back to their
 * owners, loads zones, builds the auction engine, and registers listeners and commands. Each step
 * relies on the earlier ones: storage must be ready before crash recovery and the listeners, and
 * zones must be loaded before the engine. Enable can stop early, so onDisable null-checks every
 * piece it shuts down.
 */
package com.github.velvivel;

import com.github.velvivel.command.CommandRegistry;
import com.github.velvivel.config.AuctionConfig;
import com.github.velvivel.config.AuctionQueueConfig;
import com.github.velvivel.config.BlacklistConfig;
import com.github.velvivel.config.LocaleConfig;
import com.github.velvivel.database.SqlStorage;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.ConfigManager;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.serdes.commons.SerdesCommons;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.yaml.bukkit.YamlBukkitConfigurer;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.yaml.bukkit.serdes.SerdesBukkit;
import com.github.velvivel.listener.PlayerListener;
import com.github.velvivel.listener.PodiumClickListener;
import com.github.velvivel.listener.ZoneEditorListener;
import com.github.velvivel.manager.AuctionEngine;
import com.github.velvivel.manager.ZoneManager;
import com.github.velvivel.metrics.BStatsMetrics;
import com.github.velvivel.model.ActiveAuctionRow;
import com.github.velvivel.provider.StorageProvider;
import com.github.velvivel.util.EconomyUtils;
import com.github.velvivel.util.MessageUtils;

import java.nio.file.Path;

import lombok.AccessLevel;
import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lombok creates public getters for every field except bStatsMetrics, which opts out below. Other
 * components read the configs, storage and managers through these getters.
 */
@Getter
public class Core extends JavaPlugin {
    private AuctionConfig auctionConfig;
    private BlacklistConfig blacklistConfig;
    private LocaleConfig localeConfig;

    private StorageProvider storageProvider;

    private AuctionQueueConfig auctionQueueConfig;
    private ZoneManager zoneManager;
    private AuctionEngine auctionEngine;

    @Getter(AccessLevel.NONE)
    private BStatsMetrics bStatsMetrics;

    @Override
    public void onEnable() {
        this.loadUtilities();
        // When the economy hook fails, loadUtilities disables the plugin but still returns
        // normally. This check ends enable so nothing else starts on a disabled plugin.
        if (!this.isEnabled()) return;
        this.loadConfigs();

        this.storageProvider = new SqlStorage(this);
        // If init throws, the plugin is disabled and enable returns. Every field set after this
        // point stays null.
        try {
            this.storageProvider.init();
        } catch (Exception error) {
            error.printStackTrace();
            this.getServer().getPluginManager().disablePlugin(this);
            MessageUtils.error("<color:#ff970f>[</color><color:#fff870>InteractiveAuction</color><color:#ff970f>]</color> <dark_red><b>Error: Couldn't connect to database.</b></dark_red>");
            return;
        }

        // This does not block. The query completes through a future, so recovery can still be
        // running after enable has finished.
        this.runCrashRecovery();

        this.zoneManager = new ZoneManager(this);
        this.zoneManager.loadAll();

        // The engine is given the zone manager, so the zones must be loaded first.
        this.auctionEngine = new AuctionEngine(this, zoneManager);

        this.registerListeners(this.storageProvider);
        // The registry is created only for its side effects, and the instance is not kept.
        new CommandRegistry(this, this.auctionConfig);

        this.bStatsMetrics = new BStatsMetrics(this);

        MessageUtils.info("<color:#ff970f>[</color><color:#fff870>InteractiveAuction</color><color:#ff970f>]</color> <color:#ff6ee7>Thank you for using InteractiveAuction :D</color>");
    }

    @Override
    public void onDisable() {
        // Any of these fields can be null if enable stopped early because the economy hook failed
        // or the database could not connect.
        if (this.auctionEngine != null) {
            this.auctionEngine.cleanupOldPodiumEntities();
        }

        if (this.bStatsMetrics != null) {
            this.bStatsMetrics.shutdown();
        }

        // Storage is closed after the engine and metrics are shut down.
        if (this.storageProvider != null) {
            this.storageProvider.close();
            this.getLogger().info("Database connection pool has been closed.");
        }
    }

    private void loadUtilities() {
        MessageUtils.init(this);

        // EconomyUtils.init returns false when the economy hook cannot be set up. The error
        // message names Vault as the missing dependency.
        if (!EconomyUtils.init(this)) {
            MessageUtils.error("<red>Vault is not installed!. Please install \"Vault\" plugin.</red>");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
    }

    private void loadConfigs() {
        final Path dataPath = this.getDataFolder().toPath();

        // Every config here follows the same pattern. removeOrphans(true) drops keys that the
        // class does not declare, saveDefaults writes the file when it is missing, and load(true)
        // reads the file and writes new fields back, as the log line says.
        this.auctionConfig = ConfigManager.create(AuctionConfig.class, it -> {
            it.configure(init -> {
                init.configurer(new YamlBukkitConfigurer());
                init.bindFile(dataPath.resolve("config.yml"));
                init.removeOrphans(true);
                init.serdes(new SerdesCommons());
                init.serdes(new SerdesBukkit());
            });

            it.saveDefaults();
            it.load(true);
            this.getLogger().info("Loaded config.yml (auto-updated with new fields)");
        });

        this.blacklistConfig = ConfigManager.create(BlacklistConfig.class, it -> {
            it.configure(init -> {
                init.configurer(new YamlBukkitConfigurer());
                init.bindFile(dataPath.resolve("blacklisted_items.yml"));
                init.removeOrphans(true);
                init.serdes(new SerdesCommons());
                init.serdes(new SerdesBukkit());
            });

            it.saveDefaults();
            it.load(true);
            this.getLogger().info("Loaded blacklisted_items.yml (auto-updated with new fields)");
        });

        // The locale file depends on a value from config.yml, so auctionConfig must be loaded
        // first. For example, the locale "en" resolves to locales/en.yml.
        final String lang = this.auctionConfig.getLocale();
        this.localeConfig = ConfigManager.create(LocaleConfig.class, it -> {
            // Unlike the other three configs, this one registers no Commons or Bukkit serdes.
            it.configure(init -> {
                init.configurer(new YamlBukkitConfigurer());
                init.bindFile(dataPath
                    .resolve("locales")
                    .resolve(lang + ".yml"));
                init.removeOrphans(true);
            });

            it.saveDefaults();
            it.load(true);
            this.getLogger().info("Loaded " + lang + ".yml locale file (auto-updated with new messages)");
        });

        this.auctionQueueConfig = ConfigManager.create(AuctionQueueConfig.class, it -> {
            it.configure(init -> {
                init.configurer(new YamlBukkitConfigurer());
                // This config lives in the guis subfolder of the data folder.
                init.bindFile(dataPath
                        .resolve("guis")
                        .resolve("auction_queue.yml")
                );
                init.removeOrphans(true);
                init.serdes(new SerdesCommons());
                init.serdes(new SerdesBukkit());
            });

            it.saveDefaults();
            it.load(true);
            this.getLogger().info("Loaded auction_queue.yml (auto-updated with new fields)");
        });
    }

    private void registerListeners(StorageProvider storage) {
        this.getServer().getPluginManager()
            .registerEvents(new PlayerListener(storage), this);

        this.getServer().getPluginManager()
            .registerEvents(new ZoneEditorListener(this, this.zoneManager), this);

        this.getServer().getPluginManager()
            .registerEvents(new PodiumClickListener(this), this);
    }

    // Auctions still marked active at startup were interrupted; return their items to the owners' mailboxes.
    private void runCrashRecovery() {
        // The rows are auctions that storage still reports as active.
        this.storageProvider.getActiveAuctions().thenAccept(rows -> {
            if (rows.isEmpty()) return;
            this.getLogger().warning("[CrashRecovery] Found " + rows.size()
                + " orphaned auction(s). Returning items via mailbox.");
            for (ActiveAuctionRow row : rows) {
                // Each item is mailed with the reason "SERVER_CRASHED". The row is marked crashed
                // only after its mail write completes, so a row is never marked crashed unless its
                // item was mailed.
                this.storageProvider.addMail(row.getOwnerUuid(), row.getItemData(), "SERVER_CRASHED")
                    .thenRun(() -> this.storageProvider.markAuctionCrashed(row.getId()));
            }
            // This line is logged once the mail writes have been requested, not after they finish.
            this.getLogger().warning("[CrashRecovery] Recovery complete — " + rows.size()
                + " item(s) sent to owner mailboxes.");
        }).exceptionally(ex -> {
            this.getLogger().severe("[CrashRecovery] Failed to query active auctions: " + ex.getMessage());
            return null;
        });
    }
}
