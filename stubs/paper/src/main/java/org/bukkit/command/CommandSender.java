// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.command;

import java.util.Set;

import net.kyori.adventure.audience.Audience;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface CommandSender extends Audience {
    String getName();
    void sendMessage(String message);
    boolean isOp();
    boolean hasPermission(String name);
    boolean hasPermission(Permission permission);
    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
