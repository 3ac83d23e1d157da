/*
 * The points a player picks while setting up a zone: two region corners and a podium, plus the
 * current pick mode and a start time used for the timeout.
 */
package com.github.velvivel.model;

import com.github.velvivel.config.VecData;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ZoneSelectionSession {

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    public static final long TIMEOUT_MS = 5L * 60L * 1000L;

    private final String zoneId;
    private SelectionMode mode;
    private final long setupStartTime;

    private VecData pos1 = null;
    private VecData pos2 = null;
    private VecData podium = null;

    public ZoneSelectionSession(String zoneId) {
        this.zoneId = zoneId;
        this.mode = SelectionMode.NONE;
        this.setupStartTime = System.currentTimeMillis();
    }

    public boolean isTimedOut() {
        // Strictly greater, so a session exactly 300000 ms old is not yet timed out.
        return (System.currentTimeMillis() - setupStartTime) > TIMEOUT_MS;
    }

    public boolean isComplete() {
        // Needs all three points present and reporting set; isRegionSet below ignores the podium.
        return pos1 != null && pos1.isSet() && pos2 != null && pos2.isSet() && podium != null && podium.isSet();
    }

    public boolean isRegionSet() {
        return pos1 != null && pos1.isSet() && pos2 != null && pos2.isSet();
    }

    public enum SelectionMode {
        REGION_POS1, REGION_POS2, PODIUM, NONE
    }
}
