/*
 * Click handler for one row of the album list in the take-photo settings. Each row gets its own
 * listener that holds that row's view. A click records the row's index as the selected album and
 * moves the check mark to that row alone. It also stores that album's remote id and title, both in
 * preferences and in the activity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.util.AppPrefs;

class TakePhotoAlbumClickListener
    implements android.view.View.OnClickListener
{
    final TakePhotoSettingActivity activity;
    private final View itemView;

    TakePhotoAlbumClickListener(TakePhotoSettingActivity takephotosettingactivity, View view)
    {
        activity = takephotosettingactivity;
        itemView = view;
    }

    @Override
    public void onClick(View view)
    {
        // The row's tag must hold its position as an Integer.
        activity.selectedIndex = ((Integer)itemView.getTag()).intValue();
        // Walks every child row, so albums and checkIcons must have an entry for each child index.
        // Only the chosen row gets marked, and only its album's id and title are saved.
        int i = 0;
        do
        {
            // The bound is the list view's child count, not the album count. Example: tag 2 with 4
            // children marks row 2 and clears rows 0, 1 and 3. A tag of 4 or more clears every row
            // and saves nothing, though selectedIndex is still set.
            if (i >= activity.albumListView.getChildCount())
                break;
            if (activity.selectedIndex == i)
            {
                ((ImageView)activity.checkIcons.get(i)).setBackgroundResource(0x7f0200ec);
                AppPrefs.putStringPref(activity, "slectablumid", ((Album)activity.albums.get(i)).getRemoteId());
                AppPrefs.putStringPref(activity, "slectablumName", ((Album)activity.albums.get(i)).getTitle());
                activity.selectedAlbumName = ((Album)activity.albums.get(i)).getTitle();
            } else
            {
                ((ImageView)activity.checkIcons.get(i)).setBackgroundResource(0);
            }
            i++;
        } while (true);
    }
}
