// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.yaml.bukkit.serdes;

import eu.okaeri.configs.serdes.OkaeriSerdesPack;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/** Stores an {@link ItemStack} as the map of its {@code serialize()} and reads it back with {@code ItemStack.deserialize}. */
public class SerdesBukkit implements OkaeriSerdesPack {

    @Override
    public Object serialize(Object value) {
        return value instanceof ItemStack item ? item.serialize() : null;
    }

    @Override
    public Object deserialize(Object raw, Class<?> type) {
        // Only ItemStack here; okaeri's SerdesBukkit covers more Bukkit types.
        if (type != ItemStack.class || !(raw instanceof Map<?, ?> map)) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        map.forEach((key, value) -> data.put(String.valueOf(key), value));
        return ItemStack.deserialize(data);
    }
}
