/*
 * Uploads one album as a set of PhotoUploadTask children and reports album-level progress. setup
 * sets the user, album and notify flag and resets the counters. start loads the album's photos
 * from AlbumDao and adds a child for each unfinished photo that is not yet listed. Callers then
 * use collect to pull at most taskSize requests from the children, and taskFinished for each
 * finished child or for the album itself. When the finished count reaches the total, the album
 * record is dropped from UploadRegistry and aborted, removed and failed photos are reported. The
 * listener is re-read from UploadRegistry by album id before most notifications.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 相册上传任务
 */
class AlbumUploadTask extends UploadTask
{

    /**
     * 用户
     */
    private User user;

    /**
     * 相册
     */
    public Album album;

    /**
     * 监听器
     */
    private AlbumUploadListener listener;

    /**
     * 照片上传项目
     */
    private List photoTasks;

    /*
     * 是否调用监听器
     */
    private boolean notifyProgress;

    /**
     * 上传数
     */
    private int uploadedCount;

    /*
     * 失败数
     */
    private int failedCount;

    /**
     * 总数
     */
    private int totalCount;

    /*
     * 是否开始
     */
    private boolean started;

    /**
     * handle
     */
    private UploadHandle handle;

    /**
     * 相册上传任务
     * 
     */
    public AlbumUploadTask()
    {

    }

    /**
     * 进行设置项目
     * 
     * @param user
     * @param album
     * @param notifyProgress
     * @return
     */
    public AlbumUploadTask setup(User user, Album album, boolean notifyProgress)
    {
        this.user = user;
        this.album = album;
        this.notifyProgress = notifyProgress;
        // The counters and the started flag are reset here, but photoTasks is kept, so a reused
        // task keeps its earlier children.
        uploadedCount = 0;
        failedCount = 0;
        started = false;
        return this;
    }

    @Override
    public void start()
    {
        // The list is created once and later start calls append to it, so totalCount also counts
        // children from an earlier start.
        if (photoTasks == null)
        {
            photoTasks = new ArrayList();
        }
        
        List photos = AlbumDao.getInstance().getAlbumPhotos(album);
        // Reverses the DAO list in place, so children run from the last photo returned to the
        // first; for example, [a, b, c] becomes tasks c, b, a.
        if (photos != null) Collections.reverse(photos);
        if (photos != null && photos.size() > 0)
        {
            for (Object object : photos)
            {
                Photo photo = (Photo) object;
                // 照片还未上传且不在任务列表中
                if (null != photo &&
                        !photo.isUploadFinish()
                        && !containsPhoto(photo))
                {
                    // containsPhoto keeps a repeated start from adding a second child for the same
                    // photo.
                    photoTasks.add(new PhotoUploadTask(user,photo));
                }
            }

            refreshListener();
        }
        else
        {
            // 照片为空则设置为完成
            state = 4;
        }
        totalCount = photoTasks.size();
        uploadedCount = 0;
    }

    @Override
    public Object run(JobContext jc)
    {
        // run does no upload work itself and returns this task as its result.
        return toTask(jc);
    }

    public UploadTask toTask(JobContext jc)
    {
        return this;
    }

    @Override
    public int collect(List requests, int taskSize)
    {
        // 检查是否需要停止
        if (photoTasks == null || photoTasks.isEmpty() || taskSize == 0
                || isCancelled())
        {
            // Returns 0 and adds nothing when there are no children, no capacity or the task is
            // cancelled.
            return 0;
        }

        // started makes notifyStarted fire once per setup, on the first collect that has work to
        // do.
        if (!started)
        {
            // 通知开始
            started = true;
            notifyStarted();
        }

        // 逐个收集照片任务
        int collectedCount = 0;

        for (Iterator it = photoTasks.iterator(); it.hasNext();)
        {
            // Each child is asked for at most one request, and the loop stops once taskSize
            // requests are gathered; for example, with taskSize 3 and children returning 1, 0, 1,
            // 1, four children are consulted and three requests gathered.
            if (collectedCount >= taskSize)
            {
                break;
            }

            PhotoUploadTask task = (PhotoUploadTask) it.next();

            collectedCount += task.collect(requests, 1);
            Logger.i("UploadAlbumtask", collectedCount + "::false");
        }

        // The notification is refreshed only when something was collected and notifyProgress is
        // set.
        if (collectedCount > 0 && notifyProgress)
        {
            UploadNotifyService.show(user, album, uploadedCount,
                    totalCount, failedCount);
        }
        return collectedCount;
    }

