/*
 * Stores player statistics, mail items awaiting collection and a ledger of running auctions in
 * SQLite or MySQL through a HikariCP pool. init must run first: it picks the backend from config,
 * builds the pool, sets the mysql flag and creates three tables. Every other method reads that
 * flag to pick its SQL dialect. Each data method borrows its own pooled connection inside a
 * CompletableFuture run on a virtual-thread-per-task executor. Some methods complete the future
 * exceptionally on SQL errors, while others only log, so callers of savePlayer,
 * incrementPlayerStats, markAuctionCrashed and completeAuction never see a failure. Auction rows
 * start as ACTIVE and are moved to COMPLETED or CRASHED.
 */
package com.github.velvivel.database;

import com.github.velvivel.Core;
import com.github.velvivel.config.StorageConfig;
import com.github.velvivel.interactiveauction.libs.hikari.HikariConfig;
import com.github.velvivel.interactiveauction.libs.hikari.HikariDataSource;
import com.github.velvivel.model.ActiveAuctionRow;
import com.github.velvivel.model.MailItem;
import com.github.velvivel.model.PlayerCache;
import com.github.velvivel.provider.StorageProvider;
import com.github.velvivel.util.MessageUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HikariCP + SQLite/MySQL storage provider for InteractiveAuction.
 * All I/O runs on virtual threads to keep the main server thread unblocked.
 */
public class SqlStorage implements StorageProvider {

    private final Core plugin;
    /**
     * Null until init runs; close checks for that.
     */
    private HikariDataSource hikari;
    /**
     * Chooses between SQLite and MySQL spellings of the DDL, the upserts and the timestamp
     * reading.
     */
    private boolean mysql;
    private final ExecutorService asyncExecutor = Executors.newVirtualThreadPerTaskExecutor();

    public SqlStorage(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init() throws Exception {
        HikariConfig hikariConfig = new HikariConfig();
        StorageConfig config = plugin.getAuctionConfig().getStorage();
        
        plugin.getLogger().info("DEBUG: Database type in config is: " + config.getType()); 

        mysql = config.getType() == StorageConfig.StorageType.MYSQL;
        if (config.getType() == StorageConfig.StorageType.MYSQL) {
            // The configured parameter string is appended verbatim after '?', so it must already
            // be in key=value&key=value form.
            hikariConfig.setJdbcUrl("jdbc:mysql://" + config.getMysqlHost() + ":" + config.getMysqlPort() + "/" + config.getMysqlDatabase() + "?" + config.getJdbcParameters());
            hikariConfig.setUsername(config.getMysqlUsername());
            hikariConfig.setPassword(config.getMysqlPassword());
        } else {
            // The SQLite file sits in the plugin data folder under database/data.db, and mkdirs
            // creates the database directory on first run.
            File dbFile = new File(plugin.getDataFolder(), "database/data.db");
            dbFile.getParentFile().mkdirs();
            // Explicitly ensure driver is loaded before Hikari tries to find it by name
            try {
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException e) {
                throw new Exception("SQLite JDBC driver not found. Ensure you're running Paper 1.19.4+", e);
            }
            hikariConfig.setJdbcUrl("jdbc:sqlite:" + dbFile.getAbsolutePath());
            // Explicitly set the driver class name for the pooling to find it
            hikariConfig.setDriverClassName("org.sqlite.JDBC");
        }

        // Keeps up to 10 connections with 2 held idle. A getConnection call waits at most 10000 ms
        // for a free connection and then throws SQLException, which each method handles in its own
        // way.
        hikariConfig.setMaximumPoolSize(10);
        hikariConfig.setMinimumIdle(2);
        hikariConfig.setConnectionTimeout(10000);

        this.hikari = new HikariDataSource(hikariConfig);
        // Tables are created synchronously on the thread calling init, and any failure propagates
        // out of init.
        createTables();
    }

    private void createTables() throws SQLException {
        // ia_players: core stats (local counters)
        String players = """
            CREATE TABLE IF NOT EXISTS ia_players (
                uuid VARCHAR(36) PRIMARY KEY,
                total_wins INTEGER DEFAULT 0,
                total_spent REAL DEFAULT 0.0,
                created_at DATETIME DEFAULT CURRENT_TIMESTAMP,
                updated_at DATETIME DEFAULT CURRENT_TIMESTAMP
            );
            """;

        // ia_mail: persistent fallback for unclaimed items after server restarts
        String mail = """
            CREATE TABLE IF NOT EXISTS ia_mail (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                owner_uuid VARCHAR(36) NOT NULL,
                item_data TEXT NOT NULL,
                reason VARCHAR(50),
                is_claimed BOOLEAN DEFAULT FALSE,
                claimed_at DATETIME NULL,
                created_at DATETIME DEFAULT CURRENT_TIMESTAMP
            );
            """;

        // ia_active_auctions: recovery ledger for server/plugin crashes.
        String activeAuctions = """
            CREATE TABLE IF NOT EXISTS ia_active_auctions (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                owner_uuid VARCHAR(36) NOT NULL,
                zone_id VARCHAR(64) NOT NULL,
                item_data TEXT NOT NULL,
                status VARCHAR(10) DEFAULT 'ACTIVE',
                winner_uuid VARCHAR(36) NULL,
                final_price REAL DEFAULT 0.0,
                created_at DATETIME DEFAULT CURRENT_TIMESTAMP
            );
            """;

        // IF NOT EXISTS lets this run on every start. MySQL spells the SQLite keyword as
        // AUTO_INCREMENT, so only that token is rewritten. The first failing statement is logged
        // and rethrown, so the tables after it are not created.
        for (String ddl : new String[]{players, mail, activeAuctions}) {
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(mysql ? ddl.replace("AUTOINCREMENT", "AUTO_INCREMENT") : ddl)) {
                ps.execute();
            } catch (SQLException e) {
                plugin.getLogger().severe("Cannot create table: " + e.getMessage());
                throw e;
            }
        }
    }

