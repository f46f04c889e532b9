/*
 * Callbacks for mode changes, given as small integers, and for each path's new selection state.
 */
package com.dalrifen.xiangjia.ui;

import com.dalrifen.xiangjia.data.MediaPath;

/**
 * Told of SelectionManager changes. Modes: 1 entered, 2 left, 3 all selected.
 */
public interface SelectionListener {
    void onSelectionModeChange(int mode);

    void onSelectionChange(MediaPath path, boolean selected);
}
