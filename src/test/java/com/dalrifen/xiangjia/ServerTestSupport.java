package com.dalrifen.xiangjia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Shared by the job tests: the stub photo server in-process, users signed in on it, and waiting for the app's
 * background work (Volley, services, loaders run on real threads; the main looper is paused and is run here).
 */
public final class ServerTestSupport {

    private ServerTestSupport() {
    }

    /** Starts the stub photo server and points the app at it, as the xiangjia.server setting does. */
    public static PhotoServer startServer() throws Exception {
        PhotoServer server = new PhotoServer();
        server.start(0);
        System.setProperty("xiangjia.server", server.getBaseUrl());
        return server;
    }

    public static void stopServer(PhotoServer server) {
        System.clearProperty("xiangjia.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a blocking call of the app (as its services do) on a worker thread while the main looper runs. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        await(task::isDone);
        return task.get();
    }

    /** Runs the app's next start of this IntentService as the system would (on its own thread); false if none. */
    public static boolean runService(Class<? extends IntentService> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                IntentService service = Robolectric.buildIntentService(type, intent).create().get();
                service.onStartCommand(intent, 0, 1);
                await(() -> shadowOf(service).isStoppedBySelf());
                return true;
            }
        }
        return false;
    }

    /** Signs in on the server with an auth code (the code names the user) and returns the user, as the login does. */
    public static User signIn(String code) throws Exception {
        AuthCodeResponse response = onWorker(() -> {
            RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
            NetworkHelper.addRequest(ApiService.authCodeRequest("imei|mac", code, future, future));
            return (AuthCodeResponse) future.get(20, TimeUnit.SECONDS);
        });
        User user = new User();
        user.setId(response.userId);
        user.setAuthKey(response.authKey);
        user.setAccountType(1);
        user.setNickName(response.userInfo.nickName);
        user.setAvatarUrl(response.userInfo.avatarUrl);
        return user;
    }

    /** Signs in and stores the account on the device, as a finished login leaves it. */
    public static User signInOnDevice(String code) throws Exception {
        User user = signIn(code);
        AccountHelper.writeUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Creates an album on the server for the user; returns its remote id. */
    public static String createAlbumOnServer(User user, String title) throws Exception {
        Album album = new Album();
        album.setTitle(title);
        album.setCreator(user.getId());
        return onWorker(() -> ApiService.createAlbum(user, album).album.info.id);
    }

    /** Creates an album as the app does (on the server, then in the database) and returns it from the database. */
    public static Album createAlbumOnDevice(User user, String title) throws Exception {
        Album album = new Album();
        album.setTitle(title);
        album.setCreator(user.getId());
        int code = onWorker(() -> AlbumSyncService.createAlbum(RuntimeEnvironment.getApplication().getContentResolver(),
                user, album, new ArrayList(), new Bundle()));
        return code == 0 ? AlbumDao.getAlbumCache().findByRemoteId(user, album.getRemoteId()) : null;
    }
}
