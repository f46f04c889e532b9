/*
 * Handler that applies per-photo upload results for UpLoadActivity. Messages 1, 2 and 3 (logged as
 * success, cancel and failure) all remove the photo from the activity's list and adapter and lower
 * pendingCount. Only a success also adds to uploadedCount and adds the photo to its local album.
 * When pendingCount reaches zero, syncRemoteAlbums sends an update for each album id saved in
 * preferences and then clears that set.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class UploadCallbackHandler extends Handler {

    /**
     * Photos still waiting for a result. It starts at the size of activity.photos when the handler
     * is built, so the handler must be created after that list is filled.
     */
    public int pendingCount;
    final UpLoadActivity activity;

    UploadCallbackHandler(UpLoadActivity activity)
    {
        this.activity = activity;
        this.pendingCount = this.activity.photos.size();
    }
    @Override
    public void handleMessage (Message msg) {
        super.handleMessage(msg);
        Bundle bundle = null;
        Photo photo = null;
        int item = -1;
        switch (msg.what) {
            case 1:
                activity.uploadedCount++;
                bundle = msg.getData();
                photo = bundle.getParcelable("photo");
                String myAlbumId = bundle.getString("MYALBLENID");
                // The index is taken before removal so the adapter can drop the same row. indexOf
                // returns -1 when no equal photo is in the list, which the check below skips.
                item = activity.photos.indexOf(photo);
                activity.photos.remove(photo);
                pendingCount--;
                // Only a success adds the file's local path to the album found by the remote id
                // carried in the message.
                uploadToAlbum(photo.getLocalPath(), myAlbumId);
                activity.photoAdapter.setPhotos(activity.photos);
                Logger.info("UploadActivity:callback", "succ:" + photo.getLocalPath()+"::item:"+item);
                if (item >= 0) {
                    activity.photoAdapter.removeAt(item);
                }
                syncRemoteAlbums();
                break;
            case 2:
                bundle = msg.getData();
                photo = bundle.getParcelable("photo");
                item = activity.photos.indexOf(photo);
                activity.photos.remove(photo);
                pendingCount--;
                activity.photoAdapter.setPhotos(activity.photos);
                Logger.info("UploadActivity:callback", "cancel:" + photo.getLocalPath()+"::item:"+item);
                if (item >= 0) {
                    activity.photoAdapter.removeAt(item);
                }
                syncRemoteAlbums();
                break;
            case 3:
                bundle = msg.getData();
                photo = bundle.getParcelable("photo");
                item = activity.photos.indexOf(photo);
                activity.photos.remove(photo);
                pendingCount--;
                activity.photoAdapter.setPhotos(activity.photos);
                Logger.info("UploadActivity:callback", "failed:" + photo.getLocalPath()+"::item:"+item);
                if (item >= 0) {
                    activity.photoAdapter.removeAt(item);
                }
                syncRemoteAlbums();
                break;
            default:
                break;
        }
    }

    private void uploadToAlbum(String url,String albumId)
    {
        Bundle args = new Bundle();
        // Looks up the local album by remote id and passes a one-path list with an empty Bundle to
        // AlbumSyncService.addPhotos.
        Album album= AlbumDao.queryByRemoteId(albumId);
        Context context = GalleryAppImpl.getAppContext();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(url);
        AlbumSyncService.addPhotos(context.getContentResolver(), album, paths,args);
    }

    private void syncRemoteAlbums() {
        SharedPreferences sp = activity.getSharedPreferences("notifyfamily", 0);
        Set<String> strIDs = sp.getStringSet("remotids", new HashSet<String>());
        // This runs only after the last result, when pendingCount is 0, and only if some album ids
        // were saved. With 3 photos, the first two results return here and the third sends the
        // updates.
        if (pendingCount != 0 || strIDs.size() <= 0) {
            return;
        }
        User user = AccountHelper.getCurrentUser(activity.getApplicationContext());
        for (String id : strIDs) {
            Album album = AlbumDao.queryByRemoteId(id);
            if (album != null) {
                // Each request carries the total uploaded count and a 15000 ms timeout with no
                // retries. It is registered with NetworkHelper under this handler.
                Request request =  ApiService.sendAlbumUpdateAsync(activity.uploadedCount, user, album, new AlbumUpdateCallback(this), null);
                request.setRetryPolicy((new DefaultRetryPolicy(15000, 0, 0.0f)));
                NetworkHelper.addRequest(request, this);
                EventLogger.logEvent("album_addPhoto_callFmaily"); //通知家人
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        // A null set removes the key, so these albums are not notified again after a later batch.
        editor.putStringSet("remotids",null);
        editor.commit();
    }
}
