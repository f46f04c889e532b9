/*
 * Runs when the delete confirmation's button is pressed. It logs an event, records whether every
 * selectable photo was chosen, and signals the activity's handler. It then passes the album and
 * the current selection to a delete task on the app thread pool.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.task.DeletePhotosTask;

////////////////////////////////////////////////////////////////////////////////
// ConfirmTaskListener
////////////////////////////////////////////////////////////////////////////////

class ConfirmTaskListener implements DialogInterface.OnClickListener {

    final PhotoManagerActivity activity;

    ConfirmTaskListener(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    	EventLogger.logEventId(380041);
        // True only when the selected count equals the limit last set by the selection callback,
        // e.g. 5 selected with a limit of 5.
        activity.allSelected = (activity.selectedPhotos.size() == activity.selectionLimit);
        activity.handler.sendEmptyMessage(-1);
        DeletePhotosTask task = new DeletePhotosTask(activity, activity.handler, activity.album, activity.selectedPhotos);
        GalleryAppImpl.getInstance().getThreadPool().submit(task, task);
    }
}
