/*
 * Checks HttpFetcher's disk cache against a local HTTP server that counts its requests and answers
 * every path with the same 300-byte body. A new server on a free port is started before each test
 * and stopped after it. With a capacity of 700 bytes, two bodies fit (600) and a third forces one
 * out. The test tracks the request count to tell a download from a cache hit. It then reopens the
 * directory to show that entries outlive the fetcher instance.
 */
package com.dalrifen.xiangjia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalrifen.xiangjia.util.JobContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads are served from the disk cache, and the least recently used go once it is full.
 */
public class HttpFetcherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Incremented once per served request, so comparing it with the number of distinct URLs shows
     * whether a fetch went to the network or to the disk cache.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A job context that never reports cancellation, so every fetch runs to the end.
     */
    private final JobContext running = new JobContext() {
        @Override
        public boolean isCancelled() {
            return false;
        }
    };
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the actual port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                // Every path gets the same zero-filled 300 bytes, so the cache's size depends only
                // on how many entries it holds.
                byte[] body = new byte[300];
                // Passing the body length fixes the Content-Length, so the fetcher receives
                // exactly 300 bytes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private URL url(String name) throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
    }

    @Test
    public void cachedDownloadsAreReusedAndTheLeastRecentlyUsedEvicted() throws Exception {
        File dir = folder.newFolder();
        // The first argument is null. The capacity of 700 holds a and b (600), but adding c would
        // make 900, so one entry must go.
        HttpFetcher fetcher = new HttpFetcher(null, dir, 700);
        assertNull(fetcher.getCached(url("a")));
        assertEquals(300, fetcher.fetch(running, url("a")).cacheFile.length());
        fetcher.fetch(running, url("b"));
        // This second fetch of a is a hit: the count stays at 2, and a becomes more recently used
        // than b.
        fetcher.fetch(running, url("a"));
        assertEquals(2, requests.get());

        // a was used after b, so b goes when c passes the capacity.
        fetcher.fetch(running, url("c"));
        assertNull(fetcher.getCached(url("b")));
        assertNotNull(fetcher.getCached(url("a")));

        // A new fetcher over the same directory still finds c, so the cached entries are read back
        // from disk rather than held only in memory.
        HttpFetcher reopened = new HttpFetcher(null, dir, 700);
        assertNotNull(reopened.getCached(url("c")));
        // Exactly two files are left, a and c: b's file was deleted from the directory, not just
        // dropped from the index.
        assertEquals(2, dir.list().length);
    }
}
