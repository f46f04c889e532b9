/*
 * Toggles the PhotoPage's current item in its selectedPaths map, keyed by the item's index as a
 * string, and then refreshes the selected count.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;

class SelectToggleListener implements View.OnClickListener {
    final PhotoPage owner;

    SelectToggleListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        boolean flag = owner.selectCheckBox.isChecked();
        owner.selectCheckBox.setText(flag ? 2131427551 : 2131427549);
        MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
        if (mediaitem != null) {
            MediaPath mediapath = mediaitem.getPath();
            int i = owner.dataAdapter.getIndex();
            // The checkbox state is read before the map changes: when it reads unchecked and the
            // path is absent, the path is added under the index; otherwise, if the path is
            // present, the entry under the current index is removed.
            if (!flag && !owner.selectedPaths.containsValue(mediapath)) {
                owner.selectedPaths.put(String.valueOf(i), mediapath);
            } else if (owner.selectedPaths.containsValue(mediapath)) {
                owner.selectedPaths.remove(String.valueOf(i));
            }
            owner.updateSelectedCount();
        }
    }
}
