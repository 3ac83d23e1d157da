/*
 * Suggests the names of the auction zones for a zone argument, reading them from the plugin's zone
 * manager each time completion is requested.
 */
package com.github.velvivel.command.suggestions;

import com.github.velvivel.Core;
import com.github.velvivel.interactiveauction.libs.lamp.autocomplete.SuggestionProvider;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.node.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class ZoneSuggestionProvider implements SuggestionProvider<BukkitCommandActor> {

    @Override
    public @NotNull Collection<String> getSuggestions(@NotNull ExecutionContext<BukkitCommandActor> context) {
        // The running plugin instance is looked up statically, because this provider holds no
        // reference to it.
        Core plugin = JavaPlugin.getPlugin(Core.class);
        // The key set is copied into a new list, so the returned suggestions are a snapshot and
        // later zone changes do not alter it.
        return new ArrayList<>(plugin.getZoneManager().getZones().keySet());
    }
}
