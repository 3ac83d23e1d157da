/*
 * Registers the plugin with bStats and adds three charts: a bucketed count of auction zones, the
 * storage type, and a drilldown of auction length and GUI row count. Each chart's lambda runs when
 * the metrics library collects data, so it reads the current zone map and config then. shutdown
 * stops the metrics instance.
 */
package com.github.velvivel.metrics;

import com.github.velvivel.Core;
import com.github.velvivel.interactiveauction.libs.bstats.bukkit.Metrics;
import com.github.velvivel.interactiveauction.libs.bstats.charts.DrilldownPie;
import com.github.velvivel.interactiveauction.libs.bstats.charts.SimplePie;

import java.util.HashMap;
import java.util.Map;

public class BStatsMetrics {

    private final Core plugin;
    private Metrics metrics;

    public BStatsMetrics(Core plugin) {
        this.plugin = plugin;
        initMetrics();
    }

    private void initMetrics() {
        int pluginId = 30147; // plugin id from bstats.org
        metrics = new Metrics(plugin, pluginId);
        addCharts();
    }

    private void addCharts() {
        // Buckets the zone count: 4 zones reports "3-5", 11 or more report "11+".
        metrics.addCustomChart(new SimplePie("auction_zones", () -> {
            int zoneCount = plugin.getZoneManager().getZones().size();
            if (zoneCount == 0) return "0";
            if (zoneCount <= 2) return "1-2";
            if (zoneCount <= 5) return "3-5";
            if (zoneCount <= 10) return "6-10";
            return "11+";
        }));

        metrics.addCustomChart(new SimplePie("storage_type", () -> {
            String storageType = plugin.getAuctionConfig().getStorage().getType().name();
            // Reports the enum constant's name in lower case.
            return storageType.toLowerCase();
        }));

        metrics.addCustomChart(new DrilldownPie("plugin_configuration", () -> {
            // Each category maps to a single entry "servers" with value 1.
            Map<String, Map<String, Integer>> data = new HashMap<>();

            int duration = plugin.getAuctionConfig().getAuctionDurationSeconds();
            String durationRange;
            // Bounds are inclusive seconds: 240 gives "3-5min" and becomes key "duration_3-5min";
            // 180 still counts as "0-3min".
            if (duration <= 180) durationRange = "0-3min";
            else if (duration <= 300) durationRange = "3-5min";
            else if (duration <= 600) durationRange = "5-10min";
            else if (duration <= 900) durationRange = "10-15min";
            else durationRange = "15min+";
            Map<String, Integer> durationData = new HashMap<>();
            durationData.put("servers", 1);
            data.put("duration_" + durationRange, durationData);

            // The row count is used as is, so 6 rows gives the key "gui_rows_6".
            String rows = String.valueOf(plugin.getAuctionQueueConfig().getRows());
            Map<String, Integer> rowsData = new HashMap<>();
            rowsData.put("servers", 1);
            data.put("gui_rows_" + rows, rowsData);

            return data;
        }));
    }

    public void shutdown() {
        if (metrics != null) {
            metrics.shutdown();
        }
    }
}
