// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

/**
 * Conversations get only modality, echo and first prompt, while Bukkit's factory also adds prefix,
 * cancellers and session data.
 */
public class ConversationFactory {
    private final Plugin plugin;
    private boolean modal = true;
    private boolean localEcho = true;
    private Prompt firstPrompt = Prompt.END_OF_CONVERSATION;

    public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

    public ConversationFactory withModality(boolean modal) { this.modal = modal; return this; }
    public ConversationFactory withLocalEcho(boolean localEcho) { this.localEcho = localEcho; return this; }
    public ConversationFactory withFirstPrompt(Prompt firstPrompt) { this.firstPrompt = firstPrompt; return this; }

    public Conversation buildConversation(Conversable forWhom) {
        Conversation conversation = new Conversation(plugin, forWhom, firstPrompt);
        conversation.setModal(modal);
        conversation.setLocalEchoEnabled(localEcho);
        return conversation;
    }
}
