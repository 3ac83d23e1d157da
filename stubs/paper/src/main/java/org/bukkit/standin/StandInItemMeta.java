// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/** Display name and lore as Adventure components, with their legacy string forms, and a data container. */
public class StandInItemMeta implements ItemMeta {
    private static final MiniMessage MINI = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private StandInDataContainer data = new StandInDataContainer();

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public Component displayName() { return displayName; }
    @Override public void displayName(Component name) { this.displayName = name; }
    @Override public String getDisplayName() { return displayName == null ? "" : LEGACY.serialize(displayName); }
    @Override public void setDisplayName(String name) { this.displayName = name == null ? null : LEGACY.deserialize(name); }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lines) { this.lore = lines == null ? null : new ArrayList<>(lines); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }
    @Override public void setCustomModelData(Integer value) { this.customModelData = value; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public List<String> getLore() { return lore == null ? null : lore.stream().map(LEGACY::serialize).toList(); }

    @Override
    public void setLore(List<String> lines) {
        this.lore = lines == null ? null : new ArrayList<>(lines.stream().map(line -> (Component) LEGACY.deserialize(line)).toList());
    }

    /**
     * This stub checks only the name, lore and custom model data, while Paper's item meta also
     * counts a data container that is not empty.
     */
    public boolean isEmpty() { return displayName == null && !hasLore() && customModelData == null; }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.customModelData = customModelData;
        copy.data = data.copy();
        return copy;
    }

    /**
     * Paper writes the name and lore as JSON text, adds the meta type and keeps a data container
     * that is not empty, while this map holds MiniMessage strings and leaves the data container
     * out.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", MINI.serialize(displayName));
        if (hasLore()) map.put("lore", lore.stream().map(MINI::serialize).toList());
        if (customModelData != null) map.put("custom-model-data", customModelData);
        return map;
    }

    public static StandInItemMeta deserialize(Map<String, Object> map) {
        StandInItemMeta meta = new StandInItemMeta();
        if (map.get("display-name") != null) meta.displayName = MINI.deserialize(String.valueOf(map.get("display-name")));
        if (map.get("lore") instanceof List<?> lines) {
            meta.lore = new ArrayList<>(lines.stream().map(line -> MINI.deserialize(String.valueOf(line))).toList());
        }
        if (map.get("custom-model-data") instanceof Number n) meta.customModelData = n.intValue();
        return meta;
    }
}
