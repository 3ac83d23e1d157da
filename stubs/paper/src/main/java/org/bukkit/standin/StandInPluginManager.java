// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads plug-in jars through their plugin.yml, enables them in dependency order and delivers events. */
public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<PluginLoader> loaders = new ArrayList<>();
    private final List<Registration> handlers = new ArrayList<>();

    StandInPluginManager(StandInServer server) { this.server = server; }

    /** Loads every jar of the folder; a plug-in comes after the plug-ins it depends on. */
    public void loadPlugins(File folder) {
        Map<String, Found> found = new LinkedHashMap<>();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        java.util.Arrays.sort(jars);
        for (File jar : jars) {
            try (JarFile jarFile = new JarFile(jar); InputStream in = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))) {
                PluginDescriptionFile description = PluginDescriptionFile.of(new Yaml().load(in));
                found.put(description.getName(), new Found(description, jar));
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not read plugin.yml of " + jar.getName(), e);
            }
        }
        List<String> order = new ArrayList<>();
        found.keySet().forEach(name -> addInOrder(name, found, order));
        for (String name : order) {
            PluginDescriptionFile description = found.get(name).description();
            File jar = found.get(name).jar();
            for (String depend : description.getDepend()) {
                // Bukkit refuses to load a plug-in whose hard dependency is missing, while this
                // stub logs a warning and loads it anyway.
                if (!found.containsKey(depend)) server.getLogger().warning("[" + name + "] Unknown dependency " + depend + ", loading anyway");
            }
            try {
                PluginLoader loader = new PluginLoader(jar, this);
                loaders.add(loader);
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
                plugin.init(server, description, new File(folder, name), jar);
                plugins.put(name, plugin);
                server.getLogger().info("[" + name + "] Loading " + name + " v" + description.getVersion());
            } catch (ReflectiveOperationException | java.io.IOException | RuntimeException e) {
                server.getLogger().log(Level.SEVERE, "Could not load " + jar.getName(), e);
            }
        }
    }

    private static void addInOrder(String name, Map<String, Found> found, List<String> order) {
        if (order.contains(name) || !found.containsKey(name)) return;
        // Only depend entries set the order here, while Bukkit also honours softdepend and
        // loadbefore.
        for (String depend : found.get(name).description().getDepend()) addInOrder(depend, found, order);
        if (!order.contains(name)) order.add(name);
    }

    public void enablePlugins() { List.copyOf(plugins.values()).forEach(this::enablePlugin); }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        // Bukkit fires a PluginEnableEvent after enabling a plug-in, while this stub fires none.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable error) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), error);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable error) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), error);
        }
        callEvent(new PluginDisableEvent(plugin));
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        synchronized (handlers) {
            handlers.removeIf(registration -> registration.plugin == plugin);
        }
    }

    public void disablePlugins() {
        List<JavaPlugin> reversed = new ArrayList<>(plugins.values());
        java.util.Collections.reverse(reversed);
        reversed.forEach(this::disablePlugin);
    }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    @Override public boolean isPluginEnabled(String name) { return plugins.containsKey(name) && plugins.get(name).isEnabled(); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                synchronized (handlers) {
                    handlers.add(new Registration(listener, method, annotation, plugin));
                    handlers.sort(Comparator.comparing(registration -> registration.annotation.priority()));
                }
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Paper throws an IllegalStateException when an asynchronous event is fired on the main
        // thread or a synchronous one is fired off it, while this stub checks no thread and
        // delivers on the caller's thread.
        List<Registration> snapshot;
        synchronized (handlers) {
            snapshot = List.copyOf(handlers);
        }
        for (Registration registration : snapshot) {
            if (!registration.method.getParameterTypes()[0].isInstance(event) || !registration.plugin.isEnabled()) continue;
            if (registration.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                registration.method.invoke(registration.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record Found(PluginDescriptionFile description, File jar) {}

    private record Registration(Listener listener, Method method, EventHandler annotation, Plugin plugin) {}

    /** A plug-in's jar; classes it does not hold come from the server, then from the other plug-ins. */
    private static final class PluginLoader extends URLClassLoader {
        static { ClassLoader.registerAsParallelCapable(); }

        private final StandInPluginManager manager;

        PluginLoader(File jar, StandInPluginManager manager) throws java.io.IOException {
            super(new URL[] {jar.toURI().toURL()}, StandInPluginManager.class.getClassLoader());
            this.manager = manager;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            try {
                return super.loadClass(name, resolve);
            } catch (ClassNotFoundException notHere) {
                for (PluginLoader other : manager.loaders) {
                    if (other == this) continue;
                    try {
                        return other.loadOwnClass(name);
                    } catch (ClassNotFoundException ignored) {
                        // try the next plug-in
                    }
                }
                throw notHere;
            }
        }

        private Class<?> loadOwnClass(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }
    }
}
