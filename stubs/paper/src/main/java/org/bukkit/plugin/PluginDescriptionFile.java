// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

/** The fields of plugin.yml that the stand-in server reads. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;

    public PluginDescriptionFile(String name, String version, String main, List<String> depend) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.depend = depend;
    }

    @SuppressWarnings("unchecked")
    public static PluginDescriptionFile of(Map<String, Object> yaml) {
        Object depend = yaml.get("depend");
        return new PluginDescriptionFile(String.valueOf(yaml.get("name")), String.valueOf(yaml.get("version")),
                String.valueOf(yaml.get("main")), depend instanceof List<?> list ? (List<String>) list : List.of());
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public List<String> getDepend() { return depend; }
}
