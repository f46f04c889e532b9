/*
 * Test helpers that make Robolectric tests behave like a run of the app against the in-process
 * PhotoServer. A test calls startServer, which also resets the process-wide state, then signs
 * users in and creates albums and photos through the app's own ApiService and AlbumSyncService
 * calls. It drives screens opened with open and ends with stopServer. Blocking app calls run on a
 * worker through onWorker while await pumps the paused main looper; Volley delivers its replies
 * there, so they would otherwise never arrive.
 */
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
import android.os.ResultReceiver;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.util.LongSparseArray;

import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.cache.CacheManager;
import com.dalrifen.xiangjia.cache.MemoryCache;
import com.dalrifen.xiangjia.cache.query.CacheRegistry;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.db.DatabaseHelper;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.ui.activity.FriendChangeReceiver;
import com.dalrifen.xiangjia.ui.widget.ActionBarController;
import com.dalrifen.xiangjia.upload.UploadManager;
import com.dalrifen.xiangjia.upload.UploadRegistry;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Shared by the job tests: the stub photo server in-process, users signed in on it, and waiting for the app's
 * background work (Volley, services, loaders run on real threads; the main looper is paused and is run here).
 */
public final class ServerTestSupport {

    /**
     * Activities opened by open, kept so stopServer can tear each one down. The list is static, so
     * it spans tests until stopServer clears it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private ServerTestSupport() {
    }

    /** The colours of the photos p1 (red), p2 (green) and p3 (blue), one colour each. */
    public static final int[] COLOURS = {0xFFC03838, 0xFF38A040, 0xFF3850C0};

