/*
 * Drives the album screens end to end under Robolectric against a PhotoServer started by
 * ServerTestSupport. Sample photos are written into a temporary folder and a user is signed in on
 * the device before each test. Helpers compute where grid slots fall on the render root, touch
 * them, poll for a photo's colour in the drawn pixels, take the next started activity, and open
 * screens with the extras their callers pass. assertUploaded checks that the database and the
 * server agree on an album's photos. Tests that count calls put a local proxy in front of the
 * server through the xiangjia.server property; the proxy records each method and can refuse chosen
 * PutPhotoPacket calls with HTTP 500.
 */
package com.dalrifen.xiangjia.photopage;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.*;
import com.dalrifen.xiangjia.data.*;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.model.*;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.service.*;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.StringTexture;
import com.dalrifen.xiangjia.ui.activity.*;
import com.dalrifen.xiangjia.ui.widget.ProgressImageView;
import com.dalrifen.xiangjia.util.Md5Util;
import com.dalrifen.xiangjia.upload.UploadManager;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntPredicate;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Creating an album from the device's photos, inviting to it and uploading photos to it (J16, J17, J18, J24, J25,
 * J12), and the upload's branches: a photo the server has, a refused packet, packets that keep failing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class)
public class AlbumJobsTest {
    /**
     * Its root is handed to putPhotos in setUp.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;
    private HttpServer proxy;
    /**
     * Synchronized because the proxy's handler threads append to it while the test thread reads
     * it; entries keep their order of arrival.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private User user;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        putPhotos(folder.getRoot());
        user = signInOnDevice("mama");
    }

    @After
    public void tearDown() {
        // Only tests that called proxy() have one to stop; the proxy is stopped before the server
        // it forwards to.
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
            // The request path without its leading slash is the API method, so "/PutPhotoPacket"
            // becomes "PutPhotoPacket".
            String method = exchange.getRequestURI().getPath().substring(1);
            calls.add(method);
            // The body is read before deciding, so the request is consumed whether it is refused
            // or forwarded.
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The call was added just above, so the count includes it: the first PutPhotoPacket is
            // number 1, and n -> n == 1 refuses only that one.
            if (method.equals("PutPhotoPacket") && refuse.test(Collections.frequency(calls, method))) {
                // A length of -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                // Any other call is forwarded with the same method and body to the real server,
                // and its reply is relayed with status 200.
                HttpURLConnection call = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + method).openConnection();
                call.setDoOutput(true);
                call.getOutputStream().write(body);
                byte[] out = call.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            }
            // Closing ends the exchange in both branches.
            exchange.close();
        });
        proxy.start();
        // The property is set after start() because only then is the chosen port known.
        System.setProperty("xiangjia.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    /**
     * The centre of slot i of the picker's grid on the render root: [day 1 title] [p1 p2] [day 0 title] [p3], a title
     * row as high as its text and across the grid, photos in square slots.
     */
    private static float[] slot(AbstractGalleryActivity host, int index) {
        PageConfig.Spec spec = PageConfig.get(host).slotSpec;
        int width = host.getRenderRoot().getWidth();
        // The square side is the width left after the gaps between columns, divided by the column
        // count. For example, a width of 1080 with 4 columns and a gap of 4 gives (1080 - 12) / 4
        // = 267; integer division drops any remainder.
        int size = (width - (spec.columns - 1) * spec.gap) / spec.columns;
        // The title row height is the height of an empty string texture at 16 dp scaled by the
        // density, which is one line of text.
        int title = StringTexture.create("", 16 * host.getResources().getDisplayMetrics().density, 0).getHeight();
        // Row tops: title 0 at 0; p1 and p2 share one row below it; the day 0 title comes after
        // that photo row; p3 sits below the second title, each row separated by one gap.
        int[] tops = {0, title + spec.gap, title + spec.gap, title + size + 2 * spec.gap, 2 * title + size + 3 * spec.gap};
        boolean isTitle = index == 0 || index == 3;
        // Titles are hit at the grid's centre, p2 at the centre of the second column, and p1 and
        // p3 at the centre of the first. The y value adds the top bar height, the row top and half
        // the row height.
        return new float[] {isTitle ? width / 2f : index == 2 ? size + spec.gap + size / 2f : size / 2f,
                host.getResources().getDimensionPixelSize(R.dimen.photopage_top_bar_height) + tops[index]
                        + (isTitle ? title : size) / 2f};
    }