    @Override
    public void close() {
        // Tolerates being called before init or after a previous close.
        if (hikari != null && !hikari.isClosed()) hikari.close();
    }

    // SQLite keeps CURRENT_TIMESTAMP as UTC text; MySQL's driver converts its timestamps itself.
    private Timestamp readTimestamp(ResultSet rs, String column) throws SQLException {
        // The UTC Calendar makes the SQLite driver read stored text such as 12:00:00 as 12:00 UTC
        // rather than as server-local time.
        return mysql ? rs.getTimestamp(column) : rs.getTimestamp(column, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    // ── players ───────────────────────────────────────────────────────────────────

    @Override
    public CompletableFuture<PlayerCache> loadPlayer(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            // With no matching row this fresh cache is returned as is, so an unknown player is not
            // an error.
            PlayerCache cache = new PlayerCache(uuid);
            String q = "SELECT * FROM ia_players WHERE uuid = ?";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, uuid.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        cache.setTotalWins(rs.getInt("total_wins"));
                        cache.setTotalSpent(rs.getDouble("total_spent"));
                        Timestamp created = readTimestamp(rs, "created_at");
                        if (created != null) cache.setCreatedAt(created.toInstant());
                        Timestamp updated = readTimestamp(rs, "updated_at");
                        if (updated != null) cache.setUpdatedAt(updated.toInstant());
                    }
                }
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
            // A SQL error never reaches this line: it completes the future exceptionally with a
            // CompletionException wrapping the SQLException.
            return cache;
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> savePlayer(PlayerCache cache) {
        return CompletableFuture.runAsync(() -> {
            // Writes absolute totals from the cache, overwriting whatever the row holds.
            // updated_at is refreshed only on the update path, because a fresh insert takes the
            // column default. Both dialects have the same effect.
            String q = mysql ? """
                INSERT INTO ia_players (uuid, total_wins, total_spent) VALUES (?, ?, ?)
                ON DUPLICATE KEY UPDATE total_wins = VALUES(total_wins), total_spent = VALUES(total_spent), updated_at = CURRENT_TIMESTAMP
                """ : """
                INSERT INTO ia_players (uuid, total_wins, total_spent) VALUES (?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET
                    total_wins = excluded.total_wins,
                    total_spent = excluded.total_spent,
                    updated_at = CURRENT_TIMESTAMP
                """;
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, cache.getPlayerUuid().toString());
                ps.setInt(2, cache.getTotalWins());
                ps.setDouble(3, cache.getTotalSpent());
                ps.executeUpdate();
            } catch (SQLException e) {
                // The error is only logged, and the future still completes normally.
                MessageUtils.error("Failed to save player " + cache.getPlayerUuid() + ": " + e.getMessage());
            }
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> incrementPlayerStats(UUID playerUuid, double spentAmount) {
        return CompletableFuture.runAsync(() -> {
            // Unlike savePlayer, the totals are added in SQL, so two wins recorded close together
            // both count. Example: a row with 2 wins and 300 spent, given 50, becomes 3 wins and
            // 350. A missing row is created with 1 win and 50.
            String q = mysql ? """
                INSERT INTO ia_players (uuid, total_wins, total_spent) VALUES (?, 1, ?)
                ON DUPLICATE KEY UPDATE total_wins = total_wins + 1, total_spent = total_spent + ?, updated_at = CURRENT_TIMESTAMP
                """ : """
                INSERT INTO ia_players (uuid, total_wins, total_spent) VALUES (?, 1, ?)
                ON CONFLICT(uuid) DO UPDATE SET
                    total_wins = total_wins + 1,
                    total_spent = total_spent + ?,
                    updated_at = CURRENT_TIMESTAMP
                """;
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, playerUuid.toString());
                ps.setDouble(2, spentAmount);
                // The amount is bound twice, once for the inserted VALUES and once for the
                // addition in the update clause, which has its own placeholder.
                ps.setDouble(3, spentAmount);
                ps.executeUpdate();
            } catch (SQLException e) {
                MessageUtils.error("Failed to increment stats for " + playerUuid + ": " + e.getMessage());
            }
        }, asyncExecutor);
    }