    /**
     * The media store: photos 1 and 2 taken on one day, photo 3 three days before, files p1.jpg..p3.jpg in dir.
     * A "_data = ?" lookup answers the row of that file only.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Calendar months are zero-based and the day field is lenient, so day -1 rolls back into
         * the previous month and lands exactly three days before DAY1, both at noon local time.
         */
        public static final long DAY1 = noon(2015, 5, 2), DAY0 = noon(2015, 5, -1);
        /**
         * Read on every query; putPhotos sets it after registerMediaStore so the rows point at the
         * test's real files.
         */
        public static String dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ImageColumns._ID, ImageColumns.TITLE, ImageColumns.SIZE,
                    ImageColumns.LATITUDE, ImageColumns.LONGITUDE, ImageColumns.DATE_TAKEN, ImageColumns.DATE_ADDED,
                    ImageColumns.DATE_MODIFIED, ImageColumns.BUCKET_ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATA,
                    ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.MIME_TYPE, ImageColumns.ORIENTATION});
            // Photo 1 is taken one minute after photo 2 on the same day, so newest first is p1,
            // p2, p3.
            long[] taken = {DAY1 + 60000, DAY1, DAY0};
            for (int id = 1; id <= 3; id++) {
                String path = dir + "p" + id + ".jpg";
                // Any query with arguments is treated as a _data lookup on args[0], whatever the
                // selection text says; with no arguments every row is returned.
                if (args == null || path.equals(args[0])) {
                    // SIZE is the file's current length, 0 when it does not exist. Width and
                    // height are always 10, whatever the real image is.
                    cursor.addRow(new Object[] {id, "p" + id, new File(path).length(), 0, 0, taken[id - 1], 0, 0, 1,
                            "p" + id + ".jpg", path, 10, 10, "image/jpeg", 0});
                }
            }
            return cursor;
        }

        static long noon(int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // set does not clear milliseconds, so the value keeps the millisecond at which the
            // Calendar was created.
            c.set(year, month, day, 12, 0, 0);
            return c.getTimeInMillis();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the media store above over /sdcard/DCIM/ and drops the local sets and items built over an earlier
     * test's one (paths outlive an app).
     */
    public static void registerMediaStore() {
        MediaProvider.dir = "/sdcard/DCIM/";
        // Registered under the authority media, the one MediaStore URIs use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(MediaPath.class, "paths")).clear();
    }

    /** Puts three real photos (grain over one colour each, tens of KB as JPEG) in dir and lists them in the media store. */
    public static void putPhotos(File dir) throws Exception {
        // The fixed seed gives the same pixels on every run.
        Random random = new Random(7);
        for (int id = 1; id <= 3; id++) {
            BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 600; x++) {
                for (int y = 0; y < 400; y++) {
                    // Noise in [-48, 48] is added to each of the red, green and blue bytes. For
                    // these colours it never carries into the next channel: p1's red byte is 0xC0,
                    // 192, and ranges from 144 to 240.
                    int noise = random.nextInt(97) - 48;
                    image.setRGB(x, y, COLOURS[id - 1] + (noise << 16) + (noise << 8) + noise);
                }
            }
            ImageIO.write(image, "jpg", new File(dir, "p" + id + ".jpg"));
        }
        // registerMediaStore resets dir to the default, so dir is set afterwards to point the rows
        // at these files.
        registerMediaStore();
        MediaProvider.dir = dir.getPath() + "/";
    }

    /** Starts the stub photo server and points the app at it, as the xiangjia.server setting does. */
    public static PhotoServer startServer() throws Exception {
        freshProcess();
        PhotoServer server = new PhotoServer();
        server.start(0);
        // Must be set before any request is made, because requests go to the address in this
        // property.
        System.setProperty("xiangjia.server", server.getBaseUrl());
        return server;
    }

    /**
     * Each test is a new start of the app: Robolectric gives it new files and preferences but keeps the classes, so what
     * the app holds for the whole process (its open database, caches, listeners, upload queue, an earlier activity's
     * bars) is dropped here, before and after.
     */
    public static void freshProcess() {
        // The open database is closed before the reference to it is dropped.
        DatabaseHelper database = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (database != null) {
            database.close();
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        MemoryCache memory = MemoryCache.getInstance();
        // These fields are found by name through reflection, so renaming a cache in MemoryCache
        // breaks this reset at run time, not at compile time.
        for (String name : new String[] {"albumCache", "photoCache", "memberCache", "friendCache"}) {
            ((LongSparseArray<?>) ReflectionHelpers.getField(memory, name)).clear();
        }
        ((Map<?, ?>) ReflectionHelpers.getField(memory, "userCache")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(CacheManager.getInstance(), "userCaches")).clear();
        // Nulled so nothing cached in an earlier test survives into the next one.
        CacheRegistry.cacheByClass = null;
        for (Class<?> type : new Class<?>[] {UploadManager.class, UploadRegistry.class, ActionBarController.class}) {
            // Each of these classes keeps its singleton in a static field named instance; nulling
            // it drops the earlier test's object.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Static listener lists and per-album maps would otherwise still hold objects from the
        // previous test.
        AlbumActions.listeners.clear();
        FriendChangeReceiver.listeners.clear();
        AlbumSyncService.albumNewPhotoIds.clear();
        AlbumSyncService.photoMd5sByAlbum.clear();
    }

    /** Starts a screen from its intent; stopServer destroys it, so no loader or listener of it outlives the test. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    public static void stopServer(PhotoServer server) {
        for (ActivityController<?> screen : screens) {
            // Each screen is paused, stopped and destroyed in that order, as Android would finish
            // it.
            screen.pause().stop().destroy();
        }
        screens.clear();
        // freshProcess runs here as well as in startServer, so state is reset both before and
        // after a test.
        freshProcess();
        System.clearProperty("xiangjia.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock, because idleFor moves the
        // looper's time forward 50 ms a round regardless of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor runs the due main-looper tasks and advances its clock so delayed posts fire.
            // The short real sleep lets worker threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks posted around the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a blocking call of the app (as its services do) on a worker thread while the main looper runs. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        // The calling thread keeps pumping the main looper while it waits, so work the call posts
        // there, such as Volley deliveries, can run. Blocking on get directly would hang.
        await(task::isDone);
        return task.get();
    }

    /** Like await, running meanwhile the services the app starts. */
    public static void awaitServices(BooleanSupplier condition) {
        await(() -> {
            // Services are run before each check, so intents the app starts while the looper runs
            // are handled in later rounds.
            runStartedServices();
            return condition.getAsBoolean();
        });
    }

    /** Signs in on the server with an auth code (the code names the user) and returns the user, as the login does. */
    public static User signIn(String code) throws Exception {
        AuthCodeResponse response = onWorker(() -> {
            RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
            // The future serves as both the listener and the error listener, so get returns the
            // reply or throws the error.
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
        // On success the album is looked up by the remote id read from the album object after the
        // call; any other code gives null.
        return code == 0 ? AlbumDao.getAlbumCache().findByRemoteId(user, album.getRemoteId()) : null;
    }

    /** Brings the user's albums, members and photos from the server into the database, as the home screen's sync does. */
    public static void syncAlbums(User user) throws Exception {
        onWorker(() -> AlbumSyncService.refreshAlbums(RuntimeEnvironment.getApplication().getContentResolver(), user,
                new Bundle()));
    }

    /** Puts a photo into an album on the server as an upload does: init, the packets it asks for, init again. */
    public static void uploadPhotoOnServer(User user, String albumId, byte[] data) throws Exception {
        Photo photo = new Photo();
        photo.setAlbumRemoteId(albumId);
        photo.setSize(data.length);
        // The md5 field gets a random UUID string, different on every call.
        photo.setMd5(UUID.randomUUID().toString());
        onWorker(() -> {
            // The first init answers with the packets to send, and each is cut from data by
            // position and size: a packet at 4096 of size 1024 takes bytes 4096 to 5119. The
            // second init follows once all of them are sent.
            for (PacketPosSize packet : ApiService.putPhotoInit(user, photo, 0).packets) {
                ApiService.putPhotoPacket(user, photo, 0, packet, Arrays.copyOfRange(data, (int) packet.position,
                        (int) (packet.position + packet.packetSize)));
            }
            return ApiService.putPhotoInit(user, photo, 0);
        });
    }

    /**
     * Runs the services the app has started, as the system would: one instance per service takes its intents in
     * order (an IntentService works through them one by one on its own thread). Returns them, e.g. to see one stop.
     */
    public static List<Service> runStartedServices() {
        Map<String, ServiceController<?>> running = new HashMap<>();
        Intent intent;
        // getNextStartedService removes each intent as it is read, so the loop also takes intents
        // that services start during it, and ends once none is left; id counts up from 1 as the
        // start id.
        for (int id = 1; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; id++) {
            String name = intent.getComponent().getClassName();
            // One controller per class name is created on that class's first intent and then
            // reused, so later intents reach the same instance.
            if (!running.containsKey(name)) {
                try {
                    running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                            .create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // startCommand calls onStartCommand with this intent; an IntentService queues it for
            // its own worker thread.
            running.get(name).withIntent(intent).startCommand(0, id);
        }
        List<Service> services = new ArrayList<>();
        running.values().forEach(service -> services.add(service.get()));
        return services;
    }

    /**
     * Robolectric's own ResultReceiver shadow calls onReceiveResult at once on the sender's thread; with this one
     * (@Config(shadows = ...)) a result goes through the receiver's Handler, as on Android.
     */
    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            // The @Direct reflector calls ResultReceiver's own send and skips this shadow, so the
            // framework code posts the result to the receiver's Handler.
            Reflector.reflector(Sender.class, real).send(resultCode, resultData);
        }

        @ForType(ResultReceiver.class)
        interface Sender {
            @Direct
            void send(int resultCode, Bundle resultData);
        }
    }
}
