// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public interface TextDisplay extends Display {
    enum TextAlignment { CENTER, LEFT, RIGHT }

    Component text();
    void text(Component text);
    TextAlignment getAlignment();
    void setAlignment(TextAlignment alignment);
    boolean isSeeThrough();
    void setSeeThrough(boolean seeThrough);
}
