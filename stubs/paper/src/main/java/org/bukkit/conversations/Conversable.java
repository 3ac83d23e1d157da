// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

public interface Conversable {
    boolean isConversing();
    void acceptConversationInput(String input);
    boolean beginConversation(Conversation conversation);
    void abandonConversation(Conversation conversation);
    void sendRawMessage(String message);
}
