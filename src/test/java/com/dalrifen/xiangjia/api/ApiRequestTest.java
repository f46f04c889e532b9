/*
 * Checks ApiRequest's wire format end to end against a local HttpServer. The handler RC4-decodes
 * the body into a GetAlbumAllInfoRequest and echoes its album id and user id in an RC4-encoded
 * AlbumInfoResponse. The test reads both back through a RequestFuture. NetworkHelper's queue is
 * swapped for one that delivers on its network thread, so no main looper has to run.
 */
package com.dalrifen.xiangjia.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.protocol.message.AuthInfo;
import com.dalrifen.xiangjia.protocol.message.GetAlbumAllInfoRequest;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.util.Rc4Codec;
import com.dalrifen.xiangjia.util.net.NetworkHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("xiangjia.server");
        // Passing null stops the test queue and leaves NetworkHelper to build its default queue on
        // next use.
        NetworkHelper.setRequestQueue(null);
    }

    @Test
    public void bodyIsRc4OfTheMessageAndTheReplyDecodesTheSameWay() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/GetAlbumAllInfo", exchange -> {
            try {
                // Decoding here and encoding below both use rc4Process, so the test passes only if
                // client and server apply the same transform in both directions.
                GetAlbumAllInfoRequest req = ProtoMessage.mergeFrom(new GetAlbumAllInfoRequest(),
                        Rc4Codec.rc4Process(exchange.getRequestBody().readAllBytes()));
                AlbumInfoResponse rsp = new AlbumInfoResponse();
                rsp.album = new AlbumWrapper();
                rsp.album.info = new AlbumInfo();
                rsp.album.info.id = req.albumId;
                rsp.album.info.creator = req.auth.userId;
                byte[] out = Rc4Codec.rc4Process(ProtoMessage.toByteArray(rsp));
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            } finally {
                // Closing in finally ends the exchange even when decoding throws, so the client
                // gets an error instead of waiting out its timeout.
                exchange.close();
            }
        });
        server.start();
        // The request below names another base URL yet has to reach this server, so the assertions
        // hold only if this property takes precedence.
        System.setProperty("xiangjia.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // One network thread, and an ExecutorDelivery with Runnable::run hands replies over on
        // that same thread instead of the main looper.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1,
                new ExecutorDelivery(Runnable::run));
        queue.start();
        NetworkHelper.setRequestQueue(queue);

        GetAlbumAllInfoRequest req = new GetAlbumAllInfoRequest();
        req.auth = new AuthInfo();
        req.auth.userId = "u1";
        req.albumId = "a1";
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        NetworkHelper.addRequest(new ApiRequest("http://photoserver.example", "pmsessionserver",
                "GetAlbumAllInfo", req, AlbumInfoResponse.class, future, future));

        // Waits up to 20 s; a timeout or an error reply throws and fails the test.
        AlbumInfoResponse rsp = (AlbumInfoResponse) future.get(20, TimeUnit.SECONDS);
        assertEquals("a1", rsp.album.info.id);
        assertEquals("u1", rsp.album.info.creator);
    }
}
