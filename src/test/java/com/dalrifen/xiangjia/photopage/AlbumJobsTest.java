package com.dalrifen.xiangjia.photopage;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;
import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.ui.activity.ShareAlbumActivity;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.ui.activity.AddMemberActivity;
import com.dalrifen.xiangjia.ui.activity.AlbumListActivity;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.InsertPhotoActivity;
import com.dalrifen.xiangjia.ui.activity.UpLoadActivity;
import com.dalrifen.xiangjia.ui.activity.PreviewAlbumActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating an album from the device's photos and uploading photos to albums (J16, J17, J18, J24, J25, J12).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        putPhotos(folder.getRoot());
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Touches slot i of the page's grid on the render root as a finger would, held for holdMs. */
    private static void touch(AbstractGalleryActivity host, int index, int top, long holdMs) {
        RenderRoot root = host.getRenderRoot();
        PageConfig.Spec spec = PageConfig.get(host).slotSpec;
        int size = (root.getWidth() - (spec.columns - 1) * spec.gap) / spec.columns;
        float x = index % spec.columns * (size + spec.gap) + size / 2f;
        float y = top + index / spec.columns * (size + spec.gap) + size / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The server serves the photo's bytes back as the app sent them (the sample it made of the original). */
    static void assertServedAsSent(PhotoInfo photo) throws Exception {
        File sent = new File(ScreenUtil.getCacheDir(RuntimeEnvironment.getApplication(), "upload"), photo.md5 + "-sample");
        System.out.println("SIZE " + sent.length());
        try (InputStream in = new URL(photo.originUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void plusTileOpensThePickerWherePhotosAreChosenPreviewedAndTakenOn() throws Exception {
        signInOnDevice("mama");
        AlbumListActivity home = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() >= 3);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreatAlbumActivity.class.getName(), intent.getComponent().getClassName());

        CreatAlbumActivity create = Robolectric.buildActivity(CreatAlbumActivity.class, intent).setup().get();
        TextView count = create.findViewById(R.id.selected_count);
        int top = create.getResources().getDimensionPixelSize(R.dimen.photopage_top_bar_height);
        // Grid: [day 1 title, p1, p2, day 0 title] [p3]. A tap picks p1 once it has loaded; a long press on the
        // day 1 title picks its whole day; p3 is tapped.
        await(() -> { touch(create, 1, top, 50); return "1".equals(count.getText().toString()); });
        touch(create, 0, top, 800);
        touch(create, 4, top, 50);
        assertEquals("3", count.getText().toString());

        // Preview: PhotoPage opens on the first chosen photo; it is unchecked there, and back leaves the other two.
        create.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = create.findViewById(R.id.btn_select);
        assertTrue(check.isChecked());
        check.performClick();
        assertEquals("2", ((TextView) create.findViewById(R.id.selected_count)).getText().toString());
        create.findViewById(R.id.btn_photopage_back_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) create.findViewById(R.id.selected_count)).getText().toString());

        // Next, off Wi-Fi: the confirm dialog's positive button goes on to step 2 with the two photos.
        create.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(PreviewAlbumActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(5, next.requestCode);
        MediaSet chosen = create.getDataManager().getMediaSet(next.intent.getStringExtra("media-path"));
        chosen.reload();
        assertEquals(2, chosen.getMediaItemCount());
    }

    @Test
    public void namingTheAlbumCreatesItOnTheServerAndInTheDatabaseAndUploadsItsPhotos() throws Exception {
        User user = signInOnDevice("mama");
        MediaSet set = ((AppContext) RuntimeEnvironment.getApplication()).getDataManager()
                .getMediaSet(MediaPathProvider.getMediaPath());
        set.reload();
        ArrayList<MediaPath> chosen = new ArrayList<MediaPath>();
        for (Object item : set.getMediaItem(0, 5)) {
            if (item instanceof LocalImage && chosen.size() < 2) {
                chosen.add(((LocalImage) item).getPath());
            }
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
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareAlbumActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(-1, shadowOf(preview).getResultCode());
        Album album = share.getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY);
        assertEquals("Summer", album.getTitle());
        assertNotNull(album.getRemoteId());
        runStartedServices();
        await(() -> AlbumDao.getPhotoCache().getPendingPhotos().isEmpty());
        AlbumInfoResponse onServer = onWorker(() -> ApiService.getAlbumAllInfo(user, album, 0));
        assertEquals(2, onServer.album.photos.length);
        for (PhotoInfo photo : onServer.album.photos) {
            assertServedAsSent(photo);
        }
        Album stored = AlbumDao.getAlbumStore().findByRemoteId(user, album.getRemoteId());
        assertEquals("Summer", stored.getTitle());
        List<Photo> photos = AlbumDao.getPhotoCache().queryRemoteIds(stored);
        assertEquals(2, photos.size());
    }

    /** An album made by the app's own create call, as the user's device holds it. */
    private static Album createAlbum(User user, String title) throws Exception {
        Album album = new Album();
        album.setTitle(title);
        album.setCreator(user.getId());
        onWorker(() -> AlbumSyncService.createAlbum(RuntimeEnvironment.getApplication().getContentResolver(), user,
                album, new ArrayList(), new Bundle()));
        return (Album) AlbumDao.getAlbumStore().findById(album.getId());
    }

    @Test
    public void rightAfterCreatingTheMemberScreenOpensInInviteModeAndInvitesThroughWeChat() throws Exception {
        User user = signInOnDevice("mama");
        Album album = createAlbum(user, "Summer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        intent.putExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        intent.putExtra("get-action", 3);
        ShareAlbumActivity share = Robolectric.buildActivity(ShareAlbumActivity.class, intent).setup().get();
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", -1));

        AddMemberActivity members = Robolectric.buildActivity(AddMemberActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, members.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(2131099737).getVisibility());
        WeChatShare.shared.clear();
        members.findViewById(R.id.inviteFamily).performClick();
        assertEquals(1, WeChatShare.shared.size());
        assertTrue(WeChatShare.shared.get(0)[2].contains(album.getRemoteId()));
    }

    @Test
    public void albumBottomBarOpensThePickerWhoseChosenPhotosGoToTheUploadScreen() throws Exception {
        User user = signInOnDevice("mama");
        Album album = createAlbum(user, "Summer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        intent.putExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        ShareAlbumActivity share = Robolectric.buildActivity(ShareAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.bottomBar).performClick();
        intent = shadowOf(share).getNextStartedActivity();
        assertEquals(InsertPhotoActivity.class.getName(), intent.getComponent().getClassName());

        InsertPhotoActivity insert = Robolectric.buildActivity(InsertPhotoActivity.class, intent).setup().get();
        TextView count = insert.findViewById(R.id.selectpage_selection_count);
        int top = insert.getResources().getDimensionPixelSize(R.dimen.photopage_top_bar_height);
        // p1 is tapped; a long press on p3 takes its whole day (p3 alone).
        await(() -> { touch(insert, 1, top, 50); return "1".equals(count.getText().toString()); });
        touch(insert, 4, top, 800);
        assertEquals("2", count.getText().toString());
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
        User user = signInOnDevice("mama");
        Album album = createAlbum(user, "Summer");
        User papa = signIn("papa:" + album.getRemoteId());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("notifyfamily", 0).edit()
                .putStringSet("remotids", Collections.singleton(album.getRemoteId())).commit();
        Intent intent = new Intent(app, UpLoadActivity.class);
        intent.putExtra("album", album);
        intent.putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(Photos.dir + "p1.jpg", Photos.dir + "p2.jpg")));
        UpLoadActivity upload = Robolectric.buildActivity(UpLoadActivity.class, intent).setup().get();
        RecyclerView grid = upload.findViewById(R.id.upload_feed_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        await(() -> grid.getAdapter().getItemCount() == 0);

        AlbumInfoResponse seen = onWorker(() -> ApiService.getAlbumAllInfo(papa, album, 0));
        assertEquals(2, seen.album.photos.length);
        for (PhotoInfo photo : seen.album.photos) {
            assertServedAsSent(photo);
        }
        assertEquals(2, AlbumDao.getPhotoCache().queryRemoteIds(album).size());
        assertNull(app.getSharedPreferences("notifyfamily", 0).getStringSet("remotids", null));
    }
}
