// Stand-in for the Umeng feedback SDK (com.umeng.fb), which can't be had here.
// The default conversation opens with a welcome line, as the SDK's does, until it is removed.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static final String DEFAULT_ID = "default";
    private static final String WELCOME = "Welcome! Tell us what you think of the app.";
    private static boolean started;

    public FeedbackAgent(Context context) {
        synchronized (FeedbackAgent.class) {
            if (!started) {
                started = true;
                Conversation.get(DEFAULT_ID).addReply(WELCOME);
            }
        }
    }

    public void removeWelcomeInfo() {
        Conversation.get(DEFAULT_ID).removeReply(WELCOME);
    }

    public Conversation getDefaultConversation() {
        return Conversation.get(DEFAULT_ID);
    }
}
