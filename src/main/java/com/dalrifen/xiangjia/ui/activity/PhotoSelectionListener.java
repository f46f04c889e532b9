package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Selection callbacks between the photo grid and its host.
 *
 */
public interface PhotoSelectionListener {

    /**
     * Make specified PhotoGridItemView's selection status as revert.
     * 
     * @param imageData Bundle
     * @param limit photo select limit.
     */
    void toggleSelection(Bundle imageData, int limit);

    /**
     * Get the selection status of the specified imageData.
     * 
     * @param imageData Bundle
     * @return If current item is selected. return true; otherwise, return false.
     */
    boolean isSelected(Bundle imageData);

    /**
     * Update the selection bar with adjust state.
     */
    void showSelectionBar();

    /**
     * Set list data for initialize selection.
     * @param data list
     */
    void setSelection(ArrayList data);

}
