// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicesManager;

/**
 * A small server that runs plug-ins: it loads {@code plugins/*.jar}, ticks its scheduler, dispatches commands through
 * its command map and lets a test (or the console) join players and act as them.
 */
public class StandInServer implements Server {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final File folder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final StandInConsole console = new StandInConsole(logger);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new ConcurrentHashMap<>();
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();

    public StandInServer(File folder) {
        this.folder = folder;
        worlds.put("world", new StandInWorld("world", this));
        Bukkit.setServer(this);
    }

    /** Sends every log record to standard output as one line (plus the stack trace of an error). */
    public static void logToStandardOutput() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new StreamHandler(System.out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringWriter text = new StringWriter();
                text.append('[').append(LocalTime.now().format(TIME)).append(' ').append(record.getLevel().getName()).append("]: ")
                        .append(formatMessage(record)).append(System.lineSeparator());
                if (record.getThrown() != null) record.getThrown().printStackTrace(new PrintWriter(text));
                return text.toString();
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
    }

    /** Loads and enables the plug-ins in {@code plugins/} of the server folder. */
    public void start() {
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        logger.info("Starting the stand-in server (" + getVersion() + ") in " + folder.getAbsolutePath());
        pluginManager.loadPlugins(plugins);
        pluginManager.enablePlugins();
        logger.info("Done: " + pluginManager.getPlugins().length + " plug-in(s)");
    }

    public void shutdown() {
        logger.info("Stopping the server");
        for (StandInPlayer player : List.copyOf(online.values())) quit(player);
        pluginManager.disablePlugins();
    }

    // ── driving it ────────────────────────────────────────────────────────────

    public void tick() { scheduler.tick(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Ticks until the condition holds, letting storage threads answer in between; false after maxTicks. */
    public boolean tickUntil(BooleanSupplier condition, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return true;
            scheduler.tick();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public StandInPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(this, name, uuid, new Location(getWorlds().get(0), 0.5, 64, 0.5));
        online.put(uuid, player);
        knownNames.put(uuid, name);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandInPlayer player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        player.setOnline(false);
    }

    public boolean dispatch(CommandSender sender, String commandLine) { return commandMap.dispatch(sender, commandLine); }

    public List<String> tabComplete(CommandSender sender, String commandLine) { return commandMap.tabComplete(sender, commandLine); }

    /** A line typed in chat: it answers the player's conversation if one is running, else everyone reads it. */
    public void chat(StandInPlayer player, String text) {
        // Paper fires a chat event, which listeners can change or cancel, before the line reaches
        // other players, while this stub broadcasts it at once with no event.
        if (player.isConversing()) player.acceptConversationInput(text);
        else broadcast(Component.text("<" + player.getName() + "> " + text));
    }

    /** Clicks a block with the main hand; true when a listener cancelled the click. */
    public boolean clickBlock(StandInPlayer player, Action action, int x, int y, int z) {
        return fire(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(),
                player.getWorld().getBlockAt(x, y, z), EquipmentSlot.HAND));
    }

    /** Breaks a block; true when a listener refused it. */
    public boolean breakBlock(StandInPlayer player, int x, int y, int z) {
        return fire(new BlockBreakEvent(player.getWorld().getBlockAt(x, y, z), player));
    }

    public boolean rightClickEntity(StandInPlayer player, Entity entity) {
        return fire(new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND));
    }

