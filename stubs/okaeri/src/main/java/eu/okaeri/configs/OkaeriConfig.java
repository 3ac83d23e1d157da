// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs;

import eu.okaeri.configs.annotation.Comment;
import eu.okaeri.configs.annotation.Header;
import eu.okaeri.configs.configurer.ConfigEntry;
import eu.okaeri.configs.configurer.Configurer;
import eu.okaeri.configs.exception.OkaeriException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base class of a config. Its keys are the declared non-static, non-transient fields of the
 * subclass (and of its superclasses below this one), named and ordered as in the source.
 * A field holding another OkaeriConfig is written as a nested section.
 */
public abstract class OkaeriConfig {

    private ConfigOptions options;
    private Map<String, Object> orphans = new LinkedHashMap<>();

    /** Adjusts the settings (file, format, serdes packs); may be called more than once. */
    public OkaeriConfig configure(Consumer<ConfigOptions> initializer) {
        if (options == null) {
            options = new ConfigOptions();
        }
        initializer.accept(options);
        return this;
    }

    /** Writes the current values to the bound file if that file does not exist yet. */
    public OkaeriConfig saveDefaults() {
        if (!Files.exists(requireOptions().bindFile())) {
            save();
        }
        return this;
    }

    /** Reads the bound file into the fields; keys missing from the file keep their current values. */
    public OkaeriConfig load() {
        return load(false);
    }

    /** Reads the bound file into the fields, then, if {@code update}, saves it back (adding new keys). */
    public OkaeriConfig load(boolean update) {
        Path file = requireOptions().bindFile();
        if (Files.exists(file)) {
            try {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                applyMap(requireConfigurer().read(text), converter());
            } catch (IOException | RuntimeException e) {
                throw new OkaeriException("Cannot load " + file + ": " + e.getMessage(), e);
            }
        }
        if (update) {
            save();
        }
        return this;
    }

    /** Writes all fields (with header and comments) to the bound file, creating parent folders. */
    public OkaeriConfig save() {
        Path file = requireOptions().bindFile();
        String text = requireConfigurer().write(headerLines(), entries(converter(), !options.removeOrphans()));
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(file, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OkaeriException("Cannot save " + file + ": " + e.getMessage(), e);
        }
        return this;
    }

    // ---- internals, shared with ValueConverter ----

    /** The entries to write: one per field, nested configs as children; unknown keys last if kept. */
    List<ConfigEntry> entries(ValueConverter converter, boolean keepOrphans) {
        List<ConfigEntry> entries = new ArrayList<>();
        for (Field field : fieldsOf(getClass())) {
            List<String> comments = Arrays.stream(field.getAnnotationsByType(Comment.class))
                    .flatMap(comment -> Arrays.stream(comment.value()))
                    .toList();
            Object value = readField(field);
            if (value instanceof OkaeriConfig nested) {
                entries.add(new ConfigEntry(field.getName(), comments, null, nested.entries(converter, keepOrphans)));
            } else {
                entries.add(new ConfigEntry(field.getName(), comments, converter.toPlain(value), null));
            }
        }
        if (keepOrphans) {
            orphans.forEach((key, value) -> entries.add(new ConfigEntry(key, List.of(), value, null)));
        }
        return entries;
    }

    /** The fields as plain data (used when a config sits inside a list or map). */
    Map<String, Object> toPlainMap(ValueConverter converter) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : fieldsOf(getClass())) {
            map.put(field.getName(), converter.toPlain(readField(field)));
        }
        return map;
    }

    /** Sets the fields whose keys appear in {@code data}; remembers the other keys as orphans. */
    void applyMap(Map<?, ?> data, ValueConverter converter) {
        Map<String, Object> unknown = new LinkedHashMap<>();
        data.forEach((key, value) -> unknown.put(String.valueOf(key), value));
        for (Field field : fieldsOf(getClass())) {
            String key = field.getName();
            if (!unknown.containsKey(key)) {
                continue;
            }
            Object raw = unknown.remove(key);
            Object value;
            try {
                value = converter.fromPlain(raw, field.getGenericType(), readField(field));
            } catch (RuntimeException e) {
                throw new OkaeriException("Invalid value for '" + key + "': " + e.getMessage(), e);
            }
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new OkaeriException("Cannot set field " + key, e);
            }
        }
        orphans = unknown;
    }

    static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != null && current != OkaeriConfig.class; current = current.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                own.add(field);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private Object readField(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new OkaeriException("Cannot read field " + field.getName(), e);
        }
    }

    private List<String> headerLines() {
        return Arrays.stream(getClass().getAnnotationsByType(Header.class))
                .flatMap(header -> Arrays.stream(header.value()))
                .toList();
    }

    private ValueConverter converter() {
        return new ValueConverter(requireOptions().serdesPacks());
    }

    private ConfigOptions requireOptions() {
        if (options == null || options.bindFile() == null) {
            throw new OkaeriException(getClass().getSimpleName() + " has no bound file; call configure(o -> o.bindFile(...)) first");
        }
        return options;
    }

    private Configurer requireConfigurer() {
        Configurer configurer = requireOptions().configurer();
        if (configurer == null) {
            throw new OkaeriException(getClass().getSimpleName() + " has no configurer; call configure(o -> o.configurer(...)) first");
        }
        return configurer;
    }
}
