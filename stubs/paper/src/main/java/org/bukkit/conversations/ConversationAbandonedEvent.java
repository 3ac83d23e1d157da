// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

import java.util.EventObject;

public class ConversationAbandonedEvent extends EventObject {
    private final ConversationContext context;
    private final boolean graceful;

    /**
     * Takes the graceful flag directly, whereas Bukkit derives it from whether a canceller ended
     * the conversation.
     */
    public ConversationAbandonedEvent(Conversation conversation, boolean graceful) {
        super(conversation);
        this.context = conversation.getContext();
        this.graceful = graceful;
    }

    public ConversationContext getContext() { return context; }
    public boolean gracefulExit() { return graceful; }
}
