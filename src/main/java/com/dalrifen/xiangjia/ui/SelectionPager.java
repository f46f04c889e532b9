/*
 * Builds column and top tables from the adapter's size and title set, then derives the visible
 * range from the clamped scroll offset, plus a wider active range it reports to the adapter. Each
 * frame first advances any fling, then draws only the visible items; each one moves from its
 * recorded start position to its slot while its rotation fades out. Frames keep being requested
 * while any item moves or the fling runs. A GestureDetector turns touches into SlotListener
 * callbacks. Photo textures live only while their items are in the active range.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.data.ItemChangeListener;
import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.TitleItem;
import com.dalrifen.xiangjia.data.ItemAdapter;

import java.util.BitSet;
import java.util.HashMap;

/**
 * A vertically scrolling grid with one slot per item of an ItemAdapter: a group title takes a row
 * of its own as high as its text, and the photos after it fill rows of square slots, each drawn
 * with its picture. It tells the adapter which items are visible and which to keep loaded, turns
 * touches into slot events, and moves each item from the position its provider gives to its slot
 * when the item first shows.
 */
public class SelectionPager extends RenderComponent implements ItemChangeListener, GestureDetector.OnGestureListener {
    /**
     * Milliseconds an item takes to move from its start position to its slot; the motion is
     * linear.
     */
    private static final int ANIMATION_TIME = 300;
    /**
     * In density-independent units, multiplied by density for the text size in pixels.
     */
    private static final int TITLE_TEXT_SIZE = 16;

    private final PageConfig.Spec spec;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private final float density;
    /**
     * Keyed by item identity. Entries are cleared only by setModel and setPositionProvider, so an
     * item animates just the first time it shows, not each time it scrolls back in.
     */
    private final HashMap<Long, Slot> slots = new HashMap<Long, Slot>();
    /**
     * Title textures are kept until setModel, even after their rows scroll out of the active
     * range.
     */
    private final HashMap<Long, StringTexture> titles = new HashMap<Long, StringTexture>();
    /**
     * Replaced by updateWindow with only the textures of items still in the active range.
     */
    private HashMap<Long, PhotoTexture> photos = new HashMap<Long, PhotoTexture>();
    /**
     * Scratch position reused by savePositions for every item.
     */
    private final ThumbnailItem target = new ThumbnailItem();
    private ItemAdapter model;
    private ItemRenderer renderer;
    private SlotListener listener;
    private PositionProvider provider;
    private int slotWidth;
    private int slotHeight;
    /**
     * Measured from an empty string at the title size, so every title row has the same height
     * whatever its text.
     */
    private final int titleHeight;
    // Top of each slot in the content, and its column; -1 marks a title row across the width.
    private int[] tops = new int[0];
    private int[] columns = new int[0];
    /**
     * Bottom of the last row, without a trailing gap; 0 for an empty grid.
     */
    private int contentHeight;
    /**
     * Content offset at the top of the view, kept by setScroll between 0 and maxScroll.
     */
    private int scrollY;
    /**
     * Half-open index range [visibleStart, visibleEnd) of items at least partly on screen.
     */
    private int visibleStart;
    private int visibleEnd;
    /**
     * Starts at -1 so the first updateWindow always reports a window to the adapter.
     */
    private int activeStart = -1;
    private int activeEnd = -1;
    /**
     * Index waiting to be centered; relayout clears it to -1 once it has scrolled there.
     */
    private int centerIndex = -1;
    /**
     * Index drawn in the pressed state; -1 when no slot is pressed.
     */
    private int pressedIndex = -1;
    /**
     * Slot of the current long press, kept until the finger lifts so onLongTapUp can report it.
     */
    private int longPressIndex = -1;

    /**
     * The position an item is drawn from and when it set off.
     */
    private static class Slot {
        /**
         * Start position, in content coordinates, which the item moves from.
         */
        final ThumbnailItem from = new ThumbnailItem();
        long startTime;
    }

    public SelectionPager(Context context, PageConfig.Spec spec, int unused) {
        this.spec = spec;
        this.gestureDetector = new GestureDetector(context, this);
        this.scroller = new OverScroller(context);
        this.density = context.getResources().getDisplayMetrics().density;
        // Needs density first, so the title height is measured at the same pixel size the titles
        // use.
        this.titleHeight = StringTexture.create("", TITLE_TEXT_SIZE * density, Color.DKGRAY).getHeight();
    }

