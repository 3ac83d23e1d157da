// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs;

import eu.okaeri.configs.configurer.Configurer;
import eu.okaeri.configs.serdes.OkaeriSerdesPack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Settings of a config, filled in through {@link OkaeriConfig#configure}. */
public class ConfigOptions {

    private Configurer configurer;
    private Path bindFile;
    private boolean removeOrphans;
    private final List<OkaeriSerdesPack> serdesPacks = new ArrayList<>();

    /** Sets the file format. */
    public ConfigOptions configurer(Configurer configurer) {
        this.configurer = configurer;
        return this;
    }

    /** Sets the file that load and save use. */
    public ConfigOptions bindFile(Path bindFile) {
        this.bindFile = bindFile;
        return this;
    }

    /** When true, keys in the file that match no field are dropped on the next save. */
    public ConfigOptions removeOrphans(boolean removeOrphans) {
        this.removeOrphans = removeOrphans;
        return this;
    }

    /** Adds a pack of extra type conversions. */
    public ConfigOptions serdes(OkaeriSerdesPack pack) {
        this.serdesPacks.add(pack);
        return this;
    }

    public Configurer configurer() {
        return configurer;
    }

    public Path bindFile() {
        return bindFile;
    }

    public boolean removeOrphans() {
        return removeOrphans;
    }

    public List<OkaeriSerdesPack> serdesPacks() {
        return serdesPacks;
    }
}
