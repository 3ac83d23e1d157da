// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    boolean isPluginEnabled(String name);
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
    void enablePlugin(Plugin plugin);
    void disablePlugin(Plugin plugin);
}
