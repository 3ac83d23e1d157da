/*
 * Keeps a list of banned item stacks as an Okaeri config section and answers whether a given stack
 * matches any of them. Matching uses Bukkit's isSimilar, which compares type and meta but ignores
 * stack size. One entry therefore blocks every amount of that exact item.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comments;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Header;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Headers;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.inventory.ItemStack;

/**
 * Persisted blacklist of items that cannot be listed on the Auction House.
 * Managed at runtime via /ia admin blacklist.
 */
@Headers({
        @Header("############################################################"),
        @Header("#                                                          #"),
        @Header("#         InteractiveAuction \u2014 Item Blacklist Config       #"),
        @Header("#   Add items here to prevent them from being auctioned.  #"),
        @Header("#                                                          #"),
        @Header("############################################################")
})
public class BlacklistConfig extends OkaeriConfig {

    @Comments({
        @Comment("List of blacklisted items (full ItemStack \u2014 supports ItemMeta, Enchants, Custom Model Data)."),
        @Comment("Managed in-game via /ia admin blacklist")
    })
    @Getter @Setter
    private List<ItemStack> blacklistedItems = new ArrayList<>();

    // A null item is never blacklisted. Otherwise entries are scanned in order and the first
    // similar one ends the search. For example, an entry for a named sword matches that sword with
    // identical meta, but not the same sword with different enchantments.
    public boolean isBlacklisted(ItemStack item) {
        if (item == null) return false;
        for (ItemStack blacklisted : blacklistedItems) {
            // Null entries are skipped, so isSimilar is never called on null.
            if (blacklisted == null) continue;
            if (blacklisted.isSimilar(item)) return true;
        }
        // An empty list gives false for every item.
        return false;
    }
}
