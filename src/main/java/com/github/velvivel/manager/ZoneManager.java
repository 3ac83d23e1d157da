/*
 * Keeps the auction zones of the plugin in memory, keyed by id, with each zone stored as its own
 * YAML file in a "zones" folder under the plugin's data folder. Zones are read by loadAll, and
 * createDraft or saveZone add them; all of these write through the file binding of the config
 * library. Alongside, it keeps one selection session per player UUID. startSession seeds a session
 * from the stored zone, saveDraft or applySessionToZone copy the session back, and endSession
 * drops it. A repeating task built in the constructor draws the selected region of each online
 * player with particles.
 */
package com.github.velvivel.manager;

import com.github.velvivel.Core;
import com.github.velvivel.config.AuctionZone;
import com.github.velvivel.config.VecData;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.ConfigManager;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.serdes.commons.SerdesCommons;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.yaml.bukkit.YamlBukkitConfigurer;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.yaml.bukkit.serdes.SerdesBukkit;
import com.github.velvivel.model.ZoneSelectionSession;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ZoneManager {

    private static final String ZONES_DIR = "zones";

    private final Core plugin;
    private final Path zonesPath;

    /**
     * Zone id to loaded zone; the id is the file name without ".yml", so map keys and file names
     * must stay in step.
     */
    private final Map<String, AuctionZone> zones = new HashMap<>();
    /**
     * At most one session per player: a second startSession replaces the first.
     */
    private final Map<UUID, ZoneSelectionSession> sessions = new HashMap<>();

    public ZoneManager(Core plugin) {
        this.plugin = plugin;
        this.zonesPath = plugin.getDataFolder().toPath().resolve(ZONES_DIR);
        // The folder is created before the visualizer starts, so loadAll and createDraft can
        // resolve files in it.
        ensureZonesDir();
        startParticleVisualizer();
    }

    private void ensureZonesDir() {
        File dir = zonesPath.toFile();
        // mkdirs is only tried when the folder is missing; a failure is logged and construction
        // goes on.
        if (!dir.exists() && !dir.mkdirs()) {
            plugin.getLogger().severe("Failed to create zones directory!");
        }
    }

    public void loadAll() {
        // Clearing first makes this a full reload: zones whose files are gone vanish from the map.
        zones.clear();
        File dir = zonesPath.toFile();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        // listFiles gives null when the folder is missing or cannot be read, leaving the map
        // empty.
        if (files == null) return;

        for (File file : files) {
            String id = file.getName().replace(".yml", "");
            try {
                AuctionZone zone = loadZoneFile(file.toPath());
                zones.put(id, zone);
            } catch (Exception e) {
                plugin.getLogger().log(Level.WARNING, "Failed to load zone file: " + file.getName(), e);
            }
        }
        plugin.getLogger().info("Loaded " + zones.size() + " auction zone(s).");
    }

    /**
     * Each call binds a new config object to the path, so the returned zone's save() writes back
     * to that same file.
     */
    private AuctionZone loadZoneFile(Path filePath) {
        return ConfigManager.create(AuctionZone.class, (it) -> {
            it.configure(init -> {
                init.configurer(new YamlBukkitConfigurer());
                init.bindFile(filePath);
                // Keys in the file that the zone class does not declare are dropped.
                init.removeOrphans(true);
                init.serdes(new SerdesCommons());
                init.serdes(new SerdesBukkit());
            });
            // Writes default values when the file does not exist yet, so a new id still yields a
            // usable zone.
            it.saveDefaults();
            it.load(true);
        });
    }

    /**
     * If a file for this id already exists its values are loaded and only the world is
     * overwritten; the map entry is replaced either way.
     */
    public AuctionZone createDraft(String id, String worldName) {
        Path filePath = zonesPath.resolve(id + ".yml");
        AuctionZone zone = loadZoneFile(filePath);
        zone.setWorld(worldName);
        zone.save();
        zones.put(id, zone);
        return zone;
    }

    public void saveZone(String id, AuctionZone zone) {
        zone.save();
        zones.put(id, zone);
    }

    /**
     * The map entry is removed even if deleting the file fails; true means the file is gone,
     * whether it was deleted now or never existed.
     */
    public boolean deleteZone(String id) {
        zones.remove(id);
        File file = zonesPath.resolve(id + ".yml").toFile();
        return !file.exists() || file.delete();
    }

    public AuctionZone getZone(String id) {
        return zones.get(id);
    }

    public boolean hasZone(String id) {
        return zones.containsKey(id);
    }

    /**
     * A read-only view, not a copy: it shows later changes to the zone map.
     */
    public Map<String, AuctionZone> getZones() {
        return Collections.unmodifiableMap(zones);
    }

    /**
     * The session takes the stored zone's corners and podium when the zone exists, so editing
     * keeps earlier picks; for an unknown id it starts empty.
     */
    public ZoneSelectionSession startSession(Player player, String zoneId) {
        ZoneSelectionSession session = new ZoneSelectionSession(zoneId);
        AuctionZone existing = zones.get(zoneId);
        if (existing != null) {
            session.setPos1(existing.getPos1());
            session.setPos2(existing.getPos2());
            session.setPodium(existing.getPodiumLocation());
        }
        sessions.put(player.getUniqueId(), session);
        return session;
    }

    public ZoneSelectionSession getSession(Player player) {
        return sessions.get(player.getUniqueId());
    }

    public boolean hasSession(Player player) {
        return sessions.containsKey(player.getUniqueId());
    }

    public void endSession(Player player) {
        sessions.remove(player.getUniqueId());
    }

    /**
     * Copies only the points the player has picked, so unset ones keep their stored values; it
     * does nothing without a session or a zone under the session's id.
     */
    public void saveDraft(Player player) {
        ZoneSelectionSession session = sessions.get(player.getUniqueId());
        if (session == null) return;

        AuctionZone zone = zones.get(session.getZoneId());
        if (zone == null) return;

        if (session.getPos1() != null) zone.setPos1(session.getPos1());
        if (session.getPos2() != null) zone.setPos2(session.getPos2());
        if (session.getPodium() != null) zone.setPodiumLocation(session.getPodium());

        zone.save();
    }

    /**
     * Same copy as saveDraft, then checkComplete runs before saving; returns null without a
     * session or zone, and leaves the session in place.
     */
    public AuctionZone applySessionToZone(Player player) {
        ZoneSelectionSession session = sessions.get(player.getUniqueId());
        if (session == null) return null;

        AuctionZone zone = zones.get(session.getZoneId());
        if (zone == null) return null;

        VecData p1 = session.getPos1();
        VecData p2 = session.getPos2();
        VecData pod = session.getPodium();

        if (p1 != null) zone.setPos1(p1);
        if (p2 != null) zone.setPos2(p2);
        if (pod != null) zone.setPodiumLocation(pod);

        zone.checkComplete();
        zone.save();
        return zone;
    }

    public void startParticleVisualizer() {
        // Runs first at once, then every 10 server ticks, which is half a second at the normal 20
        // ticks per second.
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (Map.Entry<UUID, ZoneSelectionSession> entry : sessions.entrySet()) {
                Player player = plugin.getServer().getPlayer(entry.getKey());
                // Sessions of offline players are skipped but kept, so drawing resumes when they
                // are back.
                if (player == null || !player.isOnline()) continue;

                ZoneSelectionSession session = entry.getValue();
                // Both corners must be set before a box can be drawn; the podium is not needed.
                if (!session.isRegionSet()) continue;

                VecData p1 = session.getPos1();
                VecData p2 = session.getPos2();

                double minX = Math.min(p1.getX(), p2.getX());
                double minY = Math.min(p1.getY(), p2.getY());
                double minZ = Math.min(p1.getZ(), p2.getZ());
                // Adding 1 to the max side makes the box wrap whole blocks: corners x=10 and x=12
                // give edges at 10 and 13, covering blocks 10, 11 and 12.
                double maxX = Math.max(p1.getX(), p2.getX()) + 1;
                double maxY = Math.max(p1.getY(), p2.getY()) + 1;
                double maxZ = Math.max(p1.getZ(), p2.getZ()) + 1;

                drawBox(player, minX, minY, minZ, maxX, maxY, maxZ);
            }
        }, 0L, 10L);
    }

    /**
     * Draws the 12 edges of the box as dots 0.5 apart, sent only to this player; along a span from
     * 10 to 13 the loop places 7 dots, both ends included.
     */
    private void drawBox(Player player, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        double step = 0.5;
        var particle = Particle.HAPPY_VILLAGER;

        for (double x = minX; x <= maxX; x += step) {
            player.spawnParticle(particle, x, minY, minZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, x, maxY, minZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, x, minY, maxZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, x, maxY, maxZ, 1, 0, 0, 0, 0);
        }
        for (double y = minY; y <= maxY; y += step) {
            player.spawnParticle(particle, minX, y, minZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, maxX, y, minZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, minX, y, maxZ, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, maxX, y, maxZ, 1, 0, 0, 0, 0);
        }
        for (double z = minZ; z <= maxZ; z += step) {
            player.spawnParticle(particle, minX, minY, z, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, maxX, minY, z, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, minX, maxY, z, 1, 0, 0, 0, 0);
            player.spawnParticle(particle, maxX, maxY, z, 1, 0, 0, 0, 0);
        }
    }
}