    @Override
    public void setListener(UploadObserver observer)
    {
        // Each call makes a new handle that wraps the given observer.
        handle = new AlbumUploadHandle(this, observer);
        refreshListener();
        // onAlbumStart and passing the observer to the children happen only when a listener is
        // registered for this album.
        if (listener != null)
        {
            listener.onAlbumStart(handle, album.getId());
            if (photoTasks != null)
            {
                for (Iterator it = photoTasks.iterator(); it.hasNext();)
                {
                    PhotoUploadTask task = (PhotoUploadTask) it.next();
                    task.setListener(observer);
                }
            }
        }
    }

    @Override
    public boolean taskFinished(UploadTask task)
    {
        // Tasks from other albums are ignored and reported as not handled.
        if (!matches(task))
        {
            return false;
        }

        // When the album itself finishes, all remaining photos count as failed: with a total of 10
        // and 6 done, failedCount grows by 4 and uploadedCount becomes 10.
        if (task == this)
        {
            failedCount += totalCount - uploadedCount;
            uploadedCount = totalCount;
        }
        else
        {
            // uploadedCount counts every finished child, failed or not; a stopped child also adds
            // to failedCount.
            uploadedCount++;
            if (task.isStopped())
            {
                failedCount++;
            }
        }
        refreshListener();

        // onAlbumProgress fires only for photo children, not when the album itself finishes.
        if (listener != null && task instanceof PhotoUploadTask)
        {
            String localPath = ((PhotoUploadTask) task).photo.getLocalPath();
            listener.onAlbumProgress(handle, album.getId(), localPath,
                    uploadedCount, totalCount, failedCount);
        }

        if (notifyProgress)
        {
            UploadNotifyService.show(user, album, uploadedCount,
                    totalCount, failedCount);
        }

        // notifyAborted sets state 8 and notifyFinished then sets 4, so this order leaves the album
        // at 4.
        if (uploadedCount == totalCount)
        {
            // stop collecting

            UploadRegistry.removeRecord(album.getId());
            // This runs after the record is removed; because refreshListener keeps the cached
            // listener when no record is found, these reports still reach it.
            if (isInterrupted())
            {
                notifyAborted();
            }

            notifyFinished();
            notifyFailed();
        }
        // Returns true for any matching task, whether or not the album is complete.
        return true;
    }

    @Override
    public boolean matches(UploadTask task)
    {
        if (this == task)
        {
            return true;
        }

        if (photoTasks == null)
        {
            return false;
        }
        // Child membership relies on the list's contains, so it depends on PhotoUploadTask
        // equality.
        return photoTasks.contains(task);
    }

    /**
     * upload tasks
     * 
     * @param task
     * @param taskCallback
     */
    @Override
    public void setCallback(UploadTask task, Future taskCallback)
    {
        // The callback is forwarded only to a child, which stores it on itself; a callback for the
        // album itself is dropped.
        if (task != this && matches(task))
        {
            task.setCallback(task, taskCallback);
        }
    }

    /**
     * start upload task
     */
    private void notifyStarted()
    {
        refreshListener();
        // State 2 is set each time collect starts this album.
        state = 2;
        if (notifyProgress)
        {
            UploadNotifyService.show(user, album, uploadedCount,
                    totalCount, failedCount);
        }
        if (listener != null)
        {
            listener.onAlbumRunning(handle, album.getId());
        }
    }

