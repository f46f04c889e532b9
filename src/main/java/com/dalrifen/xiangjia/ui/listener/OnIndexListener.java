/*
 * Callback reporting which index position was selected.
 */
package com.dalrifen.xiangjia.ui.listener;

public interface OnIndexListener {
    void onIndexSelected(int position);
}