    // ── mail ─────────────────────────────────────────────────────────────────────

    @Override
    public CompletableFuture<List<MailItem>> getUnclaimedMail(UUID ownerUuid) {
        return CompletableFuture.supplyAsync(() -> {
            List<MailItem> results = new ArrayList<>();
            // Returns only unclaimed rows, newest first, and an empty list when there are none.
            String q = "SELECT id, owner_uuid, item_data, reason, created_at FROM ia_mail WHERE owner_uuid = ? AND is_claimed = FALSE ORDER BY created_at DESC";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, ownerUuid.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // A null created_at becomes a null Instant in the MailItem.
                        Timestamp ts = readTimestamp(rs, "created_at");
                        results.add(new MailItem(
                            rs.getInt("id"),
                            UUID.fromString(rs.getString("owner_uuid")),
                            rs.getString("item_data"),
                            rs.getString("reason"),
                            ts != null ? ts.toInstant() : null
                        ));
                    }
                }
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
            return results;
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> claimMail(int mailId) {
        return CompletableFuture.runAsync(() -> {
            // The is_claimed = FALSE guard means that, of two claims for the same id, only one
            // updates the row. Zero updated rows, from a repeat claim or an unknown id, turns into
            // an exceptional completion, so normal completion signals a successful claim.
            String q = "UPDATE ia_mail SET is_claimed = TRUE, claimed_at = CURRENT_TIMESTAMP WHERE id = ? AND is_claimed = FALSE";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setInt(1, mailId);
                if (ps.executeUpdate() == 0) throw new SQLException("Mail " + mailId + " is already claimed");
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> addMail(UUID ownerUuid, String itemBase64, String reason) {
        return CompletableFuture.runAsync(() -> {
            // is_claimed and created_at take their column defaults.
            String q = "INSERT INTO ia_mail (owner_uuid, item_data, reason) VALUES (?, ?, ?)";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, ownerUuid.toString());
                ps.setString(2, itemBase64);
                ps.setString(3, reason);
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
        }, asyncExecutor);
    }

    // ── active auctions (crash recovery) ─────────────────────────────────────────

    @Override
    public CompletableFuture<List<ActiveAuctionRow>> getActiveAuctions() {
        return CompletableFuture.supplyAsync(() -> {
            List<ActiveAuctionRow> results = new ArrayList<>();
            // Rows still ACTIVE are those that were never passed to completeAuction or
            // markAuctionCrashed.
            String q = "SELECT id, owner_uuid, zone_id, item_data FROM ia_active_auctions WHERE status = 'ACTIVE'";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    results.add(new ActiveAuctionRow(
                        rs.getInt("id"), UUID.fromString(rs.getString("owner_uuid")),
                        rs.getString("zone_id"), rs.getString("item_data")
                    ));
                }
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
            return results;
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> markAuctionCrashed(int auctionId) {
        return CompletableFuture.runAsync(() -> {
            // Errors are printed and swallowed, so the future completes normally even if the
            // status did not change.
            String q = "UPDATE ia_active_auctions SET status = 'CRASHED' WHERE id = ?";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setInt(1, auctionId);
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Integer> addActiveAuction(UUID ownerUuid, String zoneId, String itemBase64) {
        return CompletableFuture.supplyAsync(() -> {
            String q = "INSERT INTO ia_active_auctions (owner_uuid, zone_id, item_data) VALUES (?, ?, ?)";
            // Asks the driver for the auto-incremented id, which is the key that
            // markAuctionCrashed and completeAuction later take.
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q, Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, ownerUuid.toString());
                ps.setString(2, zoneId);
                ps.setString(3, itemBase64);
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) return keys.getInt(1);
                }
            } catch (SQLException e) { e.printStackTrace(); throw new CompletionException(e); }
            // Reached only when the driver returns no generated key.
            return -1;
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> completeAuction(int auctionId, UUID winnerUuid, double finalPrice) {
        return CompletableFuture.runAsync(() -> {
            String q = "UPDATE ia_active_auctions SET status = 'COMPLETED', winner_uuid = ?, final_price = ? WHERE id = ?";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                // A null winner is stored as SQL NULL. The status still becomes COMPLETED with the
                // given price.
                ps.setString(1, winnerUuid != null ? winnerUuid.toString() : null);
                ps.setDouble(2, finalPrice);
                ps.setInt(3, auctionId);
                ps.executeUpdate();
            } catch (SQLException e) {
                MessageUtils.error("[SqlStorage] Failed to complete auction " + auctionId + ": " + e.getMessage());
            }
        }, asyncExecutor);
    }

    @Override
    public CompletableFuture<Integer> countActiveAuctions(UUID playerUuid) {
        return CompletableFuture.supplyAsync(() -> {
            // Counts only the player's ACTIVE rows; completed and crashed auctions are excluded.
            String q = "SELECT COUNT(*) FROM ia_active_auctions WHERE owner_uuid = ? AND status = 'ACTIVE'";
            try (Connection conn = hikari.getConnection(); PreparedStatement ps = conn.prepareStatement(q)) {
                ps.setString(1, playerUuid.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) return rs.getInt(1);
                }
            } catch (SQLException e) {
                MessageUtils.error("[SqlStorage] Failed to count active auctions for " + playerUuid + ": " + e.getMessage());
                throw new CompletionException(e);
            }
            // COUNT(*) returns a row even when nothing matches, so this fallback is normally not
            // reached.
            return 0;
        }, asyncExecutor);
    }
}
