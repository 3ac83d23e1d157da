// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, FLAME, END_ROD, HEART
}
