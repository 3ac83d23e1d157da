package com.github.velvivel.util;

import java.util.Base64;

import org.bukkit.inventory.ItemStack;

public final class ItemSerializer {

    /**
     * Serializes an item into Base64 text.
     */
    public static String serialize(ItemStack item) {
        return Base64.getEncoder().encodeToString(item.serializeAsBytes());
    }

    /**
     * Deserializes Base64 text back into an item, or null when it can't be read.
     */
    public static ItemStack deserialize(String data) {
        if (data == null) return null;
        try {
            return ItemStack.deserializeBytes(Base64.getDecoder().decode(data));
        } catch (Exception e) {
            return null;
        }
    }
}
