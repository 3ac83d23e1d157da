/*
 * Offers the row counts 1 through 6 as tab-completion choices for a command argument; the
 * execution context is ignored, so every caller gets the same six values.
 */
package com.github.velvivel.command.suggestions;

import com.github.velvivel.interactiveauction.libs.lamp.autocomplete.SuggestionProvider;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.node.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RowsSuggestionProvider implements SuggestionProvider<BukkitCommandActor> {

    @Override
    public @NotNull Collection<String> getSuggestions(@NotNull ExecutionContext<BukkitCommandActor> context) {
        // Built anew on each call, so a caller that changes the returned list doesn't alter later
        // suggestions.
        List<String> suggestions = new ArrayList<>();

        // A chest GUI has 1 to 6 rows
        for (int rows = 1; rows <= 6; rows++) {
            suggestions.add(String.valueOf(rows));
        }

        return suggestions;
    }
}
