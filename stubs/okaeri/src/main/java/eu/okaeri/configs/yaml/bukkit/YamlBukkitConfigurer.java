// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.yaml.bukkit;

import eu.okaeri.configs.configurer.ConfigEntry;
import eu.okaeri.configs.configurer.Configurer;
import eu.okaeri.configs.exception.OkaeriException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/**
 * YAML format. SnakeYAML parses the file and renders each single value (so quoting is always
 * safe); this class lays out the keys, nesting and comment lines itself.
 */
public class YamlBukkitConfigurer extends Configurer {

    private static final String INDENT = "  ";

    private final Yaml yaml;

    public YamlBukkitConfigurer() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setIndicatorIndent(2);
        dumper.setIndentWithIndicator(true);
        dumper.setWidth(Integer.MAX_VALUE);
        dumper.setSplitLines(false);
        dumper.setAllowUnicode(true);
        LoaderOptions loader = new LoaderOptions();
        this.yaml = new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader);
    }

    @Override
    public Map<String, Object> read(String text) {
        Object document = yaml.load(text);
        Map<String, Object> result = new LinkedHashMap<>();
        if (document == null) {
            return result;
        }
        if (!(document instanceof Map<?, ?> map)) {
            throw new OkaeriException("The top level of a YAML config must be a map of keys");
        }
        map.forEach((key, value) -> result.put(String.valueOf(key), value));
        return result;
    }

    @Override
    public String write(List<String> header, List<ConfigEntry> entries) {
        StringBuilder out = new StringBuilder();
        for (String line : header) {
            appendComment(out, "", line);
        }
        if (!header.isEmpty()) {
            out.append('\n');
        }
        appendEntries(out, entries, "");
        return out.toString();
    }

    private void appendEntries(StringBuilder out, List<ConfigEntry> entries, String indent) {
        for (ConfigEntry entry : entries) {
            for (String comment : entry.comments()) {
                appendComment(out, indent, comment);
            }
            if (entry.children() != null && !entry.children().isEmpty()) {
                out.append(indent).append(yaml.dump(entry.key()).trim()).append(":\n");
                appendEntries(out, entry.children(), indent + INDENT);
            } else {
                Object value = entry.children() != null ? Map.of() : entry.value();
                // Dumping a one-key map gives "key: value" (or "key:" plus indented lines), quoted as needed.
                for (String line : yaml.dump(Collections.singletonMap(entry.key(), value)).split("\n")) {
                    out.append(line.isEmpty() ? "" : indent + line).append('\n');
                }
            }
        }
    }

    private static void appendComment(StringBuilder out, String indent, String text) {
        for (String line : text.split("\n", -1)) {
            out.append(indent).append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
    }
}