    /** Left-clicks a raw slot of the open view with the given item on the cursor; true when a listener cancelled it. */
    public boolean clickSlot(StandInPlayer player, int rawSlot, ItemStack cursor) {
        player.setItemOnCursor(cursor);
        InventoryView view = player.getOpenInventory();
        // Only the event is fired, so when no listener cancels it nothing moves between the cursor
        // and the slot, unlike a real click.
        return fire(new InventoryClickEvent(view, view.getSlotType(rawSlot), rawSlot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        return event instanceof Cancellable cancellable && cancellable.isCancelled();
    }

    public void teleport(StandInPlayer player, double x, double y, double z) {
        player.teleport(new Location(player.getWorld(), x, y, z));
    }

    // ── Server ────────────────────────────────────────────────────────────────

    @Override public String getName() { return "Paper"; }
    /**
     * The name and version are fixed strings, not read from a real server build.
     */
    @Override public String getVersion() { return "stand-in (MC: 1.21.4)"; }
    @Override public String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }
    @Override public boolean getOnlineMode() { return false; }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public Player getPlayer(UUID id) { return online.get(id); }
    @Override public StandInPluginManager getPluginManager() { return pluginManager; }
    @Override public StandInScheduler getScheduler() { return scheduler; }
    @Override public ServicesManager getServicesManager() { return servicesManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = online.get(id);
        return player != null ? player : new Offline(id, knownNames.get(id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) return player;
        return knownNames.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name)).findFirst()
                .map(e -> (OfflinePlayer) new Offline(e.getKey(), e.getValue()))
                .orElseGet(() -> new Offline(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand pluginCommand ? pluginCommand : null;
    }

    @Override
    public int broadcast(Component message) {
        online.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Paper rejects a size that is not a multiple of 9 between 9 and 54, while this stub
        // builds an inventory of any size.
        return new StandInInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, LegacyComponentSerializer.legacySection().serialize(title));
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
        @Override public boolean isOnline() { return false; }
        @Override public boolean hasPlayedBefore() { return getName != null; }
        @Override public long getFirstPlayed() { return 0; }
    }

    /**
     * Console lines that act as a player, for trying the plug-in by hand: {@code join <name>}, {@code op <name>},
     * {@code as <name> <command>}, {@code chat <name> <text>}, {@code hand <name> <MATERIAL> [amount]},
     * {@code tp <name> <x> <y> <z>}, {@code click <name> left|right <x> <y> <z>}, {@code podium <name>} (right-clicks
     * the first interaction entity), {@code slot <name> <raw slot>}, {@code quit <name>}. False for any other line.
     */
    boolean drive(String[] a) {
        if (a[0].equals("join") && a.length == 2) {
            join(a[1]);
            return true;
        }
        StandInPlayer p = a.length < 2 ? null : (StandInPlayer) getPlayerExact(a[1]);
        if (p == null) return false;
        String rest = String.join(" ", java.util.Arrays.copyOfRange(a, 2, a.length));
        switch (a[0]) {
            case "op" -> p.setOp(true);
            case "as" -> dispatch(p, rest);
            case "chat" -> chat(p, rest);
            case "hand" -> p.getInventory().setItemInMainHand(new ItemStack(org.bukkit.Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "tp" -> teleport(p, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "click" -> clickBlock(p, a[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                    Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
            case "podium" -> p.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.Interaction)
                    .findFirst().ifPresent(e -> rightClickEntity(p, e));
            case "slot" -> clickSlot(p, Integer.parseInt(a[2]), null);
            case "quit" -> quit(p);
            default -> { return false; }
        }
        return true;
    }

    /** Runs the server in a folder (default: the working directory): 20 ticks a second, console lines as commands. */
    public static void main(String[] args) throws Exception {
        logToStandardOutput();
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        server.start();
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (java.io.IOException ignored) {
                // console closed
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        Map<String, Integer> printed = new ConcurrentHashMap<>();
        while (true) {
            long started = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.shutdown();
                    System.exit(0);
                }
                if (!line.isEmpty() && !server.drive(line.split(" "))) server.dispatch(server.getConsoleSender(), line);
            }
            server.tick();
            for (StandInPlayer player : server.getOnlinePlayers()) {
                List<String> said = player.getMessages();
                for (int i = printed.getOrDefault(player.getName(), 0); i < said.size(); i++) {
                    System.out.println("  -> " + player.getName() + ": " + said.get(i));
                }
                printed.put(player.getName(), said.size());
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - started) / 1_000_000));
        }
    }
}