    /** Touches slot i of the page's grid on the render root as a finger would, held for holdMs. */
    private static void touch(AbstractGalleryActivity host, int index, long holdMs) {
        RenderRoot root = host.getRenderRoot();
        float x = slot(host, index)[0];
        float y = slot(host, index)[1];
        // Event times come from uptimeMillis, the clock that the main looper's idleFor advances.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper for holdMs advances the clock between down and up; the tests use 50 ms
        // for a tap and 800 ms for a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // The time is read again after idling, so the up event is stamped later than the down
        // event.
        now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until the page draws the colour of photo n (1..3) at x, y of its render root (native graphics only). */
    private static void assertDrawn(AbstractGalleryActivity host, float[] at, int n) {
        RenderRoot root = host.getRenderRoot();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            root.draw(new Canvas(bitmap));
            int pixel = bitmap.getPixel((int) at[0], (int) at[1]);
            int colour = COLOURS[n - 1];
            // Each channel may differ by up to 40 from COLOURS[n - 1], allowing for the blending
            // that scaling introduces. The page is redrawn on every poll until the pixel matches.
            return Math.abs(Color.red(pixel) - Color.red(colour)) < 40 && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
        });
    }

    /** The next activity the screen started, which must be of the given class. */
    private static Intent started(Activity screen, Class<?> type) {
        // Idling first runs any posted work that starts the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The album screen as the album list or step 2 opens it. */
    private static ShareAlbumActivity share(Album album, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAlbumActivity.class);
        intent.putExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        // get-action picks the screen's mode: 3 makes it start the member screen at once, while 0
        // leaves it on the album.
        intent.putExtra("get-action", action);
        return Robolectric.buildActivity(ShareAlbumActivity.class, intent).setup().get();
    }

    private static String text(AbstractGalleryActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** An album made by the app's own create call, as the device then holds it. */
    private Album createAlbum() throws Exception {
        Album album = new Album();
        album.setTitle("Summer");
        album.setCreator(user.getId());
        // The create call runs on a worker thread through onWorker; it gives the album its id,
        // which is then used to read back the stored copy.
        onWorker(() -> AlbumSyncService.createAlbum(RuntimeEnvironment.getApplication().getContentResolver(), user,
                album, new ArrayList(), new Bundle()));
        // The returned album is the one read from the store, so it carries what creation stored,
        // such as the remote id.
        return (Album) AlbumDao.getAlbumStore().findById(album.getId());
    }

    /**
     * The album holds exactly these files in the database, by the photo ids it has on the server as the given member
     * sees it; the photos this device sent are served back as sent (the sample the app made of the original).
     */
    private Map<String, String> assertUploaded(User who, Album album, String... files) throws Exception {
        Map<String, String> stored = new HashMap<String, String>();
        for (Photo photo : AlbumDao.getPhotoCache().queryByRemoteId(album, null)) {
            assertEquals(0, photo.getUploadStatus());
            // Keys are paths relative to MediaProvider.dir (so ".../p1.jpg" becomes "p1.jpg"), and
            // values are the photos' remote ids.
            stored.put(photo.getLocalPath().substring(MediaProvider.dir.length()), photo.getRemoteId());
        }
        // Set equality means no file is missing and no extra file is stored.
        assertEquals(new HashSet<String>(Arrays.asList(files)), stored.keySet());
        Set<String> ids = new HashSet<String>();
        // The album is read as the given member sees it, so the photos must be visible to that
        // member and not only to the uploader.
        for (PhotoInfo photo : onWorker(() -> ApiService.getAlbumAllInfo(who, album, 0)).album.photos) {
            ids.add(photo.photoId);
            // Only photos created by this device's user are compared byte for byte, against the
            // md5-named sample in the upload cache; photos from other members count only by id.
            if (photo.creator.equals(user.getId())) {
                File sent = new File(ScreenUtil.getCacheDir(RuntimeEnvironment.getApplication(), "upload"), photo.md5 + "-sample");
                try (InputStream in = new URL(photo.originUrl).openStream()) {
                    assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
                }
            }
        }
        // The server's photo ids must be exactly the remote ids stored on the device.
        assertEquals(ids, new HashSet<String>(stored.values()));
        // The map lets a caller check the remote id of one file.
        return stored;
    }

    /** The upload screen as the photo picker starts it; waits until its list is empty and returns its photo views. */
    private static List<ProgressImageView> upload(Album album, String... names) {
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(MediaProvider.dir + name);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLoadActivity.class);
        intent.putExtra("album", album);
        intent.putStringArrayListExtra("paths", paths);
        // setup() runs through resume, so the grid has laid out one row per photo before the views
        // are collected.
        RecyclerView grid = Robolectric.buildActivity(UpLoadActivity.class, intent).setup().get()
                .findViewById(R.id.upload_feed_recycler_view);
        List<ProgressImageView> views = new ArrayList<ProgressImageView>();
        // The views are taken before waiting, because rows leave the list as their uploads end;
        // their progress stays readable afterwards.
        for (int i = 0; i < grid.getChildCount(); i++) {
            views.add(grid.getChildAt(i).findViewById(R.id.ablum_list_item_name2));
        }
        await(() -> grid.getAdapter().getItemCount() == 0);
        return views;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plusTileOpensThePickerWherePhotosAreChosenPreviewedAndTakenOn() throws Exception {
        AlbumListActivity home = open(AlbumListActivity.class, null).get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The list shows three tiles; the third is the one whose click starts CreatAlbumActivity.
        await(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        CreatAlbumActivity create = Robolectric.buildActivity(CreatAlbumActivity.class,
                started(home, CreatAlbumActivity.class)).setup().get();
        // Items: day 1 title, p1, p2, day 0 title, p3; each photo's slot shows its picture. A tap picks p1 once it has
        // loaded; a long press on the day 1 title picks its whole day; p3 is tapped.
        assertDrawn(create, slot(create, 4), 3);
        // The touch is repeated inside await, so a tap that lands before p1 has loaded is simply
        // tried again.
        await(() -> { touch(create, 1, 50); return text(create, R.id.selected_count).equals("1"); });
        // Holding the day 1 title picks p1 and p2; p1 was already picked, so the count becomes 2,
        // and the tap on p3 then makes it 3.
        touch(create, 0, 800);
        touch(create, 4, 50);
        assertEquals("3", text(create, R.id.selected_count));

        // Preview: PhotoPage opens on the first chosen photo, p1; it is unchecked there, and back leaves the others.
        create.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling has opened the photo page, and its centre shows p1's colour.
        assertDrawn(create, new float[] {create.getRenderRoot().getWidth() / 2f, create.getRenderRoot().getHeight() / 2f}, 1);
        assertTrue(((CheckBox) create.findViewById(R.id.btn_select)).isChecked());
        // Unchecking p1 and going back leaves p2 and p3, so the count reads 2.
        create.findViewById(R.id.btn_select).performClick();
        create.findViewById(R.id.btn_photopage_back_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(create, R.id.selected_count));

        // Next, off Wi-Fi: the confirm dialog's positive button goes on to step 2 with p2 and p3.
        create.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        Intent next = started(create, PreviewAlbumActivity.class);
        // The media-path extra names a set of the chosen photos, which must be reloaded before its
        // items are read.
        MediaSet chosen = create.getDataManager().getMediaSet(next.getStringExtra("media-path"));
        chosen.reload();
        List<String> files = new ArrayList<String>();
        for (Object item : chosen.getMediaItem(0, 5)) {
            files.add(((LocalImage) item).getFilePath());
        }
        assertEquals(Arrays.asList(MediaProvider.dir + "p2.jpg", MediaProvider.dir + "p3.jpg"), files);
        // Once the album is made, step 2 answers OK and step 1 closes too.
        shadowOf(create).receiveResult(next, -1, null);
        // A result of -1 is RESULT_OK, and receiving it makes the picker finish.
        assertTrue(create.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void namingTheAlbumCreatesItOnTheServerAndInTheDatabaseAndUploadsItsPhotos() throws Exception {
        open(AlbumListActivity.class, null); // the home screen stays beneath
        MediaSet set = ((AppContext) RuntimeEnvironment.getApplication()).getDataManager()
                .getMediaSet(MediaPathProvider.getMediaPath());
        set.reload();
        ArrayList<MediaPath> chosen = new ArrayList<MediaPath>();
        // Items 1 and 2 of the set are p1 and p2; item 0 is the day title.
        for (Object item : set.getMediaItem(1, 2)) {
            chosen.add(((LocalImage) item).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewAlbumActivity.class);
        intent.putExtra("auto-select-all", true);
        intent.putExtra("media-path", MediaPathProvider.createPath(chosen));
        PreviewAlbumActivity preview = Robolectric.buildActivity(PreviewAlbumActivity.class, intent).setup().get();
        float middle = slot(preview, 1)[0]; // the chosen photos' grid starts with p1, at the top
        assertDrawn(preview, new float[] {middle, middle}, 1);
        EditText name = preview.findViewById(R.id.album_name_edit);
        // A name of only spaces is refused: the click shows a toast, and the screen stays open
        // until a real name is entered.
        name.setText("  ");
        preview.findViewById(R.id.btn_creat_album).performClick();
        assertEquals(preview.getString(2131427541), ShadowToast.getTextOfLatestToast());
        name.setText("Summer");
        preview.findViewById(R.id.btn_creat_album).performClick();
        // Creation completes asynchronously, so the test waits for the screen to finish, with
        // result -1 (RESULT_OK).
        await(preview::isFinishing);
        assertEquals(-1, shadowOf(preview).getResultCode());
        // The album passed on to the album screen carries the remote id the server assigned; the
        // stored album found under it has the entered title.
        Album album = started(preview, ShareAlbumActivity.class).getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY);
        assertEquals("Summer", AlbumDao.getAlbumStore().findByRemoteId(user, album.getRemoteId()).getTitle());

        // Runs the services the screens started, which carry out the uploads.
        runStartedServices();
        // the upload-all the screen starts may queue a photo again that the album's own upload is sending: wait for both
        Object uploads = ReflectionHelpers.getField(UploadManager.getInstance(), "scheduler");
        // The upload scheduler's private runningCount and tasks fields are read by reflection.
        // Uploads are over only when nothing is pending in the database, none is running and none
        // is queued.
        await(() -> AlbumDao.getPhotoCache().getPendingPhotos().isEmpty() && (int) ReflectionHelpers.getField(uploads,
                "runningCount") == 0 && ((List<?>) ReflectionHelpers.getField(uploads, "tasks")).isEmpty());
        assertUploaded(user, album, "p1.jpg", "p2.jpg");
    }

    @Test
    public void rightAfterCreatingTheMemberScreenOpensInInviteModeAndInvitesThroughWeChat() throws Exception {
        Album album = createAlbum();
        // Opened with action 3, the album screen starts the member screen itself.
        AddMemberActivity members = Robolectric.buildActivity(AddMemberActivity.class,
                started(share(album, 3), AddMemberActivity.class)).setup().get();
        // In invite mode the back button is hidden.
        assertEquals(View.GONE, members.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(2131099737).getVisibility());
        // Clears shares recorded by earlier tests, so the size check counts only this click.
        WeChatShare.shared.clear();
        members.findViewById(R.id.inviteFamily).performClick();
        assertEquals(1, WeChatShare.shared.size());
        // Element 2 of the recorded share contains the album's remote id.
        assertTrue(WeChatShare.shared.get(0)[2].contains(album.getRemoteId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumBottomBarOpensThePickerWhoseChosenPhotosGoToTheUploadScreen() throws Exception {
        Album album = createAlbum();
        ShareAlbumActivity share = share(album, 0);
        share.findViewById(R.id.bottomBar).performClick();
        InsertPhotoActivity insert = Robolectric.buildActivity(InsertPhotoActivity.class,
                started(share, InsertPhotoActivity.class)).setup().get();
        // p1 is tapped; a long press on p3 takes its whole day (p3 alone).
        assertDrawn(insert, slot(insert, 2), 2);
        await(() -> { touch(insert, 1, 50); return text(insert, R.id.selectpage_selection_count).equals("1"); });
        // Holding p3 takes its whole day, which is p3 alone; with p1 already picked the count is
        // 2.
        touch(insert, 4, 800);
        assertEquals("2", text(insert, R.id.selectpage_selection_count));
        // Ticking notify family makes the picker write the album into the notifyfamily
        // preferences.
        insert.findViewById(R.id.notifyfamily).performClick();
        insert.findViewById(R.id.upload_bottom_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        Intent upload = started(insert, UpLoadActivity.class);
        assertEquals(album.getRemoteId(), ((Album) upload.getParcelableExtra("album")).getRemoteId());
        // The paths are compared as sets, since their order is not checked.
        assertEquals(new HashSet<String>(Arrays.asList(MediaProvider.dir + "p1.jpg", MediaProvider.dir + "p3.jpg")),
                new HashSet<String>(upload.getStringArrayListExtra("paths")));
        // The stored set holds this album's remote id under "remotids"; the upload screen clears
        // it once the family is notified.
        assertEquals(Collections.singleton(album.getRemoteId()),
                insert.getSharedPreferences("notifyfamily", 0).getStringSet("remotids", null));
        assertTrue(insert.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressOnTheSecondPhotoOfADayTakesTheDayAndPreviewsItFromItsFirstPhoto() throws Exception {
        ShareAlbumActivity share = share(createAlbum(), 0);
        share.findViewById(R.id.bottomBar).performClick();
        InsertPhotoActivity insert = Robolectric.buildActivity(InsertPhotoActivity.class,
                started(share, InsertPhotoActivity.class)).setup().get();
        assertDrawn(insert, slot(insert, 2), 2);
        // Holding p2, the second photo of day 1, takes the whole day, p1 and p2, so the count is
        // 2.
        touch(insert, 2, 800);
        assertEquals("2", text(insert, R.id.selectpage_selection_count));
        insert.findViewById(R.id.select_all_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview opens at the day's first photo, so the centre shows p1's colour.
        assertDrawn(insert, new float[] {insert.getRenderRoot().getWidth() / 2f, insert.getRenderRoot().getHeight() / 2f}, 1);
    }

    @Test
    public void uploadScreenSendsThePhotosInPacketsAddsThemToTheAlbumAndNotifiesTheFamily() throws Exception {
        Album album = createAlbum();
        // A second user, through whose view of the album assertUploaded later checks the photos.
        User papa = signIn("papa:" + album.getRemoteId());
        Context app = RuntimeEnvironment.getApplication(); // "notify family" was ticked in the picker
        // Written directly, as the picker would have written it.
        app.getSharedPreferences("notifyfamily", 0).edit()
                .putStringSet("remotids", Collections.singleton(album.getRemoteId())).commit();
        // A proxy that refuses nothing and only records the calls.
        proxy(n -> false);
        List<ProgressImageView> views = upload(album, "p1.jpg", "p2.jpg");
        // One view per photo, each taken before its row left the list.
        assertEquals(2, views.size());
        for (ProgressImageView view : views) { // each photo's progress ring went up to the whole
            assertEquals(1f, view.getProgress(), 0f);
        }
        // SendAlbumUpdate is the notification to the family; the test waits until the proxy has
        // seen it.
        await(() -> calls.contains("SendAlbumUpdate"));
        // Once the family has been notified, the stored set of album ids is removed.
        assertNull(app.getSharedPreferences("notifyfamily", 0).getStringSet("remotids", null));
        assertUploaded(papa, album, "p1.jpg", "p2.jpg");
        // Six PutPhotoPacket calls in all for the two photos, none of them refused.
        assertEquals(6, Collections.frequency(calls, "PutPhotoPacket"));
    }

    @Test
    public void aPhotoTheServerHasIsNotSentAgainAndARefusedPacketIsSentAgain() throws Exception {
        Album album = createAlbum();
        User papa = signIn("papa:" + album.getRemoteId());
        Photo same = new Photo();
        same.setAlbumRemoteId(album.getRemoteId());
        // Same md5 as p1, with a declared size of 5.
        same.setMd5(Md5Util.getFileMd5(MediaProvider.dir + "p1.jpg"));
        same.setSize(5);
        String papas = onWorker(() -> {
            // The second user sends one 5-byte zero packet under that md5 first, so the server
            // already holds the photo. A second init then reports its photo id.
            ApiService.putPhotoPacket(papa, same, 1, ApiService.putPhotoInit(papa, same, 1).packets[0], new byte[5]);
            return ApiService.putPhotoInit(papa, same, 1).photoInfo.photoId;
        });
        // Only the first PutPhotoPacket is refused with 500.
        proxy(n -> n == 1);
        upload(album, "p1.jpg", "p2.jpg");
        // p1's remote id is the photo the other user already sent, so the app linked to it instead
        // of uploading p1.
        assertEquals(papas, assertUploaded(papa, album, "p1.jpg", "p2.jpg").get("p1.jpg"));
        // Four packet calls: the first was refused and sent again, and none went out for p1.
        assertEquals(4, Collections.frequency(calls, "PutPhotoPacket"));
    }

    @Test
    public void aPhotoWhosePacketsFailStaysPendingAndIsUploadedWhenTheAppStartsOnline() throws Exception {
        Album album = createAlbum();
        AtomicBoolean failing = new AtomicBoolean(true);
        // While failing is true, every PutPhotoPacket is refused.
        proxy(n -> failing.get());
        upload(album, "p1.jpg");
        // No photo reached the server's album.
        assertEquals(0, onWorker(() -> ApiService.getAlbumAllInfo(user, album, 0)).album.photos.length);
        // The failed photo stays in the database as pending.
        assertEquals(1, AlbumDao.getPhotoCache().getPendingPhotos().size());

        // From here on the proxy forwards every call.
        failing.set(false);
        open(AlbumListActivity.class, null);
        // Opening the home screen and running the services it started picks up the pending photo.
        runStartedServices();
        await(() -> AlbumDao.getPhotoCache().getPendingPhotos().isEmpty());
        assertUploaded(user, album, "p1.jpg");
    }
}
