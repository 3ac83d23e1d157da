// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Values kept in their primitive form, converted through the type on the way in and out. */
public class StandInDataContainer implements PersistentDataContainer, PersistentDataAdapterContext {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.toPrimitive(value, this));
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object raw = values.get(key);
        return type.getPrimitiveType().isInstance(raw) ? type.fromPrimitive(type.getPrimitiveType().cast(raw), this) : null;
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    @Override
    public void remove(NamespacedKey key) { values.remove(key); }

    @Override
    public PersistentDataContainer newPersistentDataContainer() { return new StandInDataContainer(); }

    public StandInDataContainer copy() {
        StandInDataContainer copy = new StandInDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
