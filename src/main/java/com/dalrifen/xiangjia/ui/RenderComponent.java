/*
 * A tree of render nodes, laid out in parent coordinates and drawn by translating the canvas to
 * each child's top-left in turn. The RenderRoot reference spreads down the whole subtree when it
 * is attached or detached, and invalidate needs it. Touches are routed top child first. The child
 * that accepts ACTION_DOWN becomes the motion target and gets the rest of the gesture even outside
 * its bounds. A node falls back to its own onTouch when no child takes the event.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A node of the render tree. Bounds are in the parent's coordinates; touches go to the child
 * under the finger in the child's own coordinates, and stay with it until the finger lifts.
 */
public abstract class RenderComponent {
    /**
     * Children in the order they were added: later ones draw on top and get touches first.
     */
    private final ArrayList<RenderComponent> components = new ArrayList<RenderComponent>();
    protected final Rect bounds = new Rect();
    private RenderRoot root;
    /**
     * The child that took the current gesture's ACTION_DOWN; it is null between gestures.
     */
    private RenderComponent motionTarget;

    public void addComponent(RenderComponent component) {
        // The child takes this node's current root, which may be null; attaching this node later
        // reaches the child through attachToRoot's recursion.
        components.add(component);
        component.attachToRoot(root);
    }

    void attachToRoot(RenderRoot root) {
        this.root = root;
        for (RenderComponent component : components) {
            component.attachToRoot(root);
        }
    }

    public RenderRoot getRenderRoot() {
        return root;
    }

    public void layout(int left, int top, int right, int bottom) {
        // Changed is computed before bounds are overwritten, so onLayout can tell a real resize or
        // move from a repeated layout.
        boolean changed = bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    /**
     * Does nothing while the node is not in an attached tree, so detached nodes cannot schedule
     * frames.
     */
    public void invalidate() {
        if (root != null) {
            root.requestRender();
        }
    }

    protected void render(RenderCanvas canvas) {
        onDraw(canvas);
    }

    protected void onDraw(RenderCanvas canvas) {
        renderBackground(canvas);
        for (RenderComponent component : components) {
            // Save and restore around each child stop one child's translate or rotate from
            // affecting its siblings.
            canvas.save(-1);
            canvas.translate(component.bounds.left, component.bounds.top);
            component.render(canvas);
            canvas.restore();
        }
    }

    protected void renderBackground(RenderCanvas canvas) {
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // During a captured gesture every later event goes to the captured child without a bounds
        // test; the capture is cleared before the final ACTION_UP or ACTION_CANCEL is delivered,
        // so the next gesture starts fresh.
        if (motionTarget != null && action != MotionEvent.ACTION_DOWN) {
            RenderComponent target = motionTarget;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                motionTarget = null;
            }
            dispatchToChild(target, event);
            return true;
        }
        // A new ACTION_DOWN drops any stale capture; a non-DOWN event with no capture skips the
        // children and reaches only this node's onTouch.
        motionTarget = null;
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Walks from the top child down; the first child containing the point and returning
            // true takes the gesture, and children that decline let the search go on.
            for (int i = components.size() - 1; i >= 0; i--) {
                RenderComponent component = components.get(i);
                if (component.bounds.contains(x, y) && dispatchToChild(component, event)) {
                    motionTarget = component;
                    return true;
                }
            }
        }
        return onTouch(event);
    }

    private static boolean dispatchToChild(RenderComponent component, MotionEvent event) {
        // The shared event is shifted into the child's coordinates and shifted back afterwards, so
        // siblings and this node's onTouch still see it in this node's coordinates. For example, a
        // child with left 100 sees a touch at x 150 as 50.
        event.offsetLocation(-component.bounds.left, -component.bounds.top);
        boolean handled = component.dispatchTouchEvent(event);
        event.offsetLocation(component.bounds.left, component.bounds.top);
        return handled;
    }
}
