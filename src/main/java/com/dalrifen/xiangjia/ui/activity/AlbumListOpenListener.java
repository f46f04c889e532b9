/*
 * Click handler that opens AlbumListActivity from an UpLoadActivity, which serves both as the
 * intent's context and as the activity that starts it.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

class AlbumListOpenListener
    implements android.view.View.OnClickListener
{
    final UpLoadActivity activity;

    AlbumListOpenListener(UpLoadActivity uploadactivity)
    {
        activity = uploadactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        // CLEAR_TOP brings an AlbumListActivity already in the back stack to the front and
        // finishes the activities above it, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
