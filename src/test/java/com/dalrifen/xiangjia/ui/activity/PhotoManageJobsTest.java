/*
 * Exercises photo deletion and cover selection on an album that ann and bob share. Each of them
 * uploads one photo on the stub server before ann syncs the album down. Screens are opened the way
 * the settings screen opens them, with the local album under "album_obj". `open` waits until the
 * grid shows its head cell plus the expected number of photos. `tap` clicks a cell and advances
 * the main looper briefly, and `deleteSelected` presses the bottom bar and confirms the dialog.
 * Results are read back on the server through bob and from the local stores.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.data.cache.PhotoCache;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.stubserver.PhotoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Deleting photos and picking a cover (J39, J40): an album with a photo of each of its two members. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class)
public class PhotoManageJobsTest {

    private PhotoServer server;
    private User ann, bob;
    private String albumId;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        bob = signIn("bob");
        ann = signInOnDevice("ann");
        albumId = createAlbumOnServer(ann, "海边");
        // bob must be a member before he can upload to the album and read it back through
        // onServer.
        onWorker(() -> ApiService.addToAlbum(bob, remote()));
        uploadPhotoOnServer(ann, albumId, new byte[] {1, 2, 3});
        uploadPhotoOnServer(bob, albumId, new byte[] {4, 5, 6});
        // The sync runs after both uploads, so the local store holds both photos before any screen
        // opens.
        syncAlbums(ann);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private Album remote() {
        Album album = new Album();
        album.setRemoteId(albumId);
        return album;
    }

    private AlbumInfo onServer() throws Exception {
        // The read goes through bob, a member who is not the owner, so deletes and cover changes
        // are checked as the other member sees them.
        return onWorker(() -> ApiService.getAlbumAllInfo(bob, remote(), 0)).album.info;
    }

    /** The screen as the settings screen opens it, once its grid shows the head cell and n photos. */
    private <T extends Activity> T open(Class<T> type, int n) {
        Bundle extras = new Bundle();
        extras.putParcelable("album_obj", AlbumDao.queryByRemoteId(albumId));
        T screen = Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
        RecyclerView grid = grid(screen);
        // One extra child is counted for the head cell; with two photos the grid has three
        // children.
        await(() -> grid.getChildCount() == n + 1);
        return screen;
    }

    private static RecyclerView grid(Activity screen) {
        View grid = screen.findViewById(R.id.recyclerView);
        // Falls back to the picker grid's id when the screen has no recyclerView, so one helper
        // serves both screens.
        return (RecyclerView) (grid != null ? grid : screen.findViewById(R.id.media_pick_photos_album_recycler_view));
    }

    private static void tap(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(2).performClick();
        // Advancing the main looper by 100 ms lets work that the click posts with a short delay
        // run before the caller checks the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void deleteSelected(PhotoManagerActivity screen) {
        screen.findViewById(R.id.bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedPhotosAreDeletedAndAllOfThemCloseTheScreen() throws Exception {
        PhotoManagerActivity screen = open(PhotoManagerActivity.class, 2);
        RecyclerView grid = grid(screen);
        tap(grid, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_bar).getVisibility());
        // After one of the two photos is deleted, the grid holds the head cell plus one photo,
        // which makes the count two.
        deleteSelected(screen);
        await(() -> grid.getChildCount() == 2);
        assertEquals(1, onServer().photoCount);
        Album album = AlbumDao.queryByRemoteId(albumId);
        // The local photo cache must also drop the deleted photo, not just the server.
        assertEquals(1, PhotoCache.getInstance().queryByRemoteId(album, null).size());

        // No cell is tapped this time. After the edit button, the delete is expected to remove the
        // last photo and close the screen.
        screen.findViewById(R.id.edit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deleteSelected(screen);
        await(screen::isFinishing);
        assertEquals(0, onServer().photoCount);
    }

    @Test
    public void aPickedPhotoBecomesTheCover() throws Exception {
        SelectAlbumCoverActivity screen = open(SelectAlbumCoverActivity.class, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.photo_picker_loading_bar).getVisibility());
        View save = screen.findViewById(R.id.bottom_bar);
        assertEquals(View.GONE, save.getVisibility());
        tap(grid(screen), 2);
        assertEquals(View.VISIBLE, save.getVisibility());
        String picked = screen.selectedPhoto.getOriginUrl();
        // Checks that the pick differs from the current cover, so the equality after saving shows
        // a real change.
        assertNotEquals(picked, onServer().coverUrl);
        save.performClick();
        // The cover is saved by a service the click started, and the screen finishes after it
        // runs.
        runStartedServices();
        await(screen::isFinishing);
        assertEquals(picked, onServer().coverUrl);
        // The local album row takes the new cover URL as well.
        assertEquals(picked, AlbumDao.queryByRemoteId(albumId).getCoverUrl());
    }

    @Test
    public void aCoverPickedAfterTurningTheScreenIsSaved() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("album_obj", AlbumDao.queryByRemoteId(albumId));
        ActivityController<SelectAlbumCoverActivity> controller = Robolectric.buildActivity(SelectAlbumCoverActivity.class,
                new Intent().putExtras(extras)).setup();
        // Recreating simulates turning the screen: the new instance must reload its grid and still
        // save the pick.
        controller.recreate();
        SelectAlbumCoverActivity screen = controller.get();
        await(() -> grid(screen).getChildCount() == 3);
        tap(grid(screen), 1);
        screen.findViewById(R.id.bottom_bar).performClick();
        runStartedServices();
        await(screen::isFinishing);
        assertEquals(screen.selectedPhoto.getOriginUrl(), onServer().coverUrl);
        // Drives the recreated activity through the rest of its lifecycle so it does not outlive
        // the test.
        controller.pause().stop().destroy();
    }
}
