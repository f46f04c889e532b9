/*
 * Exercises the local photo layer under Robolectric against the media store provider that
 * ServerTestSupport registers, using the DataManager of the running application. The first test
 * resolves the media path to a set grouped by day and checks its item order. It also checks that
 * path strings give a single shared path object, that the title path can be derived from hash
 * codes, and that the share and single-preview paths return the chosen photos in the order chosen.
 * The second test runs an ItemAdapter inside a minimal Host activity and checks that it loads
 * exactly the items inside its active window.
 */
package com.dalrifen.xiangjia.data;

import static com.dalrifen.xiangjia.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport;
import com.dalrifen.xiangjia.ServerTestSupport.MediaProvider;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.ui.RenderRoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The local photo set over a media store provider: paths resolve to the right sets and items, and
 * an ItemAdapter loads the items of its window.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLayerTest {

    /**
     * A minimal gallery activity whose content is a RenderRoot with the gl_root_view id, enough
     * for an ItemAdapter to run in. The theme is set before super.onCreate so that it applies when
     * the views are built.
     */
    public static class Host extends AbstractGalleryActivity {
        @Override
        protected void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            RenderRoot root = new RenderRoot(this, null);
            root.setId(R.id.gl_root_view);
            setContentView(root);
        }
    }

    private DataManager manager;

    @Before
    public void setUp() {
        // The provider is registered before the DataManager is fetched, so that the sets it
        // resolves read from this fake store.
        ServerTestSupport.registerMediaStore();
        manager = ((AppContext) RuntimeEnvironment.getApplication()).getDataManager();
    }

    @Test
    public void pathsResolveToTheDayGroupedSetItsItemsAndPreviewSets() {
        MediaSet set = manager.getMediaSet(MediaPathProvider.getMediaPath());
        assertTrue(set instanceof AlbumMediaSet);
        // Items are read only after reload; the expected layout is index 0 the day 1 title, 1 and
        // 2 that day's photos, 3 the day 0 title, and 4 its photo.
        set.reload();
        ArrayList items = set.getMediaItem(0, 10);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TitleItem newest = (TitleItem) items.get(0);
        LocalImage first = (LocalImage) items.get(1);
        assertEquals(day.format(new Date(MediaProvider.DAY1)), newest.getTitle());
        assertEquals("/sdcard/DCIM/p1.jpg", first.getFilePath());
        // A photo's group key is the text of its day's title, so items 0 to 2 share one key.
        assertEquals(newest.getTitle(), ((LocalImage) items.get(2)).getGroupKey());
        assertEquals(day.format(new Date(MediaProvider.DAY0)), ((TitleItem) items.get(3)).getTitle());
        assertEquals(5, items.size());

        // One path object per string, resolving to its item; the title path the pickers compute
        // from an item's or the title's own parent.
        assertSame(first.getPath(), MediaPath.fromString(first.getPath().toString() + "/"));
        // Resolving the path through the manager returns the same LocalImage instance that the set
        // handed out, not a new copy.
        assertSame(first, manager.getMediaObject(MediaPath.fromString(first.getPath().toString())));
        assertTrue(first.getPath().getParent().getObject() instanceof PhotoAlbumSet);
        for (MediaItem item : Arrays.asList(first, newest)) {
            MediaObject group = item.getPath().getParent().getObject();
            // Both the photo and the title compute the same path from their parent's hashCode plus
            // the set's hashCode, which shows that they share one parent object.
            assertSame(newest, MediaPath.fromString("/local/image/title/" + (group.hashCode() + set.hashCode())).getObject());
        }

        MediaItem last = (MediaItem) items.get(4);
        // The paths are chosen in reverse of list order (item 4 before item 1), so each preview
        // must keep the chosen order rather than the album's order.
        ArrayList<MediaPath> chosen = new ArrayList<MediaPath>(Arrays.asList(last.getPath(), first.getPath()));
        MediaSet share = manager.getMediaSet(MediaPathProvider.createPath(chosen));
        // The same two paths are written by hand in the single-preview form: a braced,
        // comma-terminated list followed by /mytime/single/.
        MediaSet single = manager.getMediaSet("/cluster/{" + last.getPath() + "," + first.getPath() + ",}/mytime/single/");
        assertTrue(share instanceof ShareAlbumSet);
        assertTrue(single instanceof SinglePhotoPreviewSet);
        for (MediaSet preview : Arrays.asList(share, single)) {
            preview.reload();
            assertEquals(Arrays.asList(last, first), preview.getMediaItem(0, 10));
        }
    }

    @Test
    public void itemAdapterLoadsTheItemsOfItsActiveWindow() throws Exception {
        final MediaSet set = manager.getMediaSet(MediaPathProvider.getMediaPath());
        // setup() takes the activity through create, start and resume, so its render root exists
        // before the adapter uses it.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ItemAdapter adapter = new ItemAdapter(host, set);
        // A one-element array lets the anonymous listener write a value that the lambda in await
        // can read.
        final int[] sized = {-1};
        adapter.setDataListener(new ItemChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                sized[0] = size;
            }

            @Override
            public void onContentChanged(int index) {
            }
        });
        // resume starts loading off the calling thread, so the size arrives later through
        // onSizeChanged; the test polls until it reports all 5 items.
        adapter.resume();
        await(() -> sized[0] == 5);

        // A window of 0 to 2 loads items 0 and 1 only; item 2, just past the end, stays null.
        adapter.setActiveWindow(0, 2, 0, 2);
        await(() -> adapter.get(1) != null);
        assertNull(adapter.get(2));
        // Moving the window to 2 to 5 loads items 2, 3 and 4. Index 1 is outside it and is no
        // longer held, as the check after pause shows.
        adapter.setActiveWindow(2, 5, 2, 5);
        await(() -> adapter.get(4) != null);
        adapter.pause();

        ArrayList items = set.getMediaItem(0, 5);
        assertNull(adapter.get(1));
        for (int i = 2; i < 5; i++) {
            // The adapter holds the very instances the set returns, not copies.
            assertSame(items.get(i), adapter.get(i));
        }
        // Looking up by the day 1 title gives that day's two photos, items 1 and 2, in list order.
        assertEquals(Arrays.asList(items.get(1), items.get(2)), adapter.getGroupItems(((TitleItem) items.get(0)).getTitle()));
    }
}
