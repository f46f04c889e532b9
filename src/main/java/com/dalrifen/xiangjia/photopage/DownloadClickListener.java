/*
 * Handles the download button on PhotoPage. It tells the user where files are saved, then queues a
 * task that fetches the current item's remote URL into its local path, using the page's download
 * cache. The task runs on the owner's downloadPool, so the click returns at once.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.Context;
import android.view.View;

import com.dalrifen.xiangjia.data.ProcessedImage;
import com.dalrifen.xiangjia.task.PhotoDownloadTask;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

class DownloadClickListener implements View.OnClickListener
{
    final PhotoPage owner;

    DownloadClickListener(PhotoPage photoPage)
    {
        owner = photoPage;
    }

    @Override
    public void onClick(View view)
    {
        // Shows a toast built from a string resource, a space and the screen summary, then queues
        // a download of the current item on the owner's thread pool.
        Context context = owner.galleryActivity;
        ToastUtil.getInstance().show((new StringBuilder(String.valueOf(context.getString(2131427519)))).append(" ").append(ScreenUtil.getSavePath(context)).toString());
        // This cast expects the current item to be a ProcessedImage. Any other type throws
        // ClassCastException.
        ProcessedImage item = (ProcessedImage)owner.currentItem;
        // The task gets the remote URL, the local path and the page's download cache.
        PhotoDownloadTask downloadTask = new PhotoDownloadTask(item.getRemoteUrl(), item.getLocalPath(), owner.getDownloadCache());
        // The null argument is passed as the second parameter of the pool's submit along with the
        // task.
        owner.downloadPool.submit(downloadTask, null);
    }
}
