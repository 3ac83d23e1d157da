// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A chat dialogue: each line the player types goes to the current prompt until a prompt ends it. */
public class Conversation {
    public enum ConversationState { UNSTARTED, STARTED, ABANDONED }

    private final Conversable forWhom;
    private final ConversationContext context;
    private final List<ConversationAbandonedListener> abandonedListeners = new ArrayList<>();
    private Prompt currentPrompt;
    private ConversationState state = ConversationState.UNSTARTED;
    private boolean modal = true;
    private boolean localEchoEnabled = true;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
        this.forWhom = forWhom;
        this.context = new ConversationContext(plugin, forWhom);
        this.currentPrompt = firstPrompt;
    }

    public Conversable getForWhom() { return forWhom; }
    public ConversationContext getContext() { return context; }
    public ConversationState getState() { return state; }
    public boolean isModal() { return modal; }
    void setModal(boolean modal) { this.modal = modal; }
    public boolean isLocalEchoEnabled() { return localEchoEnabled; }
    public void setLocalEchoEnabled(boolean localEchoEnabled) { this.localEchoEnabled = localEchoEnabled; }

    public void addConversationAbandonedListener(ConversationAbandonedListener listener) {
        abandonedListeners.add(listener);
    }

    public void begin() {
        if (state == ConversationState.UNSTARTED && forWhom.beginConversation(this)) {
            state = ConversationState.STARTED;
            outputNextPrompt();
        }
    }

    public void acceptInput(String input) {
        // Input is not checked against cancellers or an escape sequence here, unlike Bukkit's
        // conversations, which can abandon on such input.
        if (currentPrompt == null) return;
        if (localEchoEnabled) forWhom.sendRawMessage(input);
        currentPrompt = currentPrompt.acceptInput(context, input);
        outputNextPrompt();
    }

    public void abandon() {
        abandon(new ConversationAbandonedEvent(this, false));
    }

    private void abandon(ConversationAbandonedEvent event) {
        if (state == ConversationState.ABANDONED) return;
        // The current prompt is kept, so acceptInput still reaches it after abandoning, unlike
        // Bukkit, which clears the prompt here.
        state = ConversationState.ABANDONED;
        forWhom.abandonConversation(this);
        for (ConversationAbandonedListener listener : abandonedListeners) {
            listener.conversationAbandoned(event);
        }
    }

    private void outputNextPrompt() {
        if (currentPrompt == null) {
            abandon(new ConversationAbandonedEvent(this, true));
            return;
        }
        String text = currentPrompt.getPromptText(context);
        if (text != null && !text.isEmpty()) forWhom.sendRawMessage(text);
        if (!currentPrompt.blocksForInput(context)) {
            currentPrompt = currentPrompt.acceptInput(context, null);
            outputNextPrompt();
        }
    }
}
