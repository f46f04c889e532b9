/*
 * Handles the create-album button on the picker page. After logging, it reads the typed title and
 * rejects a blank one with a toast; otherwise it passes the image ids of the selected paths, with
 * the title, to createAlbum.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.data.ImageItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;

class CreateAlbumClickListener
    implements View.OnClickListener
{

    CreateAlbumClickListener(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    @Override
    public void onClick(View view)
    {
        if (AppSettings.getInstance().isNewUser())
        {
            EventLogger.logEvent("newUser_enterAlbumName");
        }
        EventLogger.logEventId(380009);
        String s = owner.titleInput.getText().toString();
        // A title of only spaces counts as blank, and a non-blank title is passed on untrimmed.
        if (s.trim().isEmpty() || s.length() < 1)
        {
            ToastUtil.getInstance().showText(owner.gallery.getResources().getString(2131427541));
        } else
        {
            ArrayList arraylist = new ArrayList(0);
            ArrayList arraylist1 = owner.selectionManager.getSelectedPaths(false);
            // With nothing selected, the click does nothing and shows no message.
            if (arraylist1 != null && arraylist1.size() != 0)
            {
                for (Object obj : arraylist1)
                {
                    MediaPath mediapath = (MediaPath)obj;
                    // Every selected path must hold an ImageItem, or the cast fails.
                    arraylist.add(((ImageItem)mediapath.getObject()).getImageId());
                }

                owner.createAlbum(arraylist, s);
                return;
            }
        }
    }

    final AlbumPickerPage owner;
}
