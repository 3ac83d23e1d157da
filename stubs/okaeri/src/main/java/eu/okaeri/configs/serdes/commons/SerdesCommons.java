// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.serdes.commons;

import eu.okaeri.configs.serdes.OkaeriSerdesPack;

/** Common conversions; strings, numbers, booleans, enums, lists and maps are already built in, so this adds nothing. */
public class SerdesCommons implements OkaeriSerdesPack {
}
