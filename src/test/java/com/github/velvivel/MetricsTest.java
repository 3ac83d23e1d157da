/*
 * Checks the three custom bStats charts by starting a server on prepared config, GUI and zone
 * files, then reaching into the plug-in's metrics object by reflection to render each chart's
 * request JSON. The rendered strings go into a sorted set, so an error callback or an extra chart
 * shows up as a size other than three. Each expected chart id and value is then found by substring
 * in the joined text.
 */
package com.github.velvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17: the three bStats charts, computed from the live config as bStats would before sending them. */
class MetricsTest {

    /**
     * Reads a field declared on the object's exact runtime class, bypassing access checks; a field
     * declared only on a superclass raises NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    void chartsFollowTheLiveConfig(@TempDir Path dir) throws Exception {
        TestServer.write(dir, "config.yml", "auctionDurationSeconds: 240\n");
        TestServer.write(dir, "guis/auction_queue.yml", "rows: 4\n");
        TestServer.write(dir, "zones/a.yml", TestServer.ZONE);
        TestServer.write(dir, "zones/b.yml", TestServer.ZONE);
        try (TestServer ts = TestServer.start(dir)) {
            // Walks plugin, then bStatsMetrics, then metrics, then metricsBase; each hop is a
            // private field name, so renaming any of them breaks this test.
            Object base = field(field(field(ts.plugin(), "bStatsMetrics"), "metrics"), "metricsBase");
            Set<?> charts = (Set<?>) field(base, "customCharts");
            Set<String> json = new TreeSet<>();
            // Chart errors land in the same set as text, which raises the count above three and
            // puts them in the assertion message.
            BiConsumer<String, Throwable> errors = (message, error) -> json.add("error " + message);
            for (Object chart : charts) {
                json.add(String.valueOf(chart.getClass().getMethod("getRequestJsonObject", BiConsumer.class, boolean.class)
                        .invoke(chart, errors, true)));
            }
            assertEquals(3, json.size(), json.toString());
            String all = String.join(" ", json);
            assertTrue(all.contains("\"chartId\":\"auction_zones\",\"data\":{\"value\":\"1-2\"}"), all);
            assertTrue(all.contains("\"chartId\":\"storage_type\",\"data\":{\"value\":\"sqlite\"}"), all);
            // Two zone files give the value 1-2, 240 seconds falls in duration_3-5min, and rows: 4
            // gives gui_rows_4.
            assertTrue(all.contains("\"duration_3-5min\":{\"servers\":1}") && all.contains("\"gui_rows_4\":{\"servers\":1}"), all);
        }
    }
}
