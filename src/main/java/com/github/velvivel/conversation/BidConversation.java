/*
 * Runs a one-question chat exchange in which a player types a bid for the auction running in a
 * zone, validates it and passes it to the auction engine. start records the player's active bid
 * zone and builds a modal conversation with a single BidPrompt. It also schedules a 600-tick
 * timeout that abandons the conversation, and registers an abandon listener that cancels that
 * timeout and clears the zone again. The prompt ends the conversation after a single input in
 * every case, and its replies and the bid itself are scheduled onto the main thread with runTask.
 */
package com.github.velvivel.conversation;

import com.github.velvivel.Core;
import com.github.velvivel.model.AuctionItem;
import com.github.velvivel.util.EconomyUtils;
import com.github.velvivel.util.MessageUtils;

import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Bukkit Conversation-based system for real-time bidding.
 * Conversation.addConversationAbandonedListener is used to clean up the timeout task.
 */
public class BidConversation {

    private final Core plugin;

    public BidConversation(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts a bidding conversation for the specified player.
     */
    public void start(Player player, String zoneId) {
        // Returning here leaves the existing conversation untouched: no zone is recorded and no
        // second timeout is scheduled.
        if (player.isConversing()) return;

        // The zone is recorded before the conversation starts, and the abandon listener below is
        // what clears it once the conversation is abandoned or ends.
        plugin.getAuctionEngine().setActiveBidZone(player.getUniqueId(), zoneId);

        // Modality true holds back other chat messages to the player while the conversation runs,
        // and local echo false keeps the typed bid from being echoed back to them.
        Conversation conv = new ConversationFactory(plugin)
                .withModality(true)
                .withLocalEcho(false)
                .withFirstPrompt(new BidPrompt(plugin, zoneId))
                .buildConversation(player);

        // The timeout only acts on a conversation still UNSTARTED or STARTED, so a conversation
        // that already finished gets no second abandon and no stray cancel message.
        BukkitTask timeoutTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (conv.getState() == Conversation.ConversationState.UNSTARTED
                        || conv.getState() == Conversation.ConversationState.STARTED) {
                    conv.abandon();
                    plugin.getServer().getScheduler().runTask(plugin, () ->
                            MessageUtils.sendMessage(player,
                                    plugin.getLocaleConfig().getBidCancelled()));
                }
            }
        }.runTaskLater(plugin, 600L); // 30 seconds

        // The task is stored in session data because the listener reaches it through the event's
        // context, not through this local variable.
        conv.getContext().setSessionData("timeoutTask", timeoutTask);
        // Bukkit fires this listener both on timeout and when the prompt returns
        // END_OF_CONVERSATION. Cancelling the task stops a finished conversation from later
        // receiving the timeout's cancel message.
        conv.addConversationAbandonedListener(event -> {
            ConversationContext ctx = event.getContext();
            Object task = ctx.getSessionData("timeoutTask");
            if (task instanceof BukkitTask bt) {
                bt.cancel();
            }
            plugin.getAuctionEngine().clearActiveBidZone(player.getUniqueId());
        });

        conv.begin();
    }

    /**
     * Single prompt of the conversation. Every branch of acceptInput returns END_OF_CONVERSATION,
     * so a player gets exactly one input per start call.
     */
    private static class BidPrompt extends StringPrompt {

        private final Core plugin;
        private final String zoneId;

        BidPrompt(Core plugin, String zoneId) {
            this.plugin = plugin;
            this.zoneId = zoneId;
        }

        @Override
        public String getPromptText(ConversationContext ctx) {
            Player player = (Player) ctx.getForWhom();
            MessageUtils.sendMessage(player, plugin.getLocaleConfig().getBidPrompt());
            // The prompt text is sent through MessageUtils directly, so an empty string is
            // returned for Bukkit to display.
            return "";
        }

        @Override
        public Prompt acceptInput(ConversationContext ctx, String input) {
            Player player = (Player) ctx.getForWhom();

            // Matches "cancel" in any letter case, e.g. "CANCEL", before any number parsing.
            if (input.equalsIgnoreCase("cancel")) {
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        MessageUtils.sendMessage(player,
                                plugin.getLocaleConfig().getBidCancelled()));
                return Prompt.END_OF_CONVERSATION;
            }

            double amount;
            try {
                amount = Double.parseDouble(input);
            } catch (NumberFormatException e) {
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        MessageUtils.sendMessage(player,
                                plugin.getLocaleConfig().getBidInvalidAmount()));
                return Prompt.END_OF_CONVERSATION;
            }

            // Double.parseDouble accepts "NaN" and "Infinity", so those pass parsing and are
            // rejected here with the same invalid-amount message.
            if (!Double.isFinite(amount)) {
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        MessageUtils.sendMessage(player,
                                plugin.getLocaleConfig().getBidInvalidAmount()));
                return Prompt.END_OF_CONVERSATION;
            }

            AuctionItem auction = plugin.getAuctionEngine().getActiveAuction(zoneId);
            if (auction == null) {
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        MessageUtils.sendMessage(player,
                                plugin.getLocaleConfig().getBidNoActiveAuction()));
                return Prompt.END_OF_CONVERSATION;
            }

            // Bids must reach the current price plus the configured step, e.g. price 100 and step
            // 5 give 105. An input of 104.99 is then rejected with <min> replaced by the formatted
            // 105.
            double minRequired = auction.getCurrentPrice() + plugin.getAuctionConfig().getMinBidStep();
            if (amount < minRequired) {
                String msg = plugin.getLocaleConfig().getBidTooLow()
                        .replace("<min>", EconomyUtils.format(minRequired));
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        MessageUtils.sendMessage(player, msg));
                return Prompt.END_OF_CONVERSATION;
            }

            // The checks above ran inside the conversation, and the auction can change before this
            // task runs, so placeBid's own result decides. On false no message is sent from here.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                boolean success = plugin.getAuctionEngine().placeBid(player, zoneId, amount);
                if (success) {
                    String msg = plugin.getLocaleConfig().getBidSuccess()
                            .replace("<price>", EconomyUtils.format(amount));
                    MessageUtils.sendMessage(player, msg);
                }
            });

            return Prompt.END_OF_CONVERSATION;
        }
    }
}
