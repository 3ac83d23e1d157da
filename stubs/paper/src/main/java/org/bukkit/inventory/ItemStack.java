// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.inventory;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInItemMeta;
import org.yaml.snakeyaml.Yaml;

/** A stack of one material with optional meta; its map form is used for config files and its bytes for storage. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /**
     * The damage value is ignored here, unlike Bukkit, which applies it as the item's durability.
     */
    public ItemStack(Material type, int amount, short damage) { this(type, amount); }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always accepts and stores a copy; meta not made by this stub fails the cast, whereas
        // Bukkit returns false for meta that doesn't fit the material.
        this.meta = itemMeta == null ? null : (StandInItemMeta) itemMeta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(metaMap(), other.metaMap());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, metaMap()); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + metaMap() : "") + "}"; }

    private Map<String, Object> metaMap() { return hasItemMeta() ? meta.serialize() : Map.of(); }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        Material material = Material.matchMaterial(String.valueOf(args.get("type")));
        if (material == null) throw new IllegalArgumentException("Unknown material " + args.get("type"));
        ItemStack stack = new ItemStack(material, args.get("amount") instanceof Number n ? n.intValue() : 1);
        if (args.get("meta") instanceof Map<?, ?> metaArgs) stack.meta = StandInItemMeta.deserialize((Map<String, Object>) metaArgs);
        return stack;
    }

    /** Paper's byte form; here the map form written as YAML text. */
    public byte[] serializeAsBytes() {
        return new Yaml().dump(serialize()).getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserializeBytes(byte[] bytes) {
        Object loaded = new Yaml().load(new String(bytes, StandardCharsets.UTF_8));
        if (!(loaded instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not an item");
        return deserialize((Map<String, Object>) map);
    }
}
