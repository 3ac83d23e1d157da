/*
 * Offers a fixed set of five round amounts as tab-completion candidates for a price argument.
 */
package com.github.velvivel.command.suggestions;

import com.github.velvivel.interactiveauction.libs.lamp.autocomplete.SuggestionProvider;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.node.ExecutionContext;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class PriceSuggestionProvider implements SuggestionProvider<BukkitCommandActor> {

    /**
     * The context is never read, so every call yields the same values in ascending order, in a
     * fixed-size list from Arrays.asList.
     */
    @Override
    public @NotNull Collection<String> getSuggestions(@NotNull ExecutionContext<BukkitCommandActor> context) {
        // Fixed set of common price values
        return Arrays.asList("100", "500", "1000", "5000", "10000");
    }
}