    public void setModel(ItemAdapter model) {
        this.model = model;
        // Registers this pager as the adapter's listener, then drops every cache keyed by the old
        // items' identities before laying out.
        model.setDataListener(this);
        slots.clear();
        titles.clear();
        photos.clear();
        relayout();
    }

    public void setRenderer(ItemRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setListener(SlotListener listener) {
        this.listener = listener;
    }

    /**
     * Every item shown from now on starts at the position the provider gives.
     */
    public void setPositionProvider(PositionProvider provider) {
        this.provider = provider;
        // Clearing the slots makes visible items start again from the provider's positions on the
        // next frame.
        slots.clear();
        invalidate();
    }

    /**
     * Scrolls the slot to the middle, at once or as soon as the grid has that many items.
     */
    public void setCenterIndex(int index) {
        centerIndex = index;
        relayout();
    }

    public void resume() {
        relayout();
    }

    public void pause() {
        // Stops a running fling where it is; resume lays out again without starting a new one.
        scroller.forceFinished(true);
    }

    /**
     * Puts the slot position of every visible item into the cache.
     */
    public void savePositions(ThumbnailCache cache) {
        if (model == null) {
            return;
        }
        for (int i = visibleStart; i < visibleEnd && i < tops.length; i++) {
            MediaItem item = model.get(i);
            if (item != null) {
                slotTarget(i, target);
                // Converted to pager coordinates, the same frame that render passes to the
                // PositionProvider.
                target.y -= scrollY;
                cache.put(Long.valueOf(identity(item)), target);
            }
        }
    }

    @Override
    public void onSizeChanged(int size) {
        // The item count changed, so slot tables, scroll clamp and window are rebuilt.
        relayout();
    }

    @Override
    public void onContentChanged(int index) {
        // Only redraws; the slot layout stays as it was.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Splits the width into equal columns after the gaps, e.g. width 1080, 4 columns and gap 8
        // give (1080 - 24) / 4 = 264. The clamp stops negative sizes when the view is narrower
        // than its gaps.
        slotWidth = Math.max(0, (getWidth() - (spec.columns - 1) * spec.gap) / spec.columns);
        slotHeight = slotWidth;
        relayout();
    }

    private void relayout() {
        layoutSlots();
        // Centering waits until the slot exists and has been laid out, then fires once; every
        // other relayout keeps the current offset and clamps it again.
        if (centerIndex >= 0 && slotHeight > 0 && centerIndex < tops.length) {
            // Puts the slot's middle at the view's middle, e.g. top 1000, height 264 and view
            // height 1600 give 1000 + 132 - 800 = 332, before clamping.
            int y = tops[centerIndex] + heightOf(centerIndex) / 2 - getHeight() / 2;
            centerIndex = -1;
            setScroll(y);
        } else {
            setScroll(scrollY);
        }
    }

    private void setScroll(int y) {
        // With content shorter than the view maxScroll is negative, so the min gives a negative
        // value and the max makes it 0.
        scrollY = Math.max(0, Math.min(y, maxScroll()));
        updateWindow();
        invalidate();
    }

    private void layoutSlots() {
        // Before the first layout slotHeight is 0, so the tables stay empty and the adapter's
        // titles are not read.
        int size = model == null || slotHeight <= 0 ? 0 : model.size();
        BitSet titleIndexes = size == 0 ? new BitSet() : model.getTitles();
        tops = new int[size];
        columns = new int[size];
        int next = 0;
        int rowTop = 0;
        // Starting at spec.columns forces a new row at the first photo and again at any photo
        // right after a title. With 3 columns, title height 40, slots 100 and gap 8, a title
        // followed by five photos gives the title top 0, photos 1 to 3 top 48, photos 4 and 5 top
        // 156, and content height 256.
        int column = spec.columns;
        for (int i = 0; i < size; i++) {
            if (titleIndexes.get(i)) {
                tops[i] = next;
                columns[i] = -1;
                next += titleHeight + spec.gap;
                column = spec.columns;
            } else {
                if (column == spec.columns) {
                    column = 0;
                    rowTop = next;
                    next += slotHeight + spec.gap;
                }
                tops[i] = rowTop;
                columns[i] = column++;
            }
        }
        contentHeight = Math.max(0, next - spec.gap);
    }

    private int heightOf(int index) {
        return columns[index] < 0 ? titleHeight : slotHeight;
    }

    /**
     * The first slot whose top, or bottom, lies below y; both only grow with the index.
     */
    private int firstBelow(int y, boolean bottom) {
        int low = 0;
        int high = tops.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            // In bottom mode a slot counts once its bottom edge passes y; the search returns
            // tops.length when no slot does.
            if (tops[mid] + (bottom ? heightOf(mid) : 0) > y) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

    private int maxScroll() {
        // Negative when the content is shorter than the view; setScroll and onFling clamp it to 0.
        return contentHeight - getHeight();
    }

    /**
     * Visible items are the rows on screen; one more screenful on each side is kept loaded.
     */
    private void updateWindow() {
        // Before layout the ranges keep their old values, so render and savePositions use whatever
        // range was last computed.
        if (model == null || slotHeight <= 0) {
            return;
        }
        int size = tops.length;
        // The start is the first slot whose bottom is below the top edge, and the end is the first
        // slot whose top is below the last pixel row. With rows of 100 plus gap 8, 3 columns, a
        // 300-pixel view and scroll 0, visible is [0, 9), and one extra range of 9 on each side
        // gives active [0, 18).
        visibleStart = firstBelow(scrollY, true);
        visibleEnd = firstBelow(scrollY + getHeight() - 1, false);
        int extra = visibleEnd - visibleStart;
        int start = Math.max(0, visibleStart - extra);
        int end = Math.min(size, visibleEnd + extra);
        // The adapter and the texture map are touched only when the active range really moves.
        if (start != activeStart || end != activeEnd) {
            activeStart = start;
            activeEnd = end;
            // Pictures of items leaving the window are let go; the image loader keeps recent ones.
            HashMap<Long, PhotoTexture> kept = new HashMap<Long, PhotoTexture>();
            for (int i = start; i < end; i++) {
                MediaItem item = model.get(i);
                PhotoTexture texture = item == null ? null : photos.get(identity(item));
                if (texture != null) {
                    kept.put(identity(item), texture);
                }
            }
            photos = kept;
            model.setActiveWindow(start, end, visibleStart, visibleEnd);
        }
    }

    private void slotTarget(int index, ThumbnailItem position) {
        int column = columns[index];
        // Gives the slot's center in content coordinates, with titles centered across the full
        // width; e.g. column 2 with slot 264 and gap 8 has center x 2 * 272 + 132 = 676.
        position.set(column < 0 ? getWidth() / 2 : column * (slotWidth + spec.gap) + slotWidth / 2, tops[index] + heightOf(index) / 2, 0, 0, 1);
    }

    private int indexAt(float x, float y) {
        int absoluteY = (int) y + scrollY;
        if (model == null || slotWidth <= 0 || x < 0 || absoluteY < 0) {
            return -1;
        }
        // The first slot ending below the point starts its row, unless the point is in a gap.
        int first = firstBelow(absoluteY, true);
        // A first slot whose top is below the point means the point lies in a gap between rows:
        // with rows of 100 and gap 8, y 104 hits row 1's top 108 and returns -1.
        if (first >= tops.length || tops[first] > absoluteY) {
            return -1;
        }
        if (columns[first] < 0) {
            return first;
        }
        // E.g. slot 264 and gap 8: x 300 gives column 1 with remainder 28, a hit; x 268 leaves
        // remainder 268, inside the gap, so -1.
        int column = (int) x / (slotWidth + spec.gap);
        if (column >= spec.columns || (int) x % (slotWidth + spec.gap) >= slotWidth) {
            return -1;
        }
        int index = first + column;
        // In a short last row a column past the last item belongs to another row or does not
        // exist, so it returns -1.
        return index < tops.length && tops[index] == tops[first] ? index : -1;
    }

    private static long identity(MediaItem item) {
        // Keys depend on the path object itself, so two equal but distinct path objects get
        // separate cache entries and animations.
        return System.identityHashCode(item.getPath());
    }

    @Override
    protected void render(RenderCanvas canvas) {
        // Advances the fling before drawing, so this frame shows the scroller's current offset.
        if (scroller.computeScrollOffset()) {
            setScroll(scroller.getCurrY());
        }
        if (model == null || renderer == null) {
            return;
        }
        renderer.refresh();
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        ThumbnailItem position = new ThumbnailItem();
        for (int i = visibleStart; i < visibleEnd && i < tops.length; i++) {
            MediaItem item = model.get(i);
            if (item == null) {
                continue;
            }
            long key = identity(item);
            slotTarget(i, position);
            Slot slot = slots.get(key);
            // The provider works in view coordinates, so the target is shifted out of content
            // coordinates for the call and both positions are shifted back. Without a provider the
            // item starts at its target, yet frames are still requested for ANIMATION_TIME.
            if (slot == null) {
                // Providers work in the pager's coordinates, slots in the content's.
                slot = new Slot();
                position.y -= scrollY;
                slot.from.copyFrom(provider == null ? position : provider.getPosition(key, position));
                slot.from.y += scrollY;
                position.y += scrollY;
                slot.startTime = now;
                slots.put(key, slot);
            }
            // Linear progress clamped to 1, e.g. 150 ms after the start gives 0.5, halfway between
            // start and slot.
            float progress = Math.min(1f, (now - slot.startTime) / (float) ANIMATION_TIME);
            animating |= progress < 1f;
            float x = slot.from.x + (position.x - slot.from.x) * progress;
            float y = slot.from.y + (position.y - slot.from.y) * progress;
            MediaPath path = item.getPath();
            boolean title = path.getObject() instanceof TitleItem;
            canvas.save(-1);
            // Moves the origin to the interpolated center in view coordinates; the rotation starts
            // at the start position's theta and reaches 0 when progress hits 1.
            canvas.translate(x, y - scrollY);
            canvas.rotate(slot.from.theta * (1f - progress));
            // Titles span the full width, photos get one slot, and each gets its row height. The
            // photo texture is null for items that are not LocalImage.
            renderer.drawItem(canvas, title ? titleTexture(key, (TitleItem) path.getObject()) : photoTexture(key, item), title ? getWidth() : slotWidth, heightOf(i), 0, path, 0, title ? 11 : 0, true, 0, false, i == pressedIndex);
            canvas.restore();
        }
        // Keeps requesting frames until every visible item has arrived and the fling has stopped.
        if (animating || !scroller.isFinished()) {
            invalidate();
        }
    }

    private StringTexture titleTexture(long key, TitleItem item) {
        StringTexture texture = titles.get(key);
        if (texture == null) {
            texture = StringTexture.create(item.getTitle(), TITLE_TEXT_SIZE * density, Color.DKGRAY);
            titles.put(key, texture);
        }
        return texture;
    }

    private Texture photoTexture(long key, MediaItem item) {
        PhotoTexture texture = photos.get(key);
        if (texture == null && item instanceof LocalImage) {
            // Requested at slot size and tied to this pager, so a finished load redraws the grid.
            texture = new PhotoTexture(((LocalImage) item).getFilePath(), slotWidth, slotHeight, this);
            photos.put(key, texture);
        }
        return texture;
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Every event goes to the detector, which calls the OnGestureListener methods below.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedIndex = -1;
            if (listener != null) {
                listener.onUp();
                // onLongTapUp fires only on a real ACTION_UP after a long press that landed on a
                // slot; a cancel sends just onUp.
                if (longPressIndex >= 0 && action == MotionEvent.ACTION_UP) {
                    listener.onLongTapUp(longPressIndex);
                }
            }
            longPressIndex = -1;
            invalidate();
        }
        // Always true, so the parent makes this pager the motion target for the whole gesture.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Touching the grid stops a fling; a press outside every slot sets pressedIndex to -1 and
        // sends no onDown.
        scroller.forceFinished(true);
        pressedIndex = indexAt(e.getX(), e.getY());
        if (pressedIndex >= 0 && listener != null) {
            listener.onDown(pressedIndex);
        }
        invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int index = indexAt(e.getX(), e.getY());
        if (index >= 0 && listener != null) {
            listener.onSingleTapUp(index);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag cancels the pressed look; distanceY is positive when the finger moves up, which
        // scrolls the content down.
        pressedIndex = -1;
        setScroll(scrollY + (int) distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int index = indexAt(e.getX(), e.getY());
        if (index >= 0 && listener != null) {
            longPressIndex = index;
            listener.onLongTap(index);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because the content moves against the finger. The range is 0 to
        // maxScroll, clamped for short content, and render keeps reading the scroller until it
        // finishes.
        scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, Math.max(0, maxScroll()));
        invalidate();
        return true;
    }
}
