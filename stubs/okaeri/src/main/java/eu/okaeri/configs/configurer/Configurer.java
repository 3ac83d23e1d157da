// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.configurer;

import java.util.List;
import java.util.Map;

/** A file format: parses a document into plain data and writes entries (with comments) back as text. */
public abstract class Configurer {

    /** Parses a whole document into its top-level map; an empty document gives an empty map. */
    public abstract Map<String, Object> read(String text);

    /** Renders the header lines and the entries as a whole document. */
    public abstract String write(List<String> header, List<ConfigEntry> entries);
}
