/*
 * Callbacks marking the start and the end of a drag.
 */
package com.dalrifen.xiangjia.ui.listener;

public interface DragListener {
    void onDragStart();

    void onDragEnd();
}
