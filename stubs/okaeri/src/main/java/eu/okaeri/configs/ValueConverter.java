// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs;

import eu.okaeri.configs.exception.OkaeriException;
import eu.okaeri.configs.serdes.OkaeriSerdesPack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Converts field values to plain YAML data (null, String, Number, Boolean, List, Map) and back:
 * numbers are converted to the field's type, enums go by name, lists come back as ArrayList.
 */
final class ValueConverter {

    /**
     * Only int, long, double and float (and their wrappers) are converted here, so byte, short,
     * char and BigDecimal fields fall through to the packs and fail unless one handles them,
     * whereas okaeri-configs converts those types too.
     */
    private static final Map<Class<?>, Function<Number, Object>> NUMBERS = Map.ofEntries(
            Map.entry(int.class, Number::intValue), Map.entry(Integer.class, Number::intValue),
            Map.entry(long.class, Number::longValue), Map.entry(Long.class, Number::longValue),
            Map.entry(double.class, Number::doubleValue), Map.entry(Double.class, Number::doubleValue),
            Map.entry(float.class, Number::floatValue), Map.entry(Float.class, Number::floatValue));

    private final List<OkaeriSerdesPack> packs;

    ValueConverter(List<OkaeriSerdesPack> packs) {
        this.packs = packs;
    }

    Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum<?> constant) {
            return constant.name();
        }
        if (value instanceof OkaeriConfig config) {
            return config.toPlainMap(this);
        }
        if (value instanceof Collection<?> items) {
            List<Object> list = new ArrayList<>();
            items.forEach(item -> list.add(toPlain(item)));
            return list;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            map.forEach((key, item) -> result.put(String.valueOf(key), toPlain(item)));
            return result;
        }
        for (OkaeriSerdesPack pack : packs) {
            Object data = pack.serialize(value);
            if (data != null) {
                return toPlain(data);
            }
        }
        throw new OkaeriException("No serializer for " + value.getClass().getName() + " (missing serdes pack?)");
    }

    /** Converts plain data read from the file to {@code type}; {@code current} is reused for nested configs. */
    Object fromPlain(Object raw, Type type, Object current) {
        if (raw == null) {
            return null;
        }
        Class<?> target = rawClass(type);
        if (target == Object.class) {
            return raw;
        }
        if (target == String.class) {
            if (raw instanceof Map || raw instanceof Collection) {
                throw new OkaeriException("expected a text value, got " + raw);
            }
            return String.valueOf(raw);
        }
        if (target == boolean.class || target == Boolean.class) {
            return raw instanceof Boolean bool ? bool : Boolean.parseBoolean(String.valueOf(raw).trim());
        }
        if (NUMBERS.containsKey(target)) {
            return NUMBERS.get(target).apply(toNumber(raw));
        }
        if (target.isEnum()) {
            return toEnum(String.valueOf(raw).trim(), target);
        }
        if (OkaeriConfig.class.isAssignableFrom(target)) {
            if (!(raw instanceof Map<?, ?> map)) {
                throw new OkaeriException("expected a section, got " + raw);
            }
            OkaeriConfig config = target.isInstance(current)
                    ? (OkaeriConfig) current
                    : ConfigManager.create(target.asSubclass(OkaeriConfig.class));
            config.applyMap(map, this);
            return config;
        }
        // Only fields typed as ArrayList, List, Collection, Iterable or Object-like supertypes are
        // rebuilt here; Set and Map fields reach the packs and throw unless one handles them,
        // while okaeri-configs reads both.
        if (target.isAssignableFrom(ArrayList.class)) {
            Type elementType = elementType(type);
            List<Object> list = new ArrayList<>();
            for (Object item : raw instanceof Collection<?> items ? items : List.of(raw)) {
                list.add(fromPlain(item, elementType, null));
            }
            return list;
        }
        for (OkaeriSerdesPack pack : packs) {
            Object value = pack.deserialize(raw, target);
            if (value != null) {
                return value;
            }
        }
        throw new OkaeriException("No deserializer for " + target.getName() + " (missing serdes pack?)");
    }

    private static Number toNumber(Object raw) {
        if (raw instanceof Number number) {
            return number;
        }
        try {
            return new BigDecimal(String.valueOf(raw).trim());
        } catch (NumberFormatException e) {
            throw new OkaeriException("expected a number, got " + raw);
        }
    }

    private static Object toEnum(String name, Class<?> type) {
        Object fallback = null;
        for (Object constant : type.getEnumConstants()) {
            String constantName = ((Enum<?>) constant).name();
            if (constantName.equals(name)) {
                return constant;
            }
            if (fallback == null && constantName.equalsIgnoreCase(name)) {
                fallback = constant;
            }
        }
        if (fallback == null) {
            throw new OkaeriException("unknown " + type.getSimpleName() + " '" + name + "'");
        }
        return fallback;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class<?> cls) {
            return cls;
        }
        if (type instanceof ParameterizedType parameterized) {
            return rawClass(parameterized.getRawType());
        }
        if (type instanceof WildcardType wildcard) {
            return rawClass(wildcard.getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type elementType(Type listType) {
        if (listType instanceof ParameterizedType parameterized) {
            return parameterized.getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
