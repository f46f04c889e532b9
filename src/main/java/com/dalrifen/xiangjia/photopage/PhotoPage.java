/*
 * Full-screen photo browser that either pages through a media set or shows one item. It drives
 * toolbars that auto-hide and lets the user uncheck items before previewing or uploading the rest.
 * onCreate builds the view and data adapter from the bundle. onResume rebuilds the action bar and
 * refreshes the checkbox and count. setCurrentItem keeps index, count, checkbox and details in
 * step with the shown item. selectedPaths holds the paths of unchecked items as map values and
 * goes out in the result intent; bar timing runs through handler messages 5 and 6.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.app.ActivityState;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.HttpFetcher;
import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.ProcessedImage;
import com.dalrifen.xiangjia.data.RemoteImage;
import com.dalrifen.xiangjia.data.SinglePhotoPreviewSet;
import com.dalrifen.xiangjia.data.PhotoDataAdapter;
import com.dalrifen.xiangjia.data.SinglePhotoDataAdapter;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.task.UploadFilesTask;
import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.PhotoBrowserView;
import com.dalrifen.xiangjia.ui.PhotoDetails;
import com.dalrifen.xiangjia.ui.PhotoViewListener;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.PreviewAlbumActivity;
import com.dalrifen.xiangjia.ui.listener.PageListener;
import com.dalrifen.xiangjia.ui.widget.ActionBarController;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;
import com.dalrifen.xiangjia.util.ThreadPool;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhotoPage extends ActivityState implements PageListener, PhotoViewListener {
    private AppContext galleryApp;
    /**
     * Either a PhotoDataAdapter over a set or a SinglePhotoDataAdapter for one item, chosen in
     * onCreate by whether media-set-path is present.
     */
    PickerPresenter dataAdapter;
    private MediaSet mediaSet;
    /**
     * Position of the shown item in the set. It starts from the bundle's index-hint, follows the
     * adapter's current index, and onStateResult passes it to onItemChosen.
     */
    int indexHint;
    MediaItem currentItem;
    /**
     * Mirrors whether the bars are shown, so showBars and hideBar act only on a real change; it
     * starts true.
     */
    boolean barVisible;
    /**
     * Set size minus the entries in selectedPaths, as computed in updateSelectedCount.
     */
    private int selectedCount;
    ThreadPool downloadPool;
    private Button backButton;
    Button downloadButton;
    private Button showOriginalButton;
    CheckBox selectCheckBox;
    private TextView countView;
    private TextView selectLabel;
    private Album album;

    private RelativeLayout selectBar;
    /**
     * Read from the bundle only when a set path is given; zero sends label taps to preview, other
     * values to upload.
     */
    private int localAction;
    /**
     * Each page keeps the open action its own onCreate read.
     */
    public int openAction;
    private HttpFetcher downloadCache;
    ActionBarController toolbar;
    PhotoDetails photoDetails;
    boolean resumed;
    /**
     * Receives bar messages 5 and 6, and the -1 posted when an upload starts.
     */
    RenderLockedHandler handler;
    View bottomBar;
    LoadingDialog loadingDialog;

    /**
     * Raw map whose values are MediaPaths of unchecked items; only values are consulted, through
     * containsValue and entry values.
     */
    HashMap selectedPaths;
    PhotoBrowserView browserView;
    /**
     * In set mode it is handed to setStateResult carrying the index hint and the selectedPaths
     * map.
     */
    Intent resultIntent;
    private RenderComponent layoutHelper;
    View.OnClickListener backClickListener;
    View.OnClickListener downloadClickListener;
    View.OnClickListener previewClickListener;
    View.OnClickListener uploadClickListener;
    View.OnClickListener checkClickListener;
    View.OnClickListener showOriginalClickListener;

    /**
     * Builds the fetcher on the first call and returns the same one afterwards; synchronized so
     * two threads cannot both create it. The folder is "download" under the app cache dir, or
     * under the external cache dir when external storage is mounted.
     */
    public synchronized HttpFetcher getDownloadCache() {
        if (this.downloadCache == null) {
            File cacheRoot = GalleryAppImpl.getAppContext().getCacheDir();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheRoot = GalleryAppImpl.getAppContext().getExternalCacheDir();
            }

            File downloadDir = new File(cacheRoot, "download");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }

            // mkdirs can fail, so the check is repeated; a still-missing folder ends in a
            // RuntimeException rather than a fetcher being built.
            if (!downloadDir.isDirectory()) {
                throw new RuntimeException("fail to create: " + downloadDir.getAbsolutePath());
            }

            this.downloadCache = new HttpFetcher(this.galleryApp, downloadDir, 1073741824L);
        }

        return this.downloadCache;
    }

    /**
     * Builds only what needs no activity: the map, layout, result intent and the click listeners,
     * each given this page. Views, adapters and the handler wait for onCreate.
     */
    public PhotoPage() {
        this.downloadCache = null;
        this.indexHint = 0;
        this.barVisible = true;
        this.currentItem = null;
        this.selectedPaths = new HashMap();
        this.layoutHelper = new PhotoBrowserLayout(this);
        this.resultIntent = new Intent();
        this.backClickListener = new BackClickListener(this);
        this.downloadClickListener = new DownloadClickListener(this);
        this.previewClickListener = new PreviewAlbumClickListener(this);
        this.uploadClickListener = new UploadSelectedClickListener(this);
        this.checkClickListener = new SelectToggleListener(this);
        this.showOriginalClickListener = new ShowOriginalClickListener(this);
    }

    /**
     * Reads media-set-path, media-item-path and album_obj from the bundle; the set path decides
     * between set mode and single-item mode.
     */
    @Override
    public void onCreate(Bundle data, Bundle storedState) {
        this.toolbar = ActionBarController.getInstance(this.activity);
        this.downloadPool = new ThreadPool();
        this.browserView = new PhotoBrowserView(this.activity);
        this.browserView.setListener(this);
        this.browserView.setPageListener(this);
        this.layoutHelper.addComponent(this.browserView);
        this.galleryApp = (AppContext) this.activity.getApplication();
        String setPath = data.getString("media-set-path");
        MediaPath itemPath = MediaPath.fromString(data.getString("media-item-path"));
        // The class loader is set before getParcelable so the Album parcelable can be rebuilt from
        // the bundle.
        data.setClassLoader(Album.class.getClassLoader());
        this.album = (Album) data.getParcelable("album_obj");

        if (setPath != null) {
            this.mediaSet = this.activity.getDataManager().getMediaSet(setPath);
            this.indexHint = data.getInt("index-hint", 0);
            this.openAction = data.getInt("open-action");
            this.localAction = data.getInt("local-action");
            this.mediaSet = (MediaSet) this.activity.getDataManager().findMediaObject(setPath);

            if (this.mediaSet == null) {
                Logger.d("PhotoPage", "failed to restore " + setPath);
            }

            PhotoDataAdapter adapter = new PhotoDataAdapter(this.activity, this.browserView, this.mediaSet, itemPath, this.indexHint);
            this.dataAdapter = adapter;
            this.browserView.setModel(this.dataAdapter);
            this.browserView.setVisibilityListener(new BarVisibilityListener(this));
            this.photoDetails = new PhotoDetails();
            this.browserView.setDetails(this.photoDetails);
            // The result is set as soon as the page opens, so the caller receives RESULT_OK with
            // the hint and map even on a plain back.
            this.resultIntent.putExtra("index-hint", this.indexHint);
            this.resultIntent.putExtra("select-path", this.selectedPaths);
            this.setStateResult(Activity.RESULT_OK, this.resultIntent);

            adapter.setDataListener(new SelectionResultCallback(this));
        } else {
            // Single-item mode: the item is resolved from its path and made current at once.
            MediaItem item = (MediaItem) this.activity.getDataManager().getMediaObject(itemPath);
            this.dataAdapter = new SinglePhotoDataAdapter(this.activity, this.browserView, item);
            this.browserView.setModel(this.dataAdapter);
            this.setCurrentItem(item);
        }

        // The cast relies on DialogBuilder returning a LoadingDialog for kind 3.
        loadingDialog = (LoadingDialog) new DialogBuilder(this.activity, CreatAlbumActivity.class).createDialog(3);
        this.handler = new PhotoPageHandler(this, this.activity.getRenderRoot());
        this.browserView.setCurrentPath(itemPath);

    }

    /**
     * Fills the bottom bar from a remote image: a Picasso thumbnail with placeholder, a yyyy-MM-dd
     * date and the description. Each part is skipped when its value is empty or not positive,
     * leaving the view unchanged. bottomBar exists only after setupActionBar ran with openAction
     * non-zero.
     */
    private void showMediaInfo(RemoteImage info) {
        if (!TextUtils.isEmpty(info.imageUrl)) {
            ImageView imageView = (ImageView) this.bottomBar.findViewById(2131099908);
            com.squareup.picasso.Picasso.with(this.activity).load(info.imageUrl).fit().centerCrop().placeholder(2130837790).into(imageView);
        }

        if (info.createTime > 0L) {
            TextView dateView = (TextView) this.bottomBar.findViewById(2131099910);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // createTime is in seconds and Date takes milliseconds, so 90 becomes 90000.
            Date date = new Date(info.createTime * 1000L);
            dateView.setText(format.format(date));
        }

        TextView descriptionView = (TextView) this.bottomBar.findViewById(2131099909);
        if (!TextUtils.isEmpty(info.description))
            descriptionView.setText(info.description);
    }


    /**
     * Shows the bottom bar with its show-original button; the bar exists only when openAction is
     * non-zero.
     */
    final void showEditPanel(ProcessedImage image) {
        if (this.bottomBar != null) {
            this.bottomBar.setVisibility(View.VISIBLE);
            this.showOriginalButton.setVisibility(View.VISIBLE);
        }
    }

    final void finishActivity() {
        this.activity.finish();
    }


    /**
     * The flag makes repeated calls cheap: only a hidden-to-shown change reaches the toolbar.
     */
    private void showBars() {
        if (!this.barVisible) {
            this.barVisible = true;
            this.toolbar.showBars();
        }

    }

    final void hideBar() {
        if (this.barVisible) {
            this.barVisible = false;
            if (this.toolbar != null) {
                this.toolbar.hideBars();
            }

        }
    }

    /**
     * Hiding also drops the pending message 6 from scheduleHideBar; showing posts a fresh one 2500
     * ms out.
     */
    final void toggleBars() {
        if (this.barVisible) {
            this.hideBar();
            this.handler.removeMessages(6);
        } else {
            this.showBars();
            this.scheduleHideBar();
        }

    }

    /**
     * Removing first merges a burst of taps into one message 5 after 50 ms.
     */
    private void scheduleToggleBars() {
        this.handler.removeMessages(5);
        if (this.toolbar != null) {
            this.handler.sendEmptyMessageDelayed(5, 50L);
        }

    }

    /**
     * Removing first keeps a single pending message 6, so each call restarts the 2500 ms wait;
     * nothing is posted before the toolbar exists.
     */
    final void scheduleHideBar() {
        this.handler.removeMessages(6);
        if (this.toolbar != null) {
            this.handler.sendEmptyMessageDelayed(6, 2500L);
        }

    }

    /**
     * Runs only in set mode with a valid adapter index; a negative index keeps the old hint.
     */
    private void updateCurrentIndex() {
        if (this.mediaSet != null && this.dataAdapter != null && this.dataAdapter.getCurrentIndex() >= 0) {
            this.indexHint = this.dataAdapter.getCurrentIndex();
        }
    }

    /**
     * Counts included items as set size minus unchecked entries; for example, 12 items with 3 in
     * selectedPaths shows 9. At zero the view turns INVISIBLE but keeps its space. With openAction
     * non-zero, countView is never found, so only the number is stored.
     */
    final void updateSelectedCount() {
        if (this.mediaSet != null && this.dataAdapter != null && this.dataAdapter.getCurrentIndex() >= 0) {
            int total = this.mediaSet.getItemCount();
            this.selectedCount = total - this.selectedPaths.size();
            if (this.countView != null) {
                this.countView.setText(String.valueOf(this.selectedCount));
                this.countView.setVisibility(this.selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    /**
     * Compares by reference, so setting the same item again does nothing. A null item is stored
     * but skips the refresh. Media type 4 turns video mode on; any other type turns it off.
     */
    void setCurrentItem(MediaItem item) {
        if (this.currentItem != item) {
            this.currentItem = item;
            if (this.currentItem != null) {
                this.updateCurrentIndex();
                this.updateSelectedCount();
                this.updateCheckBox(item);
                this.updateNavigationInfo(item);
                this.browserView.setVideoMode(item.getMediaType() == 4);
            }
        }
    }

    /**
     * Needs setupActionBar to have run first, since downloadButton is looked up there.
     */
    final void updateDownloadButton() {
        // The download button shows only when openAction is non-zero.
        if (openAction != 0) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only RemoteImage items change the details; any other item leaves what the previous one set.
     * A shared image prefers its shared URI, falls back to the content URI, and copies time,
     * author, title and location. Whenever a URI is found, the title is then replaced by
     * getName(), so a shared image keeps its own title only when both URIs are null.
     */
    private void updateNavigationInfo(MediaItem item) {
        Uri uri;
        if (item instanceof RemoteImage) {
            RemoteImage image = (RemoteImage) item;
            if (image.isShared) {
                uri = image.getSharedUri();
                if (uri == null) {
                    uri = image.getContentUri();
                }

                this.photoDetails.time = image.time;
                this.photoDetails.author = image.author;
                this.photoDetails.title = image.title;
                this.photoDetails.location = image.location;
            } else {
                uri = image.getContentUri();
            }

            if (uri != null) {
                this.photoDetails.setUri(uri);
                this.photoDetails.title = image.getName();
            }
        }
    }

    /**
     * Checked means the item's path is not among selectedPaths' values. The text switches between
     * two string resources to match. It does nothing before setupActionBar wires the checkbox, or
     * in openAction non-zero mode.
     */
    private void updateCheckBox(MediaItem item) {
        if (this.selectCheckBox != null && item != null) {
            if (!this.selectedPaths.containsValue(item.getPath())) {
                this.selectCheckBox.setChecked(true);
            } else {
                this.selectCheckBox.setChecked(false);
            }

            this.selectCheckBox.setText(this.selectCheckBox.isChecked() ? 2131427551 : 2131427549);
        }

    }

    /**
     * Shows the bars and starts a fresh auto-hide countdown; onResume calls it every time.
     */
    public void showBarTemporarily() {
        this.showBars();
        this.scheduleHideBar();
    }


    /**
     * Clears the shared thumbnail cache and leaves one entry for the current item, keyed by the
     * identity hash of its path. The entry sits at the layout centre with z -1000; a 720x1280
     * layout gives x 360 and y 640 by integer halves. The position providers return a cached entry
     * before any fallback, so a lookup with that id gets this pose.
     */
    @Override
    protected void onBackPressed() {
        ThumbnailCache cache = ThumbnailCache.getInstance(this.activity);
        cache.clear();
        if (this.currentItem != null) {
            ThumbnailItem position = new ThumbnailItem();
            position.x = this.layoutHelper.getWidth() / 2;
            position.y = this.layoutHelper.getHeight() / 2;
            position.z = -1000.0F;
            cache.put(Long.valueOf(System.identityHashCode(this.currentItem.getPath())), position);
        }

        // The entry is seeded before super.onBackPressed runs.
        super.onBackPressed();
    }

    /**
     * Taps with no current item are ignored; otherwise the toggle is deferred through message 5.
     */
    @Override
    public void onSingleTap(int x, int y) {
        if (this.dataAdapter.getCurrentItem() != null) {
            this.scheduleToggleBars();
        }
    }


    /**
     * Request 2 maps the returned URI to a MediaPath and hands it to the adapter at the current
     * hint; a cancel or an unknown URI does nothing. Request 4, the code previewSelected uses,
     * takes no action.
     */
    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    MediaPath path = this.galleryApp.getDataManager().findPathByUri(data.getData());
                    if (path != null) {
                        this.dataAdapter.onItemChosen(path, this.indexHint);
                    }
                }
                break;
            case 4:

                break;
        }

    }

    /**
     * Clears resumed, pauses view and adapter, and drops the pending message 6 so none stays
     * queued while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        this.browserView.pause();
        this.dataAdapter.onFinish();
        this.handler.removeMessages(6);
    }

    /**
     * The content pane and action bar are set up before the checkbox and count refresh, because
     * those views are found in setupActionBar; the bars then show with a new auto-hide.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        this.setContentPane(this.layoutHelper);
        this.setupActionBar();

        this.dataAdapter.onBack();
        this.browserView.resume();
        this.updateCheckBox(this.dataAdapter.getCurrentItem());
        this.updateSelectedCount();
        this.showBarTemporarily();
    }

    /**
     * Starts from every path of a SinglePhotoPreviewSet, so any other set yields none, and drops
     * those in selectedPaths. For example, 5 items with 2 unchecked uploads 3. An empty result
     * shows a toast and stops. Each remaining path's object must be a LocalImage, whose file path
     * is collected.
     */
    final void startUploadSelected() {
        ArrayList<MediaPath> files = new ArrayList<MediaPath>();
        if (this.mediaSet instanceof SinglePhotoPreviewSet) {
            files.addAll(((SinglePhotoPreviewSet) this.mediaSet).getItems());
        }

        for (Object item : selectedPaths.entrySet()) {
            Map.Entry m = (Map.Entry) item;
            if (files.contains(m.getValue())) {
                files.remove(m.getValue());
            }
        }

        if (files.size() == 0) {
            ToastUtil.getInstance().show(2131427505);
            return;

        }
        ArrayList<String> upFile = new ArrayList<String>(0);
        for (MediaPath m : files) {
            upFile.add(((LocalImage) m.getObject()).getFilePath());
        }

        // Message -1 reaches the handler before the task is submitted.
        handler.sendEmptyMessage(-1);

        // The task is given the same handler and is submitted as both the job and its listener.
        UploadFilesTask uploadFilesTask = new UploadFilesTask(handler, album, upFile);
        activity.getThreadPool().submit(uploadFilesTask, uploadFilesTask);
    }

    /**
     * Filters the same way as startUploadSelected, joins the remaining paths into one string, and
     * starts PreviewAlbumActivity for result with auto-select-all set.
     */
    final void previewSelected() {
        ArrayList<MediaPath> files = new ArrayList<MediaPath>();
        if (this.mediaSet instanceof SinglePhotoPreviewSet) {
            files.addAll(((SinglePhotoPreviewSet) this.mediaSet).getItems());
        }

        for (Object item : selectedPaths.entrySet()) {
            Map.Entry m = (Map.Entry) item;
            if (files.contains(m.getValue())) {
                files.remove(m.getValue());
            }
        }

        if (files.size() == 0) {
            ToastUtil.getInstance().show(2131427505);
            return;

        }

        String mediaItemPath = MediaPathProvider.toPathString(files);
        Bundle params = new Bundle();

        params.putBoolean("auto-select-all", true);
        params.putString("media-path", mediaItemPath);
        Activity activity = this.activity;
        Intent intent = new Intent();
        intent.putExtras(params);
        intent.setClass(activity, PreviewAlbumActivity.class);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Runs on every resume. It resets the bars, shows the top view, finds the back and download
     * buttons there, then picks one of two bottom layouts by openAction.
     */
    protected void setupActionBar() {
        ActionBarController actionbar = ActionBarController.getInstance(this.activity);
        actionbar.resetBars();
        actionbar.setTopVisibility(View.VISIBLE, false);
        View topView = actionbar.findTopView(2130903140);
        this.backButton = (Button) topView.findViewById(2131099914);
        this.downloadButton = (Button) topView.findViewById(2131099915);

        if (openAction != 0) {
            actionbar.setBottomVisibility(View.VISIBLE, false);
            bottomBar = actionbar.findBottomView(2130903139);
            // The bar starts hidden; showEditPanel later reveals it together with the
            // show-original button.
            bottomBar.setVisibility(View.GONE);
            showOriginalButton = (Button) bottomBar.findViewById(2131099911);
            showOriginalButton.setVisibility(View.GONE);
            showOriginalButton.setOnClickListener(showOriginalClickListener);
        } else {

            // When openAction is zero, the checkbox, count and label are wired, and the download
            // button stays hidden.
            actionbar.setBottomVisibility(View.VISIBLE, false);
            View selectView = actionbar.findBottomView(2130903138);
            selectCheckBox = (CheckBox) selectView.findViewById(2131099904);
            selectBar = (RelativeLayout) selectView.findViewById(2131099953);
            countView = (TextView) selectView.findViewById(2131099905);
            selectLabel = (TextView) selectView.findViewById(2131099906);
            downloadButton.setVisibility(View.GONE);

            selectCheckBox.setVisibility(View.VISIBLE);
            selectCheckBox.setText(selectCheckBox.isChecked() ? 2131427551 : 2131427549);
            selectCheckBox.setOnClickListener(checkClickListener);

            // localAction picks the label's listener: 0 uses previewClickListener, anything else
            // uploadClickListener.
            if (localAction == 0) {
                selectLabel.setOnClickListener(previewClickListener);
            } else {
                selectLabel.setOnClickListener(uploadClickListener);
            }
        }


        // These two listeners are set in both modes.
        downloadButton.setOnClickListener(downloadClickListener);
        backButton.setOnClickListener(backClickListener);

    }


    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageEnd() {

    }

    /**
     * Only a PhotoDataAdapter is released; the single-item adapter is left alone, and instanceof
     * already rules out null.
     */
    @Override
    protected void onDestroy() {
        if (this.dataAdapter != null && this.dataAdapter instanceof PhotoDataAdapter) {
            ((PhotoDataAdapter) this.dataAdapter).release();
        }

        super.onDestroy();
    }
}
