// Stand-in of the Paper API, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.conversations;

public abstract class StringPrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) { return true; }
}
