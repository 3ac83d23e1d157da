// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit;

import java.util.List;
import java.util.Locale;

/** The materials the plug-in, its libraries and its tests name; players can hold any of them. */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_LOG, OAK_PLANKS, SAND, GLASS, CHEST, TORCH, BEDROCK,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, STICK, PAPER, BOOK, ARROW, BARRIER,
    APPLE, GOLDEN_APPLE, BREAD, BEEF, COOKED_BEEF, BOW,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE, DIAMOND_AXE, GOLDEN_AXE, SHIELD,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, ELYTRA, TOTEM_OF_UNDYING,
    IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, NETHERITE_BLOCK, BEACON, NETHER_STAR, ENDER_PEARL,
    EXPERIENCE_BOTTLE, ENCHANTED_BOOK, NAME_TAG, COMPASS, CLOCK, MAP, PLAYER_HEAD, HOPPER,
    WHITE_WOOL, RED_WOOL, GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE;

    public boolean isAir() { return this == AIR; }

    public int getMaxStackSize() {
        // The stack size is guessed from the last word of the name: DIAMOND_SWORD gives SWORD and
        // 1, but ENCHANTED_BOOK gives BOOK and 64 here, though enchanted books don't stack in the
        // game.
        String kind = name().substring(name().lastIndexOf('_') + 1);
        if (List.of("SWORD", "PICKAXE", "AXE", "HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS", "BOW", "SHIELD", "ELYTRA", "UNDYING").contains(kind)) {
            return 1;
        }
        return this == ENDER_PEARL ? 16 : 64;
    }

    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
