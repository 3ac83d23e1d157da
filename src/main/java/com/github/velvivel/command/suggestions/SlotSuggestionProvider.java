/*
 * Builds tab-completion candidates for an inventory slot argument. It lists six hand-picked slot
 * numbers first, then the first slot of each of six nine-wide rows.
 */
package com.github.velvivel.command.suggestions;

import com.github.velvivel.interactiveauction.libs.lamp.autocomplete.SuggestionProvider;
import com.github.velvivel.interactiveauction.libs.lamp.bukkit.actor.BukkitCommandActor;
import com.github.velvivel.interactiveauction.libs.lamp.node.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SlotSuggestionProvider implements SuggestionProvider<BukkitCommandActor> {

    @Override
    public @NotNull Collection<String> getSuggestions(@NotNull ExecutionContext<BukkitCommandActor> context) {
        List<String> suggestions = new ArrayList<>();
        
        // Commonly used slots first
        suggestions.add("13");
        suggestions.add("10");
        suggestions.add("16");
        suggestions.add("28");
        suggestions.add("34");
        suggestions.add("22");

        // First slot of each row in a 6-row inventory
        for (int i = 0; i < 54; i += 9) {
            // The loop adds 0, 9, 18, 27, 36 and 45, the leftmost slots of rows one to six in a
            // 54-slot inventory, and none of them repeats the six values above.
            suggestions.add(String.valueOf(i));
        }

        // Twelve entries in insertion order, rebuilt on every call and independent of the context.
        return suggestions;
    }
}
