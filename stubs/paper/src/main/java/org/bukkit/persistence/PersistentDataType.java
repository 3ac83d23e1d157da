// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    class PrimitivePersistentDataType<T> implements PersistentDataType<T, T> {
        private final Class<T> type;

        PrimitivePersistentDataType(Class<T> type) { this.type = type; }

        @Override public Class<T> getPrimitiveType() { return type; }
        @Override public Class<T> getComplexType() { return type; }
        @Override public T toPrimitive(T complex, PersistentDataAdapterContext context) { return complex; }
        @Override public T fromPrimitive(T primitive, PersistentDataAdapterContext context) { return primitive; }
    }
}
