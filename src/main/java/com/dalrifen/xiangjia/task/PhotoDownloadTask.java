/*
 * Saves a photo into the app's save directory and announces the result with a toast. download
 * takes one of two paths: a file-scheme sourceUri is copied straight from disk, and otherwise the
 * remoteUri is served from the HttpFetcher cache, or fetched and then copied from that cache.
 * Every successful copy is followed by FileUtils.scanFile on the new file. onComplete receives the
 * Boolean that download returned.
 */
package com.dalrifen.xiangjia.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.data.HttpFetcher;
import com.dalrifen.xiangjia.data.HttpResponse;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.JobListener;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 *
 * @ClassName: PhotoDownloadTask
 * @Description: Download photo from remote.
 */
public class PhotoDownloadTask implements Job, JobListener {

    private Uri sourceUri;
    private Uri remoteUri;
    /**
     * Supplies both the cached lookup and the network fetch for remote photos.
     */
    private HttpFetcher httpFetcher;

    @Override
    public Object run(JobContext paramJobContext) {
        return download(paramJobContext);
    }

    public PhotoDownloadTask(Uri sourceUri, Uri remoteUri, HttpFetcher fetcher) {
        this.sourceUri = sourceUri;
        this.remoteUri = remoteUri;
        this.httpFetcher = fetcher;
    }

    /**
     * Every path returns a boxed primitive, so the result is never null and the unboxing in
     * onComplete always has a value.
     */
    public Boolean download(JobContext jobContext) {
        GalleryAppImpl appImpl = ((GalleryAppImpl)GalleryAppImpl.getAppContext());
        if(sourceUri != null && !TextUtils.isEmpty(sourceUri.getScheme()) && "file".equals(sourceUri.getScheme())) {	//sourceUri不为空，且是本地文件
            Logger.info("PhotoDownloadTask", sourceUri.toString() + "file");
            return downloadLocalFile(sourceUri, appImpl);
        } else {//sourceUri为空，或不是本地文件

            boolean result = false;
            if(remoteUri == null) {	//remoteUri为空
                return result;
            }
            // Takes the third piece of the path split on "/". For the path "/photos/abc/large" the
            // pieces are "", "photos", "abc" and "large", which gives "abc" and the file name
            // "abc.png".
            String photoName = remoteUri.getPath().split("/")[2];
            String finalName = photoName + ".png";
            // The file name is appended to getSavePath with no separator added.
            File dstFile = new File(ScreenUtil.getSavePath(appImpl) + finalName);	//目标文件，
            try {
                URI uri = new URI(remoteUri.toString());
                // A cached response is copied without any network access.
                HttpResponse temp = httpFetcher.getCached(uri.toURL());
                if(temp != null && temp.cacheFile != null) {//存在缓存文件，拷贝到本地
                    result = FileUtils.copyFile(temp.cacheFile,dstFile);
                    if(result)
                        FileUtils.scanFile(dstFile);
                    return result;
                }
                URL url = new URI(remoteUri.toString()).toURL();
                Logger.error("PhotoDownLoadTask", "URL" + remoteUri.toString());
                // The fetched response only decides whether a copy is attempted. downloadRemote
                // then reads the file again through getCached.
                temp = httpFetcher.fetch(jobContext, url);
                if(temp != null && temp.cacheFile != null)	//下载
                    result = downloadRemote(remoteUri,dstFile);
            } catch (MalformedURLException e) {
                // A malformed address leaves result false, so the failure toast is shown.
                e.printStackTrace();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    private boolean downloadLocalFile(Uri sourceUri, GalleryAppImpl appImpl) {
        boolean result = false;
        File temp = new File(sourceUri.getPath());
        File dstFile = new File(ScreenUtil.getSavePath(appImpl) + sourceUri.getLastPathSegment());
        result = FileUtils.copyFile(temp, dstFile);
        if(result)
            FileUtils.scanFile(dstFile);
        return result;
    }

    /**
     * Succeeds only when the URL has a cache entry with a file, so it depends on the preceding
     * fetch having stored one.
     */
    private boolean downloadRemote(Uri remoteUri,File dstFile) {
        boolean result = false;
        try {
            URI uri = new URI(remoteUri.toString());
            HttpResponse temp = httpFetcher.getCached(uri.toURL());
            if(temp != null && temp.cacheFile != null) {
                result = FileUtils.copyFile(temp.cacheFile,dstFile);
                if(result)
                    FileUtils.scanFile(dstFile);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onComplete(Future dataLoader) {
        Context context = GalleryAppImpl.getAppContext();
        boolean result = (Boolean) dataLoader.getResult();
        if (result) {	//成功
            // The success toast includes the directory the photo was saved to.
            ToastUtil.getInstance().show(context.getString(R.string.save_photo) + " " + ScreenUtil.getSavePath(context));
        } else {	//失败
            ToastUtil.getInstance().show(context.getString(R.string.save_photo_fail));
        }
    }
}
