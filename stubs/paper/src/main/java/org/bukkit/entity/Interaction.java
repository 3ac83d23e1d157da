// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.entity;

public interface Interaction extends Entity {
    float getInteractionWidth();
    void setInteractionWidth(float width);
    float getInteractionHeight();
    void setInteractionHeight(float height);
    boolean isResponsive();
    void setResponsive(boolean response);
}
