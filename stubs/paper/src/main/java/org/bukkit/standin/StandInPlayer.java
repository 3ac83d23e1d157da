// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.conversations.Conversation;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** A connected player: what it is sent is kept as plain text, its permissions are the nodes granted to it. */
public class StandInPlayer extends StandInEntity implements Player, InventoryHolder {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInInventory inventory = new StandInInventory(this, 41, "Inventory", true);
    private final StandInView craftingView;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger particles = new AtomicInteger();
    private InventoryView openView;
    private ItemStack cursor;
    private Conversation conversation;
    private boolean op;
    private boolean online = true;

    StandInPlayer(StandInServer server, String name, UUID uuid, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.craftingView = new StandInView(new StandInInventory(this, 5, "Crafting"), this, "Crafting");
        this.openView = craftingView;
    }

    // ── driving and reading it ────────────────────────────────────────────────
    public List<String> getMessages() { return List.copyOf(messages); }
    public void clearMessages() { messages.clear(); }
    public void grant(String node) { permissions.add(node); }
    public void setOp(boolean op) { this.op = op; }
    public int getParticleCount() { return particles.get(); }
    void setOnline(boolean online) { this.online = online; }

    // ── identity ──────────────────────────────────────────────────────────────
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return online; }
    /**
     * These answers are fixed: every player has played before, with a first-play time of 0, while
     * Paper reads both from saved player data.
     */
    @Override public boolean hasPlayedBefore() { return true; }
    @Override public long getFirstPlayed() { return 0; }

    // ── messages and permissions ──────────────────────────────────────────────
    @Override public void sendMessage(String message) { messages.add(message.replaceAll("\u00A7[0-9a-fk-orx]", "")); }
    @Override public void sendMessage(Component message) { messages.add(PlainTextComponentSerializer.plainText().serialize(message)); }
    @Override public void sendRawMessage(String message) { sendMessage(message); }
    @Override public boolean isOp() { return op; }
    @Override public boolean hasPermission(String node) { return op || permissions.contains(node); }
    @Override public boolean hasPermission(Permission perm) { return permissions.contains(perm.getName()) || perm.getDefault().getValue(op); }

    /**
     * Only the granted nodes are listed here, while Paper also counts operator status and
     * permission defaults.
     */
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> result = ConcurrentHashMap.newKeySet();
        permissions.forEach(node -> result.add(new PermissionAttachmentInfo(node, true)));
        return result;
    }

    @Override
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                 double offsetX, double offsetY, double offsetZ, double extra) {
        // Paper sends the particles to the client, while this stub only adds count to a running
        // total.
        particles.addAndGet(count);
    }

    // ── conversations ─────────────────────────────────────────────────────────
    @Override public boolean isConversing() { return conversation != null; }

    @Override
    public void acceptConversationInput(String input) {
        if (conversation != null) conversation.acceptInput(input);
    }

    @Override
    public boolean beginConversation(Conversation started) {
        // Bukkit's conversation tracker queues a conversation that begins while another is
        // running, while this stub refuses it and drops it.
        if (conversation != null) return false;
        conversation = started;
        return true;
    }

    @Override
    public void abandonConversation(Conversation abandoned) {
        if (conversation == abandoned) conversation = null;
    }

    // ── inventories ───────────────────────────────────────────────────────────
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return openView; }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    @Override public void setItemOnCursor(ItemStack item) { this.cursor = item; }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        String title = top instanceof StandInInventory standIn ? standIn.getTitle() : "";
        StandInView view = new StandInView(top, this, title);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        top.getViewers().add(this);
        openView = view;
        return view;
    }

    @Override
    public void closeInventory() {
        if (openView == craftingView) return;
        InventoryView closing = openView;
        openView = craftingView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
    }
}
