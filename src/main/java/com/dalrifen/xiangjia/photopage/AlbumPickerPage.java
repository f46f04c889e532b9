/*
 * Shows a media set as a selectable grid beside a title field and save and cancel buttons.
 * onCreate must run before anything else: initViews builds the slot view, selection manager and
 * grid, loadMediaSet binds the set named by the bundle's "media-path" to them, and setupCenter
 * installs a randomly seeded slot provider. onResume and onPause resume and pause the adapter and
 * grid together and keep the resumed flag in step. createAlbum builds an album from a title and a
 * list and hands a CreateAlbumTask to the thread pool along with uiHandler. openShareAlbum opens
 * ShareAlbumActivity for a stored album and finishes this activity.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrifen.xiangjia.app.ActivityState;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.data.SyncListener;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.ItemAdapter;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.task.CreateAlbumTask;
import com.dalrifen.xiangjia.ui.SelectionPager;
import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.SelectionManager;
import com.dalrifen.xiangjia.ui.SelectionListener;
import com.dalrifen.xiangjia.ui.SelectionPresenter;
import com.dalrifen.xiangjia.ui.SlotView;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.ShareAlbumActivity;
import com.dalrifen.xiangjia.ui.widget.ActionBarController;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.MathUtil;

import java.util.ArrayList;
import java.util.Random;

public class AlbumPickerPage extends ActivityState implements SyncListener, SelectionListener {
    protected SelectionManager selectionManager;
    ItemAdapter adapter;
    SelectionPresenter selectionPresenter;
    SlotView slotView;
    MediaSet mediaSet;
    LoadingDialog loadingDialog;
    SelectionPager albumGrid;
    private TextView titleView;
    EditText titleInput;
    private Button cancelButton;
    Button saveButton;
    View.OnClickListener cancelClickListener;
    View.OnClickListener saveClickListener;
    private RenderComponent layoutHelper;
    private MediaPath mediaPath;
    /**
     * True only between onResume and onPause.
     */
    boolean resumed = false;
    /**
     * Last "index-hint" received with request code 2 in onStateResult; it starts at 0.
     */
    private int selectedIndex = 0;
    float ratio;
    private Handler uiHandler;
    private ProgressDialog progressDialog;
    /**
     * If set, onPause cancels it and blocks until it is done before dismissing progressDialog.
     */
    private Future loader;
    /**
     * onPause cancels and clears this without waiting for it to finish.
     */
    Future pendingLoader = null;

    /**
     * The layout and listeners exist before onCreate because initViews adds components to
     * layoutHelper and bindButtons attaches these listeners.
     */
    public AlbumPickerPage() {
        layoutHelper = new AlbumPickerLayout(this);
        cancelClickListener = new CancelClickListener(this);
        saveClickListener = new CreateAlbumClickListener(this);
    }

    @Override
    protected void onBackPressed() {
        Activity activity = galleryActivity;
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void checkItem(int index) {
        if (index == 0 && adapter.get(index) == null) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle, Bundle bundle1) {
        // A 0.3 dp length converted to pixels.
        ratio = MathUtil.dpToPixel(0.3F);
        // The order matters. initViews creates selectionManager and albumGrid, which loadMediaSet and
        // setupCenter then use. The bundle must be non-null and must hold "media-path".
        initViews();
        loadMediaSet(bundle);
        galleryActivity.getAndroidContext();
        setupCenter(bundle);
        // getBoolean returns false when the key is absent, so the selection starts empty unless
        // the caller asks for all.
        if (bundle.getBoolean("auto-select-all")) {
            selectionManager.selectAll();
        }
        // Created last, so createAlbum, which posts to uiHandler, must not run before onCreate
        // completes.
        uiHandler = new ProgressHandler(this);
    }

    /**
     * Replaces the random provider from setupCenter with a FallbackSlotProvider; onStateResult
     * calls it after moving the grid's center index.
     */
    private void bindSelection() {
        ThumbnailCache thumbnailcache = ThumbnailCache.getInstance(galleryActivity);
        albumGrid.setPositionProvider(new FallbackSlotProvider(this, thumbnailcache));
    }

    /**
     * The bundle may be null, as when onStateResult passes null for request code 3; then the
     * center array stays null. A fresh Random is made on every call.
     */
    private void setupCenter(Bundle bundle) {
        ThumbnailCache thumbnailcache = ThumbnailCache.getInstance(galleryActivity);
        int ai[] = null;
        if (bundle != null) {
            ai = bundle.getIntArray("set-center");
        }
        Random random = new Random();
        albumGrid.setPositionProvider(new RandomSlotProvider(this, thumbnailcache, ai, random));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The content pane is set again on each resume, not only once in onCreate.
        setContentPane(layoutHelper);
        adapter.resume();
        albumGrid.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        adapter.pause();
        albumGrid.pause();
        // Read into a local so the null check and the cancel and wait work on the same reference.
        Future dataloader = loader;
        if (dataloader != null) {
            dataloader.cancel();
            // Waiting until the cancelled loader has stopped keeps it from running while the
            // dialog is dismissed and cleared.
            dataloader.waitDone();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        if (pendingLoader != null) {
            pendingLoader.cancel();
            pendingLoader = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is created in loadMediaSet and may be null if onCreate did not get that far; the
        // listener is cleared so it no longer refers to this page.
        if (adapter != null) {
            adapter.setLoadingListener((LoadingListener) null);
        }
    }

    /**
     * Marks the album with AlbumActions.update(album, 1) before parcelling it, then starts
     * ShareAlbumActivity and finishes this activity with RESULT_OK.
     */
    void openShareAlbum(long l) {
        Activity activity = galleryActivity;
        Intent intent = new Intent();
        Album album = (Album) AlbumDao.getAlbumStore().findById(l);
        AlbumActions.update(album, 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        Logger.debug("PreviewPage",
                "friendCount " + AlbumDao.getFriendStore().countFriends(AccountHelper.getCurrentUser(galleryActivity.getAndroidContext())));
        bundle.putInt("get-action", 3);
        intent.putExtras(bundle);
        intent.setClass(activity, ShareAlbumActivity.class);
        activity.startActivity(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    void createAlbum(ArrayList arraylist, String s) {
        // The save button is disabled first so a second press cannot start another task while this
        // one runs.
        saveButton.setEnabled(false);
        uiHandler.sendEmptyMessage(-1);
        // The current user must be non-null here because user.getId() dereferences it.
        User user = AccountHelper.getCurrentUser(GalleryAppImpl.getContext());
        Album album = new Album();
        album.setTitle(s);
        album.setDescription("");
        album.setCreator(user.getId());
        CreateAlbumTask task = new CreateAlbumTask(album, uiHandler, user, arraylist);
        // The same task object is passed as both arguments of submit.
        galleryActivity.getThreadPool().submit(task, task);
    }

    /**
     * The buttons are looked up in the activity's layout, which must already contain both; a
     * missing view would throw on setOnClickListener.
     */
    protected void bindButtons() {
        ActionBarController actionbarcontroller = ActionBarController.getInstance(galleryActivity);
        actionbarcontroller.resetBars();
        actionbarcontroller.setTopVisibility(View.GONE, false);
        actionbarcontroller.setBottomVisibility(View.GONE, false);
        Activity activity = galleryActivity;
        saveButton = (Button) activity.findViewById(2131099942);
        saveButton.setOnClickListener(saveClickListener);
        cancelButton = (Button) activity.findViewById(2131099727);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * slotView is added to layoutHelper before albumGrid, so the layout holds them in that order.
     */
    private void initViews() {
        slotView = new SlotView(galleryActivity);
        layoutHelper.addComponent(slotView);
        Activity activity = galleryActivity;
        loadingDialog = (LoadingDialog) (new DialogBuilder(activity, CreatAlbumActivity.class)).createDialog(3);
        titleView = (TextView) activity.findViewById(2131099941);
        titleInput = (EditText) activity.findViewById(2131099938);
        // Focus is requested at once so typing the title can start without a tap.
        titleInput.setFocusable(true);
        titleInput.setFocusableInTouchMode(true);
        titleInput.requestFocus();
        titleInput.addTextChangedListener(new EmptyTextWatcher(this));
        selectionManager = new SelectionManager(galleryActivity, false);
        selectionManager.setSelectionListener(this);
        // SelectionPresenter wraps selectionManager, so the manager must exist and have its listener set
        // first.
        selectionPresenter = new SelectionPresenter(galleryActivity, selectionManager);
        PageConfig config = PageConfig.get(galleryActivity);
        // The grid takes the slot layout from PageConfig and draws through selectionPresenter.
        albumGrid = new SelectionPager(galleryActivity, config.slotSpec, 0);
        albumGrid.setRenderer(selectionPresenter);
        layoutHelper.addComponent(albumGrid);
        albumGrid.setListener(new AlbumPickerSlotListener(this));
        bindButtons();
    }

    /**
     * Requires a non-null bundle holding "media-path"; if the data manager finds no set for that
     * path, assertTrue fails with the path in its message.
     */
    private void loadMediaSet(Bundle bundle) {
        mediaPath = MediaPath.fromString(bundle.getString("media-path"));
        mediaSet = galleryActivity.getDataManager().getMediaSet(mediaPath);
        FileUtils.assertTrue(mediaSet != null, "MediaSet is null. Path = %s", new Object[] {
            mediaPath
        });
        // The selection manager and the adapter both read the same mediaSet, so selections refer
        // to items the grid shows.
        selectionManager.setSourceMediaSet(mediaSet);
        adapter = new ItemAdapter(galleryActivity, mediaSet);
        adapter.setLoadingListener(new EmptyStateListener(this));
        albumGrid.setModel(adapter);
    }

    /**
     * Only the request code is checked; the result code j is ignored. Code 2 with an intent
     * recenters on "index-hint" (0 if absent) and switches to the fallback provider, code 3
     * reseeds a random center with no "set-center" array, and other codes do nothing.
     */
    @Override
    protected void onStateResult(int i, int j, Intent intent) {
        switch (i) {
            case 2:
                if (intent != null) {
                    selectedIndex = intent.getIntExtra("index-hint", 0);
                    albumGrid.setCenterIndex(selectedIndex);
                    bindSelection();
                }
                break;
            case 3:
                setupCenter(null);
                break;
            default:
                break;
        }
    }

    /**
     * Modes 2 and 3 trigger a relayout; other modes are ignored.
     */
    @Override
    public void onSelectionModeChange(int i) {
        switch (i) {
            case 2:
                layoutHelper.invalidate();
                break;
            case 3:
                layoutHelper.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectionChange(MediaPath mediapath, boolean flag) {
        // Every change, whatever its path or flag, refreshes the whole selection manager.
        selectionManager.refresh();
    }

}
