// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A flat YAML file of top-level keys, as bStats keeps its settings. */
public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object loaded = new Yaml().load(reader);
                // Nested maps stay whole under their top-level key, so a dotted path such as a.b
                // finds nothing here, unlike Bukkit, which splits paths at dots into sections.
                if (loaded instanceof Map<?, ?> map) map.forEach((k, v) -> config.values.put(String.valueOf(k), v));
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    public YamlConfigurationOptions options() { return options; }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public boolean isSet(String path) { return values.containsKey(path); }
    /**
     * Storing null keeps the key, so isSet turns true and get stops falling back to a default,
     * whereas Bukkit removes the key.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (options.copyDefaults()) out.putAll(defaults);
        out.putAll(values);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) text.append("# ").append(line).append('\n');
        }
        text.append(new Yaml(dumper).dump(out));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }
}
