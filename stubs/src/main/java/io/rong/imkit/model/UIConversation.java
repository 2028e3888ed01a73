// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit.model;

/**
 * A row of the conversation list: the chat's target (a group id) and its title.
 */
public class UIConversation {

    private final String targetId;
    private final String title;

    public UIConversation(String targetId, String title) {
        this.targetId = targetId;
        this.title = title;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }
}
