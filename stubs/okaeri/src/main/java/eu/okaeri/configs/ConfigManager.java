// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs;

import eu.okaeri.configs.exception.OkaeriException;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;

/** Creates config instances. */
public final class ConfigManager {

    private ConfigManager() {
    }

    /** Instantiates {@code type} through its no-arg constructor and passes it to {@code initializer}. */
    public static <T extends OkaeriConfig> T create(Class<T> type, Consumer<T> initializer) {
        T config = create(type);
        initializer.accept(config);
        return config;
    }

    /** Instantiates {@code type} through its no-arg constructor. */
    public static <T extends OkaeriConfig> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new OkaeriException("Cannot create " + type.getName() + " (it needs a no-arg constructor)", e);
        }
    }
}
