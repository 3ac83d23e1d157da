// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }

    public boolean isAsynchronous() { return false; }
}
