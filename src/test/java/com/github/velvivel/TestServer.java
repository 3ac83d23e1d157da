/*
 * Builds one server per test: the constructor copies the plug-in jar and optionally the Vault jar
 * into plugins/, attaches a handler to the root logger that records every log message, and starts
 * a StandInServer in the folder. Tests act through join and run, and wait with await and
 * awaitMessage, which tick the server until a condition holds or tickUntil's limit of 3000 passes.
 * call and economy reach plug-in classes through the plug-in's class loader, and query reads the
 * SQLite file directly. close must run, as try-with-resources does, so the server shuts down and
 * the handler leaves the shared root logger.
 */
package com.github.velvivel;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.plugin.Plugin;

import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;

/** Starts the stand-in server in a folder with the built plug-in jar (and the Vault stand-in) in plugins/. */
final class TestServer implements AutoCloseable {
    /**
     * A box from 0,60,0 to 10,70,10 in world with the podium at 5,60,5, already active, so sales
     * work without using the editor.
     */
    static final String ZONE = """
            world: world
            pos1: {x: 0.0, y: 60.0, z: 0.0}
            pos2: {x: 10.0, y: 70.0, z: 10.0}
            podiumLocation: {x: 5.0, y: 60.0, z: 5.0}
            active: true
            """;

    final Path dir;
    final StandInServer server;
    /**
     * A copy-on-write list lets log records be added while a test is streaming over it.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    private final Handler capture = new Handler() {
        // formatMessage fills in the record's parameters, so each stored line is the message text
        // without level or time.
        @Override public void publish(LogRecord record) { log.add(new SimpleFormatter().formatMessage(record)); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    private TestServer(Path dir, boolean withVault) throws Exception {
        this.dir = dir;
        Path plugins = Files.createDirectories(dir.resolve("plugins"));
        // The pluginJar and vaultJar system properties must point at built jars; REPLACE_EXISTING
        // lets a later start in the same folder copy again.
        Files.copy(Path.of(System.getProperty("pluginJar")), plugins.resolve("InteractiveAuction.jar"), REPLACE_EXISTING);
        if (withVault) Files.copy(Path.of(System.getProperty("vaultJar")), plugins.resolve("Vault.jar"), REPLACE_EXISTING);
        // Attached before start, so messages from the plug-in's enable are captured.
        Logger.getLogger("").addHandler(capture);
        server = new StandInServer(dir.toFile());
        server.start();
    }

    static TestServer start(Path dir) throws Exception { return new TestServer(dir, true); }

    static TestServer start(Path dir, boolean withVault) throws Exception { return new TestServer(dir, withVault); }

    /** Writes a file of the plug-in's data folder before (or between) starts. */
    static Path write(Path dir, String relative, String text) throws Exception {
        Path file = dir.resolve("plugins/InteractiveAuction").resolve(relative);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    Path file(String relative) { return dir.resolve("plugins/InteractiveAuction").resolve(relative); }

    /** The plug-in as the server loaded it; its own classes are reached by reflection, as they live in its jar. */
    Plugin plugin() { return server.getPluginManager().getPlugin("InteractiveAuction"); }

    /** Calls a public method by name on an object of the plug-ins' classes, or a static one when target is a class name. */
    Object call(Object target, String method, Object... args) throws Exception {
        // A String target is a class name loaded through the plug-in's class loader and called
        // statically with a null receiver; any other target is searched on its own class.
        Class<?> type = target instanceof String name ? plugin().getClass().getClassLoader().loadClass(name) : target.getClass();
        for (java.lang.reflect.Method candidate : type.getMethods()) {
            // Matches only by name and argument count and takes the first public match, so with
            // same-count overloads the choice follows getMethods order; invoke boxes and unboxes
            // primitive arguments and results.
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                return candidate.invoke(target instanceof String ? null : target, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + method);
    }

    /**
     * Grants each node, then ticks twice so join handling runs before the test acts.
     */
    StandInPlayer join(String name, String... permissions) {
        StandInPlayer player = server.join(name);
        for (String node : permissions) player.grant(node);
        server.tick(2);
        return player;
    }

    /** Runs a command as the player (leading slash optional) and lets the next ticks run. */
    void run(StandInPlayer player, String command) {
        // Clearing first means a later awaitMessage only sees replies to this command.
        player.clearMessages();
        server.dispatch(player, command);
        server.tick(2);
    }

    void await(BooleanSupplier condition) {
        // Fails the test if the condition is still false when tickUntil gives up.
        assertTrue(server.tickUntil(condition, 3000), "condition not reached");
    }

    /** Waits until the player has been sent a message containing the text. */
    void awaitMessage(StandInPlayer player, String text) {
        assertTrue(server.tickUntil(() -> saw(player, text), 3000), "no message '" + text + "' in " + player.getMessages());
    }

    static boolean saw(StandInPlayer player, String text) {
        return player.getMessages().stream().anyMatch(m -> m.contains(text));
    }

    boolean logged(String text) { return log.stream().anyMatch(line -> line.contains(text)); }

    Object economy() throws Exception {
        // The Economy interface is loaded through the plug-in's class loader so the lookup uses
        // the same Class the service was registered under.
        Class<?> economy = plugin().getClass().getClassLoader().loadClass("net.milkbowl.vault.economy.Economy");
        return server.getServicesManager().getRegistration(economy).getProvider();
    }

    double balance(StandInPlayer player) throws Exception { return (double) call(economy(), "getBalance", player); }

    /**
     * setBalance is called with the player's UUID, while balance passes the player object.
     */
    void setBalance(StandInPlayer player, double amount) throws Exception { call(economy(), "setBalance", player.getUniqueId(), amount); }

    List<Map<String, Object>> query(String sql) throws SQLException {
        // A fresh connection per query to the plug-in's data.db.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file("database/data.db"))) {
            return rows(connection, sql);
        }
    }

    static List<Map<String, Object>> rows(Connection connection, String sql) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                // Column labels key each row in select order, kept by LinkedHashMap; JDBC column
                // indexes start at 1.
                for (int i = 1; i <= meta.getColumnCount(); i++) row.put(meta.getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public void close() {
        // Shutting down before removing the handler keeps shutdown messages in the log.
        server.shutdown();
        Logger.getLogger("").removeHandler(capture);
    }
}
