// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

import java.util.EventListener;

public interface ConversationAbandonedListener extends EventListener {
    void conversationAbandoned(ConversationAbandonedEvent abandonedEvent);
}
