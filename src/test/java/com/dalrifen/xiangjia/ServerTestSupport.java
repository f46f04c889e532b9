package com.dalrifen.xiangjia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.util.LongSparseArray;

import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.cache.CacheManager;
import com.dalrifen.xiangjia.cache.MemoryCache;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.db.DatabaseHelper;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared by the job tests: the stub photo server in-process, users signed in on it, and waiting for the app's
 * background work (Volley, services, loaders run on real threads; the main looper is paused and is run here).
 */
public final class ServerTestSupport {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private ServerTestSupport() {
    }

    /** The media store: photos 1 and 2 taken on one day, photo 3 three days before. */
    public static class MediaProvider extends ContentProvider {
        public static final long DAY1 = noon(2015, 5, 2), DAY0 = noon(2015, 5, -1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ImageColumns._ID, ImageColumns.TITLE, ImageColumns.SIZE,
                    ImageColumns.LATITUDE, ImageColumns.LONGITUDE, ImageColumns.DATE_TAKEN, ImageColumns.DATE_ADDED,
                    ImageColumns.DATE_MODIFIED, ImageColumns.BUCKET_ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATA,
                    ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.MIME_TYPE, ImageColumns.ORIENTATION});
            long[] taken = {DAY1 + 60000, DAY1, DAY0};
            for (int id = 1; id <= 3; id++) {
                cursor.addRow(new Object[] {id, "p" + id, 100, 0, 0, taken[id - 1], 0, 0, 1, "p" + id + ".jpg",
                        "/sdcard/DCIM/p" + id + ".jpg", 10, 10, "image/jpeg", 0});
            }
            return cursor;
        }

        static long noon(int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day, 12, 0, 0);
            return c.getTimeInMillis();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Registers the media store above and drops a local set built over an earlier test's one (paths outlive an app). */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaPath.fromString(MediaPathProvider.getMediaPath()).release();
    }

    /** Starts the stub photo server and points the app at it, as the xiangjia.server setting does. */
    public static PhotoServer startServer() throws Exception {
        PhotoServer server = new PhotoServer();
        server.start(0);
        System.setProperty("xiangjia.server", server.getBaseUrl());
        return server;
    }

    /** Starts a screen from its intent; stopServer destroys it, so no loader or listener of it outlives the test. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * Stops the server and leaves the device as a new process finds it: the screens open() started destroyed, the
     * database closed and the in-memory caches emptied (process-wide singletons would carry them into the next test).
     */
    public static void stopServer(PhotoServer server) {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        System.clearProperty("xiangjia.server");
        if (server != null) {
            server.stop();
        }
        AlbumSyncService.albumNewPhotoIds.clear();
        AlbumActions.listeners.clear();
        try {
            Field helper = DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                ((DatabaseHelper) helper.get(null)).close();
                helper.set(null, null);
            }
            field(CacheManager.getInstance(), "userCaches", Map.class).clear();
            for (String name : new String[] {"albumCache", "photoCache", "memberCache", "friendCache"}) {
                field(MemoryCache.getInstance(), name, LongSparseArray.class).clear();
            }
            field(MemoryCache.getInstance(), "userCache", Map.class).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T field(Object owner, String name, Class<T> type) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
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

    /** Runs the services the app has started, as the system would (Robolectric only records the intents). */
    public static void runStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                        intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like await, running meanwhile the services the app starts. */
    public static void awaitServices(BooleanSupplier condition) {
        await(() -> {
            runStartedServices();
            return condition.getAsBoolean();
        });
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
