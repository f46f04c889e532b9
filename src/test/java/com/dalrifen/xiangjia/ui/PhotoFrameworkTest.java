/*
 * Builds CreatAlbumActivity over a media store registered for each test, then exercises the
 * activity's StateManager, touch dispatch through its RenderRoot, a SelectionManager, and a
 * PhotoBrowserView backed by PhotoDataAdapter. Touches are MotionEvents built here and dispatched
 * straight to the render root. local() reloads the media set under DataManager.LOCK before items
 * are read from it. The activity is run through its lifecycle in setUp and torn down in tearDown.
 */
package com.dalrifen.xiangjia.ui;

import static com.dalrifen.xiangjia.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport;
import com.dalrifen.xiangjia.app.ActivityState;
import com.dalrifen.xiangjia.app.StateManager;
import com.dalrifen.xiangjia.data.DataManager;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.PhotoDataAdapter;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page framework under the photo pickers, in the create-album activity over a small media store: the state
 * stack, the slot grid and its taps, the selection and the photo browser's paging.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameworkTest {

    /** A page that leaves with the result code its data names. */
    public static class ResultPage extends ActivityState {
        /**
         * The flag is static so the test can still read it after the page is gone; onResume sets
         * it and onPause clears it.
         */
        static boolean resumed;

        @Override
        protected void onCreate(Bundle data, Bundle storedState) {
            // The page's result code is taken from the "result" entry of its data, with no result
            // data attached.
            setStateResult(data.getInt("result"), null);
        }

        @Override
        protected void onResume() {
            resumed = true;
        }

        @Override
        protected void onPause() {
            resumed = false;
        }
    }

    private ActivityController<CreatAlbumActivity> controller;
    private CreatAlbumActivity activity;

    @Before
    public void setUp() {
        ServerTestSupport.registerMediaStore();
        controller = Robolectric.buildActivity(CreatAlbumActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is taken back down through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    /**
     * Sends a down and an up at the same point 50 ms apart. It always returns true, so it can
     * start an && condition in await and be retried.
     */
    private static boolean tap(RenderRoot root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    @Test
    public void aPageStartedForAResultHandsItToThePageBelow() {
        StateManager states = activity.getStateManager();
        Bundle data = new Bundle();
        data.putInt("result", Activity.RESULT_OK);
        states.startState(ResultPage.class, data);
        assertTrue(ResultPage.resumed);
        // Back removes the page, leaving one state. The activity keeps running because this page
        // was not started for a result.
        activity.onBackPressed();
        assertFalse(ResultPage.resumed);
        assertEquals(1, states.getStateCount());
        assertFalse(activity.isFinishing());

        // The selection page below leaves the activity on result OK of request 5 (the preview).
        states.startStateForResult(ResultPage.class, 5, data);
        assertEquals(2, states.getStateCount());
        activity.onBackPressed();
        assertEquals(1, states.getStateCount());
        // Back hands RESULT_OK for request 5 to the page below, which finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnASlotSelectsItsItem() {
        RenderRoot root = activity.getRenderRoot();
        TextView count = (TextView) activity.findViewById(2131099905);
        // The gap is 2 dp in pixels, and four columns share the width after three gaps. For
        // example, at width 480 and density 1 the gap is 2 and the slot is (480 - 6) / 4 = 118.
        int gap = Math.round(2 * activity.getResources().getDisplayMetrics().density);
        int slot = (root.getWidth() - 3 * gap) / 4;
        float top = activity.getResources().getDimensionPixelSize(R.dimen.photopage_top_bar_height);
        // The day's title takes a row as high as its text; the newest photo starts the row below. A tap before the
        // items load is ignored.
        float title = StringTexture.create("", 16 * activity.getResources().getDisplayMetrics().density, 0).getHeight();
        // This taps the middle of the first slot below the top bar, the title row and one gap.
        // await repeats the tap until count shows "1".
        await(() -> tap(root, slot / 2, top + title + gap + slot / 2) && "1".equals(count.getText().toString()));

        // On Wi-Fi the preview opens with the selected photos at once.
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // The shadow reports an active Wi-Fi connection, which the preview's opening depends on.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(2131099906).performClick();
        // The next started activity is the preview, and its "media-path" extra names the selected
        // items.
        String previewed = shadowOf(activity).getNextStartedActivity().getStringExtra("media-path");
        // The expected value is createPath over a list of one: the single item at index 1 of the
        // reloaded set.
        MediaItem newest = (MediaItem) local().getMediaItem(1, 1).get(0);
        assertEquals(MediaPathProvider.createPath(new ArrayList<MediaPath>(Arrays.asList(newest.getPath()))), previewed);
    }

    private MediaSet local() {
        // reload runs while holding DataManager.LOCK.
        MediaSet set = activity.getDataManager().getMediaSet(MediaPathProvider.getMediaPath());
        synchronized (DataManager.LOCK) {
            set.reload();
        }
        return set;
    }

    @Test
    public void selectAllCountsEveryItemAndClearingLeavesSelection() {
        MediaSet local = local();
        List items = local.getMediaItem(0, 10);
        ArrayList<MediaPath> chosen = new ArrayList<MediaPath>();
        // Chooses the items at indexes 1 and 2.
        for (Object item : items.subList(1, 3)) {
            chosen.add(((MediaItem) item).getPath());
        }
        final List<Integer> modes = new ArrayList<Integer>();
        SelectionManager selection = new SelectionManager(activity, false);
        selection.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionModeChange(int mode) {
                modes.add(mode);
            }

            @Override
            public void onSelectionChange(MediaPath path, boolean selected) {
            }
        });
        // The preview's set of the chosen photos, as fresh as a newly opened page gets it.
        selection.setSourceMediaSet(activity.getDataManager().getMediaSet(MediaPathProvider.createPath(chosen)));
        // selectAll takes every item of the source set, so the selected paths equal chosen in the
        // same order.
        selection.selectAll();
        assertEquals(chosen, selection.getSelectedPaths(false));

        // Toggling a selected path removes it, so the count falls to 1 and then 0, and selection
        // mode ends when nothing is left.
        selection.toggle("0", chosen.get(0));
        assertEquals(1, selection.getSelected().size());
        selection.toggle("1", chosen.get(1));
        assertEquals(0, selection.getSelected().size());
        assertFalse(selection.inSelectionMode());
        // The listener heard exactly two mode changes, 3 and then 2, in that order.
        assertEquals(Arrays.asList(3, 2), modes);
    }

    @Test
    public void aSwipeTurnsTheBrowserToTheNextOrPreviousPhoto() {
        MediaSet local = local();
        List items = local.getMediaItem(0, 10);
        PhotoBrowserView browser = new PhotoBrowserView(activity);
        // The adapter starts at the item at index 1, and await waits until that item has loaded.
        PhotoDataAdapter photos = new PhotoDataAdapter(activity, browser, local, ((MediaItem) items.get(1)).getPath(), 1);
        browser.setModel(photos);
        RenderRoot root = activity.getRenderRoot();
        root.setContentPane(browser);
        photos.onBack();
        await(() -> photos.getCurrentItem() != null);

        float width = root.getWidth(), y = root.getHeight() / 2f;
        // A drag from 80% to 20% of the width moves on to index 2.
        swipe(root, width * 0.8f, width * 0.2f, y);
        assertEquals(2, photos.getCurrentIndex());
        assertEquals(items.get(2), photos.getCurrentItem());
        // A drag of 5% of the width leaves the index unchanged.
        swipe(root, width * 0.5f, width * 0.45f, y);
        assertEquals(2, photos.getCurrentIndex());
        // From index 2, three drags in the opposite direction reach 0, and the extra drag stays at
        // the first photo.
        for (int i = 0; i < 3; i++) {
            swipe(root, width * 0.2f, width * 0.8f, y);
        }
        assertEquals(0, photos.getCurrentIndex());
    }

    /**
     * Sends a down at from, five moves 20 ms apart in equal steps to to, then an up at 120 ms. For
     * example, at width 480, a drag from 384 to 96 moves 57.6 px per step.
     */
    private static void swipe(RenderRoot root, float from, float to, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 5, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, to, y, 0));
    }
}
