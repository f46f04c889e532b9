package com.dalrifen.xiangjia.photopage;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.service.UploadService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.activity.AddMemberActivity;
import com.dalrifen.xiangjia.ui.activity.AlbumListActivity;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.InsertPhotoActivity;
import com.dalrifen.xiangjia.ui.activity.PreviewAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.ShareAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.UpLoadActivity;
import com.dalrifen.xiangjia.ui.widget.ProgressImageView;
import com.dalrifen.xiangjia.util.Md5Util;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating an album from the device's photos, inviting to it and uploading photos to it (J16, J17, J18, J24, J25,
 * J12), and the upload's branches: a photo the server has, a refused packet, packets that keep failing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;
    private HttpServer proxy;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private User user;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        server = startServer();
        putPhotos(folder.getRoot());
        user = signInOnDevice("mama");
    }

    @After
    public void tearDown() {
        if (proxy != null) {
            proxy.stop(0);
        }
        stopServer(server);
    }

    /**
     * Puts a proxy between the app and the server that notes each call's method and answers HTTP 500 to the
     * PutPhotoPacket calls refuse picks (numbered from 1).
     */
    private void proxy(IntPredicate refuse) throws Exception {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().substring(1);
            calls.add(method);
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (method.equals("PutPhotoPacket") && refuse.test(Collections.frequency(calls, method))) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                HttpURLConnection call = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + method).openConnection();
                call.setDoOutput(true);
                call.getOutputStream().write(body);
                byte[] out = call.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            }
            exchange.close();
        });
        proxy.start();
        System.setProperty("xiangjia.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    /** Touches slot i of the page's grid on the render root as a finger would, held for holdMs. */
    private static void touch(AbstractGalleryActivity host, int index, long holdMs) {
        RenderRoot root = host.getRenderRoot();
        PageConfig.Spec spec = PageConfig.get(host).slotSpec;
        int size = (root.getWidth() - (spec.columns - 1) * spec.gap) / spec.columns;
        float x = index % spec.columns * (size + spec.gap) + size / 2f;
        float y = host.getResources().getDimensionPixelSize(R.dimen.photopage_top_bar_height)
                + index / spec.columns * (size + spec.gap) + size / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(AbstractGalleryActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** An album made by the app's own create call, as the device then holds it. */
    private Album createAlbum() throws Exception {
        Album album = new Album();
        album.setTitle("Summer");
        album.setCreator(user.getId());
        onWorker(() -> AlbumSyncService.createAlbum(RuntimeEnvironment.getApplication().getContentResolver(), user,
                album, new ArrayList(), new Bundle()));
        return (Album) AlbumDao.getAlbumStore().findById(album.getId());
    }

    private PhotoInfo[] onServer(User who, Album album) throws Exception {
        return onWorker(() -> ApiService.getAlbumAllInfo(who, album, 0)).album.photos;
    }

    /** The album's uploaded photos in the database, by file. */
    private static Map<String, String> stored(Album album) {
        Map<String, String> remoteIds = new HashMap<String, String>();
        for (Photo photo : AlbumDao.getPhotoCache().queryByRemoteId(album, null)) {
            assertEquals(0, photo.getUploadStatus());
            remoteIds.put(photo.getLocalPath().substring(Photos.dir.length()), photo.getRemoteId());
        }
        return remoteIds;
    }

    /** The server serves the photo's bytes back as the app sent them (the sample it made of the original). */
    private static void assertServedAsSent(PhotoInfo photo) throws Exception {
        File sent = new File(ScreenUtil.getCacheDir(RuntimeEnvironment.getApplication(), "upload"), photo.md5 + "-sample");
        try (InputStream in = new URL(photo.originUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    /** The upload screen as the photo picker starts it; waits until its list is empty and returns its photo views. */
    private static List<ProgressImageView> upload(Album album, String... names) {
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(Photos.dir + name);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLoadActivity.class);
        intent.putExtra("album", album);
        intent.putStringArrayListExtra("paths", paths);
        RecyclerView grid = Robolectric.buildActivity(UpLoadActivity.class, intent).setup().get()
                .findViewById(R.id.upload_feed_recycler_view);
        List<ProgressImageView> views = new ArrayList<ProgressImageView>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            views.add(grid.getChildAt(i).findViewById(R.id.ablum_list_item_name2));
        }
        await(() -> grid.getAdapter().getItemCount() == 0);
        return views;
    }

    @Test
    public void plusTileOpensThePickerWherePhotosAreChosenPreviewedAndTakenOn() throws Exception {
        AlbumListActivity home = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        CreatAlbumActivity create = Robolectric.buildActivity(CreatAlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Grid: [day 1 title, p1, p2, day 0 title] [p3]. A tap picks p1 once it has loaded; a long press on the
        // day 1 title picks its whole day; p3 is tapped.
        await(() -> { touch(create, 1, 50); return text(create, R.id.selected_count).equals("1"); });
        touch(create, 0, 800);
        touch(create, 4, 50);
        assertEquals("3", text(create, R.id.selected_count));

        // Preview: PhotoPage opens on the first chosen photo, p1; it is unchecked there, and back leaves the others.
        create.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = create.findViewById(R.id.btn_select);
        assertTrue(check.isChecked());
        check.performClick();
        assertEquals("2", text(create, R.id.selected_count));
        create.findViewById(R.id.btn_photopage_back_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(create, R.id.selected_count));

        // Next, off Wi-Fi: the confirm dialog's positive button goes on to step 2 with p2 and p3.
        create.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(PreviewAlbumActivity.class.getName(), next.getComponent().getClassName());
        MediaSet chosen = create.getDataManager().getMediaSet(next.getStringExtra("media-path"));
        chosen.reload();
        List<String> files = new ArrayList<String>();
        for (Object item : chosen.getMediaItem(0, 5)) {
            files.add(((LocalImage) item).getFilePath());
        }
        assertEquals(Arrays.asList(Photos.dir + "p2.jpg", Photos.dir + "p3.jpg"), files);
        // Once the album is made, step 2 answers OK and step 1 closes too.
        shadowOf(create).receiveResult(next, -1, null);
        assertTrue(create.isFinishing());
    }

    @Test
    public void namingTheAlbumCreatesItOnTheServerAndInTheDatabaseAndUploadsItsPhotos() throws Exception {
        Robolectric.buildActivity(AlbumListActivity.class).setup(); // the home screen stays beneath
        MediaSet set = ((AppContext) RuntimeEnvironment.getApplication()).getDataManager()
                .getMediaSet(MediaPathProvider.getMediaPath());
        set.reload();
        ArrayList<MediaPath> chosen = new ArrayList<MediaPath>();
        for (Object item : set.getMediaItem(1, 2)) {
            chosen.add(((LocalImage) item).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewAlbumActivity.class);
        intent.putExtra("auto-select-all", true);
        intent.putExtra("media-path", MediaPathProvider.createPath(chosen));
        PreviewAlbumActivity preview = Robolectric.buildActivity(PreviewAlbumActivity.class, intent).setup().get();
        EditText name = preview.findViewById(R.id.album_name_edit);
        name.setText("  ");
        preview.findViewById(R.id.btn_creat_album).performClick();
        assertEquals(preview.getString(2131427541), ShadowToast.getTextOfLatestToast());
        name.setText("Summer");
        preview.findViewById(R.id.btn_creat_album).performClick();
        await(preview::isFinishing);
        assertEquals(-1, shadowOf(preview).getResultCode());
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareAlbumActivity.class.getName(), share.getComponent().getClassName());
        Album album = share.getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY);
        assertEquals("Summer", AlbumDao.getAlbumStore().findByRemoteId(user, album.getRemoteId()).getTitle());

        runStartedServices(UploadService.class);
        await(() -> AlbumDao.getPhotoCache().getPendingPhotos().isEmpty());
        PhotoInfo[] photos = onServer(user, album);
        assertEquals(2, photos.length);
        for (PhotoInfo photo : photos) {
            assertServedAsSent(photo);
        }
        assertEquals(new HashSet<String>(Arrays.asList("p1.jpg", "p2.jpg")), stored(album).keySet());
    }

    @Test
    public void rightAfterCreatingTheMemberScreenOpensInInviteModeAndInvitesThroughWeChat() throws Exception {
        Album album = createAlbum();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        intent.putExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        intent.putExtra("get-action", 3);
        ShareAlbumActivity share = Robolectric.buildActivity(ShareAlbumActivity.class, intent).setup().get();
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());

        AddMemberActivity members = Robolectric.buildActivity(AddMemberActivity.class, next).setup().get();
        assertEquals(View.GONE, members.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(2131099737).getVisibility());
        WeChatShare.shared.clear();
        members.findViewById(R.id.inviteFamily).performClick();
        assertEquals(1, WeChatShare.shared.size());
        assertTrue(WeChatShare.shared.get(0)[2].contains(album.getRemoteId()));
    }

    @Test
    public void albumBottomBarOpensThePickerWhoseChosenPhotosGoToTheUploadScreen() throws Exception {
        Album album = createAlbum();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        intent.putExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        ShareAlbumActivity share = Robolectric.buildActivity(ShareAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.bottomBar).performClick();
        intent = shadowOf(share).getNextStartedActivity();
        assertEquals(InsertPhotoActivity.class.getName(), intent.getComponent().getClassName());

        InsertPhotoActivity insert = Robolectric.buildActivity(InsertPhotoActivity.class, intent).setup().get();
        // p1 is tapped; a long press on p3 takes its whole day (p3 alone).
        await(() -> { touch(insert, 1, 50); return text(insert, R.id.selectpage_selection_count).equals("1"); });
        touch(insert, 4, 800);
        assertEquals("2", text(insert, R.id.selectpage_selection_count));
        insert.findViewById(R.id.notifyfamily).performClick();
        insert.findViewById(R.id.upload_bottom_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(insert).getNextStartedActivity();
        assertEquals(UpLoadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(album.getRemoteId(), ((Album) upload.getParcelableExtra("album")).getRemoteId());
        assertEquals(new HashSet<String>(Arrays.asList(Photos.dir + "p1.jpg", Photos.dir + "p3.jpg")),
                new HashSet<String>(upload.getStringArrayListExtra("paths")));
        assertEquals(Collections.singleton(album.getRemoteId()),
                insert.getSharedPreferences("notifyfamily", 0).getStringSet("remotids", null));
        assertTrue(insert.isFinishing());
    }

    @Test
    public void uploadScreenSendsThePhotosInPacketsAddsThemToTheAlbumAndNotifiesTheFamily() throws Exception {
        Album album = createAlbum();
        User papa = signIn("papa:" + album.getRemoteId());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("notifyfamily", 0).edit()
                .putStringSet("remotids", Collections.singleton(album.getRemoteId())).commit();
        proxy(n -> false);
        List<ProgressImageView> views = upload(album, "p1.jpg", "p2.jpg");
        assertEquals(2, views.size());
        for (ProgressImageView view : views) {
            assertEquals(1f, view.getProgress(), 0f);
        }
        await(() -> calls.contains("SendAlbumUpdate"));
        assertNull(app.getSharedPreferences("notifyfamily", 0).getStringSet("remotids", null));

        PhotoInfo[] photos = onServer(papa, album);
        assertEquals(2, photos.length);
        for (PhotoInfo photo : photos) {
            assertServedAsSent(photo);
        }
        assertEquals(8, Collections.frequency(calls, "PutPhotoPacket"));
        assertEquals(new HashSet<String>(Arrays.asList(photos[0].photoId, photos[1].photoId)),
                new HashSet<String>(stored(album).values()));
    }

    @Test
    public void aPhotoTheServerHasIsNotSentAgainAndARefusedPacketIsSentAgain() throws Exception {
        Album album = createAlbum();
        User papa = signIn("papa:" + album.getRemoteId());
        Photo same = new Photo();
        same.setAlbumRemoteId(album.getRemoteId());
        same.setMd5(Md5Util.getFileMd5(Photos.dir + "p1.jpg"));
        same.setSize(5);
        String papas = onWorker(() -> {
            ApiService.putPhotoPacket(papa, same, 1, ApiService.putPhotoInit(papa, same, 1).packets[0], new byte[5]);
            return ApiService.putPhotoInit(papa, same, 1).photoInfo.photoId;
        });
        proxy(n -> n == 1);
        upload(album, "p1.jpg", "p2.jpg");

        PhotoInfo[] photos = onServer(papa, album);
        assertEquals(2, photos.length);
        assertEquals(papas, photos[0].photoId);
        assertEquals(papas, stored(album).get("p1.jpg"));
        assertServedAsSent(photos[1]);
        assertEquals(5, Collections.frequency(calls, "PutPhotoPacket"));
    }

    @Test
    public void aPhotoWhosePacketsFailStaysPendingAndIsUploadedWhenTheAppStartsOnline() throws Exception {
        Album album = createAlbum();
        AtomicBoolean failing = new AtomicBoolean(true);
        proxy(n -> failing.get());
        upload(album, "p1.jpg");
        assertEquals(0, onServer(user, album).length);
        assertEquals(1, AlbumDao.getPhotoCache().getPendingPhotos().size());

        failing.set(false);
        Robolectric.buildActivity(AlbumListActivity.class).setup();
        runStartedServices(UploadService.class);
        await(() -> AlbumDao.getPhotoCache().getPendingPhotos().isEmpty());
        PhotoInfo[] photos = onServer(user, album);
        assertEquals(1, photos.length);
        assertServedAsSent(photos[0]);
        assertEquals(photos[0].photoId, stored(album).get("p1.jpg"));
    }
}
