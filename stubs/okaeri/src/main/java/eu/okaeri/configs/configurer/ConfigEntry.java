// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.configurer;

import java.util.List;

/**
 * One key of a config as handed to a {@link Configurer} for writing.
 *
 * @param key      the key (the Java field name)
 * @param comments comment lines to write above the key, without the leading {@code #}
 * @param value    plain data (null, String, Number, Boolean, List or Map); unused when {@code children} is set
 * @param children the entries of a nested config, or null for a plain value
 */
public record ConfigEntry(String key, List<String> comments, Object value, List<ConfigEntry> children) {
}
