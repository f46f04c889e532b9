/*
 * Tests one album's screen and the photo viewer it opens, under Robolectric against one stub
 * server kept for the whole class. Each test resets app state, signs alice in, creates the album
 * Trip on the server, signs bob in from its id and uploads one photo per user through the app's
 * own upload calls. openAlbum runs the album list's sync first and builds the intent a row tap
 * would; openAndSync then waits for the fragment to start its sync, runs it and waits for its
 * flags. cell and viewPhoto reach a grid cell by photo id and open the viewer from it; likeOf and
 * stopAndSend check what viewer likes do on the server.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.data.cache.DataProvider;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.PhotoViewInfo;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.util.ShareUrls;
import com.dalrifen.xiangjia.util.net.NetworkHelper;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One album's screen and its photo viewer (jobs J19-J23, J26-J29). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class)
public class AlbumPhotosTest {

    /** One server for the class, so album and photo ids differ between tests (the viewer's like flags outlive a test). */
    private static PhotoServer server;
    private User alice;
    private User bob;
    private String albumId;
    /**
     * alice's setUp photo, the one most viewer tests open.
     */
    private String alicePhoto;

    @BeforeClass
    public static void startOnce() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stopOnce() {
        stopServer(server);
    }

    @After
    public void tearDown() {
        // State is reset after each test as well as before; the server is not reset, so its albums
        // and photos pile up across tests.
        freshProcess();
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        alice = signInOnDevice("alice");
        DataProvider.getInstance().refresh(alice); // the account in the app's cache, as the home screen loads it
        albumId = createAlbumOnServer(alice, "Trip");
        // The tests treat bob as a member of Trip from here on: the header shows two avatars.
        bob = signIn("bob:" + albumId);
        // alice's photo is taken before bob's, 1420000000 against 1430000000.
        alicePhoto = upload(alice, 0xff0000, 1420000000);
        upload(bob, 0x00ff00, 1430000000);
    }

    /** Uploads a small png of one colour, taken at the given time, through the app's upload requests. */
    private String upload(User user, int rgb, int taken) throws Exception {
        // A 1x1 png in one colour; each upload uses its own colour, so each gets its own md5 text.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] data = out.toByteArray();
        Photo photo = new Photo();
        photo.setAlbumRemoteId(albumId);
        // The md5 is the colour in decimal: 0x0000ff gives md5-255, the value the pull test
        // expects.
        photo.setMd5("md5-" + rgb);
        photo.setSize(data.length);
        photo.setDateTaken(taken);
        return onWorker(() -> {
            // The first init answers with the packets the server wants, and each is sent as the
            // slice of data at its position and size; one packet at 0 sized data.length sends the
            // whole file.
            for (PacketPosSize p : ApiService.putPhotoInit(user, photo, 1).packets) {
                ApiService.putPhotoPacket(user, photo, 1, p,
                        Arrays.copyOfRange(data, (int) p.position, (int) (p.position + p.packetSize)));
            }
            // A second init of the same photo, after all packets are sent, returns its server id.
            return ApiService.putPhotoInit(user, photo, 1).photoInfo.photoId;
        });
    }

    /** The album list's sync, which keeps the refresh time for the next one. */
    private void listSync() throws Exception {
        Bundle result = new Bundle();
        // Runs the sync on a worker with the app's content resolver, filling result.
        onWorker(() -> AlbumSyncService.refreshAlbums(RuntimeEnvironment.getApplication().getContentResolver(), alice, result));
        // alice is the User given to every later sync, so storing the time here makes the next
        // listSync start from it.
        alice.setLastRefreshTime(result.getLong("RESULT_DATA_ALBUM_LIST_REFRESH_TIME"));
    }

    /** The album list's sync, then a tap on the album: the intent as AlbumItemClickListener builds it. */
    private ActivityController<ShareAlbumActivity> openAlbum(Bundle extra) throws Exception {
        // setup() creates, starts and resumes the screen.
        return Robolectric.buildActivity(ShareAlbumActivity.class, albumIntent(extra)).setup();
    }

    private Intent albumIntent(Bundle extra) throws Exception {
        // The sync stores Trip on the device first, so the lookup below can find it.
        listSync();
        Album album = null;
        for (Object local : AlbumDao.getAlbumService().queryRemoteIdNotNull(alice)) {
            // Keeps the last stored album whose server id is Trip's; album stays null if none
            // matches.
            album = albumId.equals(((Album) local).getRemoteId()) ? (Album) local : album;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        // The extras go in after the album, so an extra under the same key replaces it.
        bundle.putAll(extra);
        intent.putExtras(bundle);
        return intent;
    }

    private static AlbumPhotosFragment photos(ShareAlbumActivity screen) {
        return (AlbumPhotosFragment) screen.getSupportFragmentManager().findFragmentById(R.id.photos);
    }

    /** Opens the album and waits for the load and the sync that follows it. */
    private ShareAlbumActivity openAndSync(Bundle extra) throws Exception {
        ShareAlbumActivity screen = openAlbum(extra).get();
        AlbumPhotosFragment fragment = photos(screen);
        // The fragment starts its sync only after its load; waiting for the flag makes sure the
        // service is queued before runStartedServices runs it.
        await(() -> fragment.syncInProgress);
        runStartedServices();
        // All three flags are needed: the sync's end and the photo and member loads.
        await(() -> fragment.syncDone && fragment.photosLoaded && fragment.membersLoaded);
        return screen;
    }

    private static int photoCount(AlbumPhotosFragment fragment) {
        int n = 0;
        // items also holds the header and dividers; only Photo entries count.
        for (Object item : fragment.items) {
            n += item instanceof Photo ? 1 : 0;
        }
        return n;
    }

    @Test
    public void albumShowsHeaderMembersAndPhotosAndClearsItsNewPhotoMarker() throws Exception {
        // The first sync sets a refresh time, and the sleep puts bob's upload after it.
        listSync();
        Thread.sleep(1100);
        upload(bob, 0x0000ff, 1440000000);
        listSync();
        // The second sync records one new photo for Trip in the prefs, keyed by the album's server
        // id.
        assertEquals(1, AppPrefs.getIntPref(RuntimeEnvironment.getApplication(), albumId));
        ShareAlbumActivity screen = openAndSync(new Bundle());
        AlbumPhotosFragment fragment = photos(screen);
        RecyclerView grid = fragment.recyclerView;
        AlbumViewHolder header = (AlbumViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("Trip", header.name.getText().toString());
        // Images load asynchronously, so the cover and every photo cell are polled for a drawable.
        await(() -> header.cover.getDrawable() != null);
        assertEquals(2, header.avatars.getChildCount());
        assertEquals(3, photoCount(fragment));
        await(() -> fragment.items.stream().allMatch(item -> !(item instanceof Photo)
                || cell(screen, ((Photo) item).getRemoteId()).getDrawable() != null));
        // After the album was viewed, the next list sync sets the count to 0 and drops the album
        // from the new-photo ids.
        listSync();
        assertEquals(0, AppPrefs.getIntPref(screen, albumId));
        assertFalse(AlbumSyncService.albumNewPhotoIds.containsKey(albumId));
    }

    @Test
    public void anAlbumWhosePhotosLoadBeforeItsMembersShowsThemThenItsMembers() throws Exception {
        // One screen is opened and closed first; only the second is watched.
        openAlbum(new Bundle()).pause().stop().destroy();
        // the next album screen's member load is held until its photos show
        ActivityController<ShareAlbumActivity> next = Robolectric.buildActivity(ShareAlbumActivity.class,
                albumIntent(new Bundle())).create();
        List<Runnable> held = new ArrayList<>();
        // Registered after create and before start, without recursion; it fires when the photos
        // fragment makes its view, and the loader it reads must already exist then.
        next.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment photos, View view, Bundle state) {
                // Replaces the executor of the loader with id 2, so its background work is queued
                // in held instead of run.
                ReflectionHelpers.setField(photos.getLoaderManager().getLoader(2), "mExecutor", (Executor) held::add);
            }
        }, false);
        next.start().resume().visible();
        AlbumPhotosFragment fragment = photos(next.get());
        // Two photos and five laid-out children show the photos bound, while held has one queued
        // task.
        await(() -> photoCount(fragment) == 2 && fragment.recyclerView.getChildCount() == 5 && held.size() == 1);
        AlbumViewHolder header = (AlbumViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(0, header.avatars.getChildCount());
        // Runs the held task on a thread of its own, letting the member load finish.
        new Thread(held.get(0)).start();
        await(() -> fragment.membersLoaded);
        // The header is looked up again, as a rebind may give position 0 a new holder.
        assertEquals(2, ((AlbumViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).avatars.getChildCount());
        next.pause().stop().destroy();
    }

    private static PhotoPageViews page(PhotoViewActivity viewer) {
        PhotoDetailFragment fragment = viewer.photoFragment;
        // ViewPager keeps neighbouring pages as children; each carries its PhotoPageViews as tag,
        // and the one for the photo at currentIndex is returned.
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
            PhotoPageViews page = (PhotoPageViews) fragment.viewPager.getChildAt(i).getTag();
            if (page.path.equals(((Photo) fragment.photos.get(fragment.currentIndex)).getRemoteId())) {
                return page;
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void photoOpensFullScreenSwipesAndBackScrollsTheGridToIt() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten more photos by alice, taken at 1400000000 to 1400000009 in colours 0x000000 to
            // 0x090909; with the two from setUp the album holds 12.
            upload(alice, 0x010101 * i, 1400000000 + i);
        }
        ShareAlbumActivity screen = openAndSync(new Bundle());
        AlbumPhotosFragment grid = photos(screen);
        int first = grid.firstPhotoIndex;
        IntentForResult[] sent = new IntentForResult[1];
        // The grid's second photo; the viewer counts from one, so it shows 2/12.
        String tapped = ((Photo) grid.items.get(first + 1)).getRemoteId();
        PhotoViewActivity viewer = viewPhoto(screen, tapped, sent).get();
        assertEquals(tapped, page(viewer).path);
        assertEquals("2/12", viewer.indexText.getText().toString());
        // Page 11 is the last of 12.
        viewer.photoFragment.viewPager.setCurrentItem(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12/12", viewer.indexText.getText().toString());
        assertEquals("bob", page(viewer).titleText.getText().toString()); // the latest taken is bob's
        // After five idle seconds the viewer has hidden its bottom bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, viewer.bottomBar.getVisibility());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // The photo shown last sits at grid position first + 11 with set index 11, and is not laid
        // out yet.
        int position = first + 11;
        assertEquals(11, ((Photo) grid.items.get(position)).getmImageSetIndex());
        assertNull(grid.recyclerView.findViewHolderForAdapterPosition(position));
        // Hands the viewer's result to the album screen with the request viewPhoto captured; once
        // the main looper idles, the grid has scrolled that photo into view.
        shadowOf(screen).receiveResult(sent[0].intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(grid.recyclerView.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void pullingTheGridSyncsNewPhotosFromTheServer() throws Exception {
        ShareAlbumActivity screen = openAndSync(new Bundle());
        AlbumPhotosFragment fragment = photos(screen);
        upload(bob, 0x0000ff, 1440000000);
        // The pull starts the sync at once.
        pull(fragment.recyclerView);
        assertTrue(fragment.syncInProgress);
        runStartedServices();
        await(() -> fragment.syncDone && fragment.photosLoaded && photoCount(fragment) == 3);
        // Only the new upload's md5 is listed: 0x0000ff is 255.
        assertEquals(Arrays.asList("md5-255"), AlbumPhotosFragment.newPhotoMd5s);
        // The new photo comes first among the photos.
        assertTrue(fragment.items.get(fragment.firstPhotoIndex) instanceof Photo);
    }

    /** Pulls the grid down as a finger would. */
    private static void pull(RecyclerView grid) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void asManyNewPhotosAsTheAlbumHadComeFirstUnderADividerOfTheirOwn() throws Exception {
        AlbumPhotosFragment fragment = photos(openAndSync(new Bundle()));
        upload(bob, 0x0000ff, 1440000000);
        upload(bob, 0x0000fe, 1440000001);
        pull(fragment.recyclerView);
        runStartedServices();
        await(() -> fragment.syncDone && fragment.photosLoaded && photoCount(fragment) == 4);
        // With two new photos, dividers at items 1 and 4 leave exactly positions 2 and 3 for them,
        // below the header at 0.
        assertTrue(fragment.items.get(1) instanceof HeaderPlaceholder);
        assertTrue(fragment.items.get(4) instanceof HeaderPlaceholder);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoStillToUploadShowsItsOwnFileUnderTheMaskInAReusedCell() throws Exception {
        openAndSync(new Bundle()); // the album's photos are synced, so none is new on the next screen
        ShareAlbumActivity screen = openAndSync(new Bundle());
        AlbumPhotosFragment fragment = photos(screen);
        File file = new File(screen.getFilesDir(), "chosen.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file); // black
        Photo chosen = new Photo(); // a photo chosen for upload, as the upload screen stores it, taken last
        chosen.setUploadStatus(1);
        chosen.setLocalPath(file.getPath());
        chosen.setDateTaken(1440000000);
        chosen.setAlbumRemoteId(albumId);
        // Stored in the photo cache of the album this screen shows.
        AlbumDao.getPhotoCache().insert(fragment.album, chosen);
        // Waiting for alice's cell to get its image first means the cell that later shows the
        // chosen photo is reused and already held an image.
        await(() -> cell(screen, alicePhoto).getDrawable() != null);
        pull(fragment.recyclerView);
        runStartedServices();
        await(() -> fragment.syncDone && fragment.photosLoaded && photoCount(fragment) == 3);
        // The chosen photo, taken last, lands at firstPhotoIndex.
        AlbumPhotoViewHolder cell = (AlbumPhotoViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(fragment.firstPhotoIndex);
        assertEquals(file.getPath(), ((Photo) fragment.items.get(fragment.firstPhotoIndex)).getLocalPath());
        assertEquals(View.VISIBLE, cell.statusIcon.getVisibility());
        // The thumbnail must come from the local file: pixel 0xff000000 is opaque black, the png
        // written above, not the image the cell held before.
        await(() -> cell.thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cell.thumb.getDrawable()).getBitmap().getPixel(0, 0) == 0xff000000);
    }

    @Test
    public void shareDialogSharesTheAlbumLinkToWeChat() throws Exception {
        Bundle extra = new Bundle();
        // With this action the screen shows its share dialog as it opens.
        extra.putInt("get-action", ShareAlbumActivity.CREATE_ALBUM_SUCCESS);
        ShareAlbumActivity screen = openAlbum(extra).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clears earlier shares, so the size check counts only this click.
        WeChatShare.shared.clear();
        // This button both closes the dialog and records one WeChat share.
        dialog.findViewById(R.id.clickable_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, WeChatShare.shared.size());
        // The share holds the title with the album's name, alice's text with the album's 2 photos,
        // and the album's share url.
        assertArrayEquals(new String[] {"照片圈“Trip”", "alice分享了2张照片，快来看看吧", ShareUrls.buildShareUrl(albumId)},
                WeChatShare.shared.get(0));
    }

    @Test
    public void moreOpensSettingsWithTheAlbumAndBackOpensTheList() throws Exception {
        ShareAlbumActivity screen = openAlbum(new Bundle()).get();
        screen.findViewById(R.id.moreButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumSettingActivityNew.class.getName(), settings.getComponent().getClassName());
        // Lets the Album extra be read back with the app's class loader.
        settings.setExtrasClassLoader(Album.class.getClassLoader());
        assertEquals(albumId, ((Album) settings.getParcelableExtra(AlbumSettingActivityNew.extraAlbumKey)).getRemoteId());
        // The settings screen opened with this intent stays open, so it accepts the album it is
        // given.
        assertFalse(Robolectric.buildActivity(AlbumSettingActivityNew.class, settings).setup().get().isFinishing());
        // Back starts the album list and finishes this screen.
        screen.findViewById(R.id.backButton).performClick();
        assertEquals(AlbumListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Back from adding members after the album was made, the screen comes back rotated: no second add screen. */
    @Test
    public void aRecreatedAlbumScreenKeepsItsAlbumAndOpensNoSecondAddMemberScreen() throws Exception {
        Bundle extra = new Bundle();
        // With this action the screen starts the add-member screen as it opens.
        extra.putInt("get-action", ShareAlbumActivity.CREATE_ALBUM_FAILED);
        ActivityController<ShareAlbumActivity> controller = openAlbum(extra);
        assertEquals(AddMemberActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // recreate rebuilds the screen from its saved state, which must keep the album and not
        // open the add-member screen again.
        controller.recreate();
        ShareAlbumActivity screen = controller.get();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.moreButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        settings.setExtrasClassLoader(Album.class.getClassLoader());
        assertEquals(albumId, ((Album) settings.getParcelableExtra(AlbumSettingActivityNew.extraAlbumKey)).getRemoteId());
        controller.pause().stop().destroy();
    }

    /** An album asked for that is not stored (the extra holds no album): the screen closes and loads nothing. */
    @Test
    public void anAlbumScreenWithoutAnAlbumCloses() throws Exception {
        Bundle extra = new Bundle();
        // The key is present but holds null.
        extra.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, null);
        ActivityController<ShareAlbumActivity> controller = Robolectric.buildActivity(ShareAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class).putExtras(extra)).create().start();
        assertTrue(controller.get().isFinishing());
        // No loader was started for the missing album.
        assertFalse(photos(controller.get()).getLoaderManager().hasRunningLoaders());
        controller.stop().destroy();
    }

    private static int positionOf(AlbumPhotosFragment grid, String remoteId) {
        int position = grid.firstPhotoIndex;
        // Scans from the first photo until the id matches; the id must be in the list, or get
        // fails past its end.
        while (!remoteId.equals(((Photo) grid.items.get(position)).getRemoteId())) {
            position++;
        }
        return position;
    }

    private static ImageView cell(ShareAlbumActivity screen, String remoteId) {
        // The row must be laid out, as findViewHolderForAdapterPosition gives null otherwise.
        return ((AlbumPhotoViewHolder) photos(screen).recyclerView.findViewHolderForAdapterPosition(
                positionOf(photos(screen), remoteId))).thumb;
    }

    /** Opens the photo in the viewer, as a tap in the grid does. */
    private static ActivityController<PhotoViewActivity> viewPhoto(ShareAlbumActivity screen, String remoteId,
            IntentForResult... sent) {
        // A caller that passes an array gets the started request written into it; otherwise a
        // local slot holds it.
        IntentForResult[] slot = sent.length > 0 ? sent : new IntentForResult[1];
        cell(screen, remoteId).performClick();
        // The assignment inside the condition keeps the request once it appears.
        await(() -> (slot[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        ActivityController<PhotoViewActivity> viewer = Robolectric.buildActivity(PhotoViewActivity.class, slot[0].intent).setup();
        // The viewer loads its photos asynchronously, so page lookups wait for them.
        await(() -> viewer.get().photoFragment.photos.size() > 0);
        return viewer;
    }

    /** The like of one user on a photo as another member sees it on the server; -1 for no view. */
    private static int likeOf(User viewer, User by, String photoId) throws Exception {
        PhotoViewInfo[] views = onWorker(() -> {
            // The future serves as listener and error listener both; get waits up to 20 seconds
            // and throws on an error or a timeout.
            RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
            NetworkHelper.addRequest(ApiService.getPhotoInfoAsync(viewer, photoId, future, future));
            return ((GetPhotoInfoResponse) future.get(20, TimeUnit.SECONDS)).viewers;
        });
        for (PhotoViewInfo view : views) {
            if (view.userId.equals(by.getId())) {
                // The tests read 1 as liked and 0 as not.
                return view.favorite;
            }
        }
        // -1 when the server lists no view by that user.
        return -1;
    }

    /** Stops the viewer, which stores the flags and starts the service that sends them; an answer stops it. */
    private static Service stopAndSend(ActivityController<PhotoViewActivity> viewer) throws Exception {
        viewer.pause().stop();
        // The first service started is the one that sends the flags.
        return runStartedServices().get(0);
    }

    @Test
    public void likeAndUnlikeReachTheServerAndShowWhoLiked() throws Exception {
        ViewStatusItem like = new ViewStatusItem();
        // bob likes alice's photo on the server first, so the viewer starts with one liker.
        like.photoId = alicePhoto;
        like.favorite = 1;
        onWorker(() -> {
            RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
            NetworkHelper.addRequest(ApiService.setViewStatusAsync(bob, new ViewStatusItem[] {like}, future, future));
            return future.get(20, TimeUnit.SECONDS);
        });
        ShareAlbumActivity screen = openAndSync(new Bundle());
        ActivityController<PhotoViewActivity> viewer = viewPhoto(screen, alicePhoto);
        // With one liker the footer has two children, and each further liker adds one, as the
        // counts below show.
        await(() -> page(viewer.get()).footerLayout.getChildCount() == 2);
        PhotoPageViews page = page(viewer.get());
        assertEquals("1人喜欢", page.countText.getText().toString());
        assertEquals("赞", page.nameText.getText().toString());

        // The tap shows the like on screen at once, before anything is sent.
        page.shareBar.performClick();
        assertEquals("已赞", page.nameText.getText().toString());
        assertEquals(3, page.footerLayout.getChildCount());
        Service sent = stopAndSend(viewer);
        // The service stops itself once the server answers.
        await(() -> shadowOf(sent).isStoppedBySelf());
        // The server now has alice's like, as bob sees it.
        assertEquals(1, likeOf(bob, alice, alicePhoto));

        ActivityController<PhotoViewActivity> reopened = viewPhoto(screen, alicePhoto);
        await(() -> page(reopened.get()).footerLayout.getChildCount() == 3); // the server's likers: bob and alice
        // A second tap undoes alice's like.
        page(reopened.get()).shareBar.performClick();
        assertEquals("赞", page(reopened.get()).nameText.getText().toString());
        assertEquals(2, page(reopened.get()).footerLayout.getChildCount());
        Service again = stopAndSend(reopened);
        await(() -> shadowOf(again).isStoppedBySelf());
        assertEquals(0, likeOf(bob, alice, alicePhoto));
    }

    @Test
    public void likeRefusedByTheServerIsKeptAndSentLater() throws Exception {
        ActivityController<PhotoViewActivity> viewer = viewPhoto(openAndSync(new Bundle()), alicePhoto);
        User stale = AccountHelper.getCurrentUser(viewer.get());
        // A stale key stored for the current user makes the server refuse the send.
        stale.setAuthKey("stale");
        AccountHelper.writeUser(viewer.get(), stale);
        page(viewer.get()).shareBar.performClick();
        assertEquals("已赞", page(viewer.get()).nameText.getText().toString());
        // The service is not awaited; the server shows no view by alice.
        stopAndSend(viewer);
        assertEquals(-1, likeOf(bob, alice, alicePhoto));

        // Restoring the right key and restarting the viewer keeps the like on screen and sends it
        // again.
        AccountHelper.writeUser(viewer.get(), alice);
        viewer.restart().resume();
        assertEquals("已赞", page(viewer.get()).nameText.getText().toString());
        Service sent = stopAndSend(viewer);
        await(() -> shadowOf(sent).isStoppedBySelf());
        assertEquals(1, likeOf(bob, alice, alicePhoto));
    }

    @Test
    public void tappingThePhotoTogglesLargeAndSmallMode() throws Exception {
        PhotoViewActivity viewer = viewPhoto(openAndSync(new Bundle()), alicePhoto).get();
        // Tapping the cover hides the bottom bar and shows the large photo; tapping the photo
        // returns.
        page(viewer).coverImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, viewer.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, page(viewer).photoImage.getVisibility());
        assertEquals(View.INVISIBLE, page(viewer).divider.getVisibility());
        page(viewer).photoImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer).photoImage.getVisibility());
        assertEquals(View.VISIBLE, page(viewer).divider.getVisibility());
    }

    @Test
    public void downloadButtonSavesThePhotoOnce() throws Exception {
        PhotoViewActivity viewer = viewPhoto(openAndSync(new Bundle()), alicePhoto).get();
        // The saved file is named by the photo id under the app's save path.
        File saved = new File(ScreenUtil.getSavePath(viewer) + alicePhoto + ".png");
        viewer.findViewById(R.id.share_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 ") && saved.exists());
        // The saved bytes must equal those the server serves at the photo's origin path.
        try (InputStream in = new URL(server.getBaseUrl() + "/file/" + alicePhoto + "/origin").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // A second tap finds the file and saves nothing.
        viewer.findViewById(R.id.share_btn).performClick();
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoGoneFromTheServerShowsNoImageAndCannotBeSaved() throws Exception {
        String gone = upload(bob, 0x0000ff, 1440000000);
        // The list sync runs while the photo still exists; it is then deleted on the server.
        listSync();
        Photo deleted = new Photo();
        deleted.setRemoteId(gone);
        Album album = new Album();
        album.setRemoteId(albumId);
        onWorker(() -> ApiService.deletePhotos(bob, album, new ArrayList<Photo>(Arrays.asList(deleted))));
        // The grid still has a cell for the deleted photo, but its image never loads while alice's
        // does.
        ShareAlbumActivity screen = openAndSync(new Bundle());
        await(() -> cell(screen, alicePhoto).getDrawable() != null);
        assertNull(cell(screen, gone).getDrawable());
        PhotoViewActivity viewer = viewPhoto(screen, gone).get();
        viewer.findViewById(R.id.share_btn).performClick();
        // Saving a photo the server no longer has fails, and no file is written.
        await(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(ScreenUtil.getSavePath(viewer) + gone + ".png").exists());
    }
}