    /**
     * notify upload tasked finished
     */
    private void notifyFinished()
    {
        refreshListener();
        state = 4;
        // Cancelled children are reported as removed paths, and still-running children have their
        // photos written back through AlbumDao.updatePhotos.
        if (photoTasks != null && !photoTasks.isEmpty())
        {
            // uploading item
            List removedPaths = new ArrayList();
            List pendingPhotos = new ArrayList();

            for (Iterator it = photoTasks.iterator(); it.hasNext();)
            {
                PhotoUploadTask task = (PhotoUploadTask) it.next();
                if (task.isCancelled())
                {
                    removedPaths.add(task.photo.getLocalPath());
                }

                if (task.isRunning())
                {
                    pendingPhotos.add(task.photo);
                }
            }

            // update running photos
            if (!pendingPhotos.isEmpty())
            {
                AlbumDao.getInstance().updatePhotos(pendingPhotos);
            }

            // notify removed tasks
            if (!removedPaths.isEmpty() && listener != null)
            {
                listener.onAlbumRemoved(handle, album.getId(), removedPaths);
            }
        }
    }

    /**
     * notify failed photos
     */
    private void notifyFailed()
    {
        refreshListener();
        // Skipped when there is no listener or no children; otherwise the states of all stopped
        // children go out in one onAlbumError call.
        if (listener == null || photoTasks == null || photoTasks.isEmpty())
        {
            return;
        }

        List failPhotos = new ArrayList();
        for (Iterator it = photoTasks.iterator(); it.hasNext();)
        {
            PhotoUploadTask task = (PhotoUploadTask) it.next();
            if (task.isStopped())
            {
                failPhotos.add(task.getState());
            }
        }
        if (!failPhotos.isEmpty())
        {
            listener.onAlbumError(handle, album.getId(), failPhotos);
        }

    }

    /**
     * notify aborted photos
     */
    private void notifyAborted()
    {
        refreshListener();
        // State 8 is set before the listener check, so it changes even when nobody is notified.
        state = 8;
        if (listener == null)
        {
            return;
        }

        List aborted = new ArrayList();
        if (photoTasks != null)
        {
            for (Iterator it = photoTasks.iterator(); it.hasNext();)
            {
                PhotoUploadTask task = (PhotoUploadTask) it.next();
                if (task.isAborted())
                {
                    aborted.add(task.photo.getLocalPath());
                }
            }

            if (!aborted.isEmpty())
            {
                listener.onAlbumAborted(handle, album.getId(), aborted);
            }
        }
    }

    /*
     * 是否有图片
     */
    private boolean containsPhoto(Photo photo)
    {
        // A linear scan by Photo equality, so start costs grow with the square of the photo count.
        if (photoTasks != null)
        {
            for (Iterator it = photoTasks.iterator(); it.hasNext();)
            {
                PhotoUploadTask task = (PhotoUploadTask) it.next();
                if (task.photo.equals(photo))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hash and equality depend only on album, so two tasks for the same album are equal; a
        // null album hashes to 31.
        final int prime = 31;
        int result = 1;
        result =
                prime * result + ((album == null) ? 0 : album.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        AlbumUploadTask other = (AlbumUploadTask) obj;
        if (album == null)
        {
            if (other.album != null)
            {
                return false;
            }
        }
        else if (!album.equals(other.album))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Requires the album that setup assigned.
        return album.getTitle();
    }

    @Override
    public void reset()
    {
        // After the base reset, only children that are still pending are reset; running or
        // finished children keep their state.
        super.reset();
        if (photoTasks != null)
        {
            for (UploadTask task : (List<UploadTask>) photoTasks)
            {
                if (task.isPending())
                {
                    task.reset();
                }
            }
        }
    }

    /**
     * Without a record for the album, the cached listener is left unchanged. With a record, the
     * listener is copied and each child's local path is mapped to the record's task callback,
     * replacing earlier mappings.
     */
    public void refreshListener()
    {
        UploadRecord cfg =
                UploadRegistry.getRecord(album.getId());
        if (cfg != null)
        {
            this.listener = cfg.listener;
            if (cfg.taskCallback != null && photoTasks != null)
            {
                for (Iterator it = photoTasks.iterator(); it.hasNext();)
                {
                    PhotoUploadTask task = (PhotoUploadTask) it.next();
                    UploadRegistry.putTask(task.photo.getLocalPath(),
                            cfg.taskCallback);
                }
            }

        }
    }

    @Override
    public int getWeight()
    {
        // Remaining photo count; for example, a total of 10 with 3 finished gives 7.
        return totalCount - uploadedCount;
    }
}
