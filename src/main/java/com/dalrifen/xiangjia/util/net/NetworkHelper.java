/*
 * Lazily builds, starts and holds one Volley RequestQueue behind the class lock. Every request
 * goes through getQueue, so the first add is what starts the queue. Tags group requests, so an
 * owner can cancel all of its own with cancelRequests or unregister.
 */
package com.dalrifen.xiangjia.util.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley request queue. ApiRequest turns caching off, so the queue has no disk cache and
 * needs no Context. Replies are delivered on the main thread.
 */
public final class NetworkHelper {

    private static RequestQueue queue;

    private NetworkHelper() {
    }

    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /** Replaces the queue, e.g. with one whose delivery does not need the main looper (tests). */
    public static synchronized void setRequestQueue(RequestQueue requestQueue) {
        // The old queue is stopped before it is replaced; passing null makes the next request
        // build and start a fresh default queue.
        if (queue != null) {
            queue.stop();
        }
        queue = requestQueue;
    }

    public static void addRequest(Request request) {
        getQueue().add(request);
    }

    public static void addRequest(Request request, Object tag) {
        // The tag is set before the request is added, because cancelAll matches on it.
        request.setTag(tag);
        getQueue().add(request);
    }

    public static void cancelRequests(Object tag) {
        getQueue().cancelAll(tag);
    }

    /** Called when the owner of the tag goes away: its pending requests are cancelled. */
    public static void unregister(Object tag) {
        cancelRequests(tag);
    }
}
