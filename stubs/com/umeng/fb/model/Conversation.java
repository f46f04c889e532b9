// Stand-in for the Umeng feedback SDK (com.umeng.fb), which can't be had here.
// A conversation is a list of messages kept in memory for the life of the process.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {

    private static final Map<String, Conversation> all = new HashMap<String, Conversation>();

    private final String id;
    private final List<String> replies = new ArrayList<String>();

    private Conversation(String id) {
        this.id = id;
    }

    /** The conversation with this id, made empty on first use. */
    public static synchronized Conversation get(String id) {
        Conversation c = all.get(id);
        if (c == null) {
            c = new Conversation(id);
            all.put(id, c);
        }
        return c;
    }

    public String getId() {
        return id;
    }

    public synchronized List<String> getReplies() {
        return new ArrayList<String>(replies);
    }

    public synchronized void addReply(String text) {
        replies.add(text);
    }

    public synchronized void removeReply(String text) {
        replies.remove(text);
    }
}
