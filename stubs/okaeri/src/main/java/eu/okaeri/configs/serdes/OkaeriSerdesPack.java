// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.serdes;

/**
 * Extra conversions for types the core does not know. Both methods return null
 * when the pack does not handle the given value or type.
 */
public interface OkaeriSerdesPack {

    /** Converts {@code value} to plain data (maps, lists, strings, numbers, booleans), or returns null. */
    default Object serialize(Object value) {
        return null;
    }

    /** Builds an instance of {@code type} from plain data read from the file, or returns null. */
    default Object deserialize(Object raw, Class<?> type) {
        return null;
    }
}
