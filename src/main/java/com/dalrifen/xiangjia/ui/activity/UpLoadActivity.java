/*
 * Uploads photos picked by path into an album and shows all cached photos in a three-column grid
 * while they upload. onCreate reads the album and the "paths" list from the intent and turns each
 * path into a Photo using the media store and the photo cache. It queues those new photos with
 * UploadManager, builds the grid, then queues every other cached photo as well. The back key opens
 * AlbumListActivity with CLEAR_TOP instead of just closing this screen.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.dao.LocalPhotoDao;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.LocalPhoto;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.ui.activity.adapter.UploadAdapter;
import com.dalrifen.xiangjia.ui.widget.UploadCustomRecyclerView;
import com.dalrifen.xiangjia.upload.UploadManager;
import com.dalrifen.xiangjia.upload.UploadRegistry;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpLoadActivity extends AbstractGalleryActivity {

    private Toolbar toolbar;
    public static final String TAG = UpLoadActivity.class.getSimpleName();
    ArrayList pathList;

    UploadCustomRecyclerView recyclerView;
    Album album;
    private User user;
    private ArrayList addedPhotos;
    List photos;
    private Context context;
    UploadAdapter photoAdapter;
    UploadCallbackHandler uploadHandler;
    public static String currentPath = null;
    int uploadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_upload_main);
        initToolbar();
        initBackButton();
        addedPhotos = new ArrayList();

        // The list is reversed in place before the new photos are appended to its end.
        photos = AlbumDao.getPhotoCache().getAll();
        Collections.reverse(photos);

        context = GalleryAppImpl.getAppContext();
        Intent intent = getIntent();
        album = intent.getParcelableExtra("album");
        pathList = intent.getStringArrayListExtra("paths");
        user = AccountHelper.getCurrentUser(this);
        // Must run after album, pathList and user are read, since buildPhoto uses all three.
        addPhotosFromPaths();

        // start uploading

        uploadHandler = new UploadCallbackHandler(this);
        // Only photos built from this intent's paths are queued here; the rest of the cache is
        // queued after the grid is built.
        uploadPhotos(user, addedPhotos);

        initRecyclerView();
        // 开始上传

        if (photos != null && photos.size() > 0) {
            // The new photos are the same objects appended to photos, so contains skips them and
            // each is queued once.
            for (Photo p : (List<Photo>) photos) {
                if (!addedPhotos.contains(p)) UploadManager.getInstance().uploadPhoto(user, p);
                Logger.info("uploadphotosall", "status:" + p.getUploadStatus());
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs so that the analytics library can
        // time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    private void addPhotosFromPaths() {

        // Paths that have no media-store entry, or that match an existing cached photo, yield null
        // and are skipped. Kept photos go into both addedPhotos and the grid's list.
        if (pathList != null && pathList.size() > 0) {
            for (Object path : pathList) {
                Photo photo = buildPhoto(context.getContentResolver(), path.toString(), album, user);
                if (photo != null) {
                    addedPhotos.add(photo);
                    photos.add(photo);
                }
            }
        }

    }

    /**
     * Returns a new Photo only when the path is in the media store and updateIfExists returns
     * false; in every other case it returns null.
     */
    private Photo buildPhoto(ContentResolver resolver, String path, Album album, User currUser) {
        Photo dbPhoto = new Photo();
        boolean shouldInsertOrUpdate = true;
        LocalPhoto localPhoto = LocalPhotoDao.queryByPath(resolver, path);
        if (localPhoto == null) {
            Logger.error(TAG, "=====Photo not in mediastore.");
            shouldInsertOrUpdate = false;
        }

        if (shouldInsertOrUpdate) {
            dbPhoto.setUploadStatus(1);
            dbPhoto.setMd5("");
            dbPhoto.setSize(localPhoto.size);
            dbPhoto.setDateModified(localPhoto.dateModified);
            dbPhoto.setDateAdded(localPhoto.dateAdded);
            // dateTaken is divided by 1000, as the created date below is, so 1500000000000 becomes
            // 1500000000. The other dates are copied unchanged.
            dbPhoto.setDateTaken(localPhoto.dateTaken / 1000);
            dbPhoto.setOrientation(localPhoto.orientation);
            dbPhoto.setLatitude(localPhoto.latitude);
            dbPhoto.setLongitude(localPhoto.longitude);
            dbPhoto.setLocalPath(path);
            dbPhoto.setCreatedDate(System.currentTimeMillis() / 1000);
            Logger.debug(TAG, "localPhoto.orientation " + localPhoto.orientation);
            dbPhoto.setAlbumLocalId(album.getId());
            dbPhoto.setAlbumRemoteId(album.getRemoteId());
            dbPhoto.setDirty(true);
            // The version is the current time in milliseconds, while the created date above is in
            // seconds.
            dbPhoto.setVersion(System.currentTimeMillis());

            if (currUser != null) {
                dbPhoto.setCreatorAvatar(currUser.getAvatarUrl());
                dbPhoto.setCreatorNickName(currUser.getNickName());
            }
            // The MD5 was just set to empty, so it is always computed from the file before the
            // cache lookup.
            if (TextUtils.isEmpty(dbPhoto.getMd5())) {
                dbPhoto.setMd5(Md5Util.computeMd5(path));
            }
            if (AlbumDao.getPhotoCache().updateIfExists(album, dbPhoto)) {
                return null;
            } else {
                // The MD5 is cleared again before the photo is stored. insert runs only when
                // insertIfAbsent returns false.
                dbPhoto.setMd5("");
                if (!AlbumDao.getPhotoCache().insertIfAbsent(album, dbPhoto)) {
                    AlbumDao.getPhotoCache().insert(album, dbPhoto);
                }
                return dbPhoto;
            }
        } else {
            return null;
        }

    }

    /**
     * Hands each photo in the list to UploadManager, in list order.
     */
    private void uploadPhotos(User user, ArrayList photos) {

        for (Object p : photos) {
            UploadManager.getInstance().uploadPhoto(user, (Photo) p);
        }

    }

    private void initRecyclerView() {
        recyclerView = (UploadCustomRecyclerView) findViewById(R.id.upload_feed_recycler_view);
        // Three columns; SingleSpanSizeLookup, built with this activity, gives the span for each
        // position.
        int spanCount = 3;
        GridLayoutManager lm = new GridLayoutManager(this, spanCount);

        photoAdapter = new UploadAdapter(this, photos);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(photoAdapter);

        lm.setSpanSizeLookup(new SingleSpanSizeLookup(this));

        // Registers a listener built with this activity on UploadRegistry through a static setter.
        UploadRegistry.setRecycleListener(new UploadProgressListener(this));
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayShowTitleEnabled(false);
                ab.setHomeButtonEnabled(false);
                ab.setDisplayShowHomeEnabled(false);
            }
        }

    }

    private void initBackButton() {
        findViewById(R.id.backButton).setOnClickListener(new AlbumListOpenListener(this));
    }

    @Override
    public void onBackPressed() {
        // Opens AlbumListActivity instead of calling super. CLEAR_TOP clears the activities above
        // it if it is already in the task.
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
