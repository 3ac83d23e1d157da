// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(String permission, boolean value) {
        this.permission = permission;
        this.value = value;
    }

    public String getPermission() { return permission; }
    public boolean getValue() { return value; }
}
