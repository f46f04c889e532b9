/*
 * Main album-list screen. It first makes sure a sync account exists and sends the user to the
 * welcome screen if none does. Otherwise it hosts the album list fragment and routes the
 * fragment's reports back into this activity. Album counts decide whether a guide overlay appears,
 * scroll offsets fade the upload button and switch the toolbar background and title, and load
 * results show or hide the toolbar. A half-width popup menu, an upgrade check with its dialog, and
 * an upload of all photos at start complete the screen. onDestroy detaches the fragment listener
 * and unregisters from AppStateManager.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.data.cache.DataProvider;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.service.UploadService;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.upgrade.SelfUpgradeIntentService;
import com.dalrifen.xiangjia.upgrade.UpgradeChecker;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.AppStateManager;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

public class AlbumListActivity extends BaseActionBarActivity {
    static final String logTag = AlbumListActivity.class.getSimpleName();
    /**
     * Stays -1 until showGuide displays the overlay, then becomes 1 for the partial guide or 0 for
     * the full-screen guide.
     */
    int guideState = -1;
    int guideShownCount = 0;
    int scrollOffset = 0;
    int friendCount, albumCount;
    PopupWindow popupWindow;
    View guideView;
    private TextView titleView;
    private AlbumListFragment albumListFragment;
    /**
     * Scroll distance in pixels, read from the action bar height in onCreate. Over this distance
     * the upload button fades out, and past it the toolbar gets its solid background.
     */
    private int toolbarThreshold = 0;
    private ImageView addAlbumButton = null;
    ImageView uploadButton = null;
    /**
     * Created when the activity object is built, so it exists before onCreate hands it to the
     * fragment.
     */
    private PhotoActionListener albumListCallback = new AlbumListStateCallback(this);
    private AlbumMenuClickListener popupClickListener = new AlbumMenuClickListener(this);
    private Dialog upgradeDialog = null;
    private Toolbar toolbar;
    private UpgradeChecker upgradeChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Without an account nothing below can work. The clear-task flag drops this activity's
        // task, and the early return leaves the fragment, popup and registrations unset, which is
        // why onDestroy checks for null.
        if (!checkAccount()) {
            Intent intent = new Intent(AlbumListActivity.this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            return;
        }
        DataProvider.getInstance().attach(this);
        initToolbar();
        initViews();
        getIntent().getBooleanExtra(AlbumListFragment.EXTRA_SYNC, true);
        // On first creation the fragment is added. After recreation the fragment manager has
        // already restored it into fl_root, so it is looked up by container id instead of being
        // added a second time.
        if (savedInstanceState == null) {
            albumListFragment = AlbumListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_root, albumListFragment).commit();
        } else {
            albumListFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_root);
        }
        // Set in both branches so a restored fragment also reports to this activity instance;
        // onDestroy clears it again.
        albumListFragment.setDataListener(albumListCallback);
        toolbarThreshold = this.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        Logger.info("AlbumListActivity", "getUserInfo");
        initPopupMenu();
        AppStateManager.register(albumListFragment);

        // upload all photo
        Logger.info("Albumlist", "Startuploadall");
        // The automatic upload at start is skipped when offline, while the upload-all menu item
        // starts it regardless.
        if (NetworkUtil.isNetworkAvailable(this)) {
            UploadService.startUploadAll(this, AccountHelper.getCurrentUser(this));
        }
    }

    /** 检查同步账户,如果同步账户不可用,则切换到可用账户,如果没有可用账户,则返回false */
    private boolean checkAccount() {
        // The stored name counts only if an account with that name still exists. Otherwise the
        // first account is saved as the new sync account and true is returned; false means no
        // account is present at all.
        String name = AppPrefs.getSyncAccountName(this);
        if (TextUtils.isEmpty(name)
                || AccountHelper.findAccount(this, name) == null) {
            // switch to the first available account
            if (AccountHelper.getFirstAccount(this) != null) {
                name = AccountHelper.getFirstAccount(this).name;
                AppPrefs.setSyncAccountName(this, name);
                Logger.debug(logTag, "switch to account " + name);
                return true;
            }else {
                return false;
            }
        }
        return true;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);

                actionBar.setDisplayShowTitleEnabled(false);

                actionBar.setHomeButtonEnabled(true);

                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        // The guide overlay is found here, so showGuide needs initToolbar to have run first.
        guideView = findViewById(R.id.guide_layout);
        guideView.setOnClickListener(new GuideVisibilityClickListener(this));
    }

    private void initViews() {
        addAlbumButton = (ImageView) findViewById(R.id.create_album_button);
        addAlbumButton.setOnClickListener(new NoOpClickListener(this));
        uploadButton = (ImageView) findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(new AlbumListActionClickListener(this));
        titleView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown; the home button below still
        // arrives through onOptionsItemSelected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // app action bar
                finish();
                return true;
            // Opens the album creation screen in photo-selection mode, passing the current media
            // path and an open-action of 0 in the extras.
            case R.id.action_create_album: // 创建照片圈
                Intent intent = new Intent(this, CreatAlbumActivity.class);
                intent.putExtra("get-action", "select-photo");
                Bundle extras = new Bundle();
                extras.putString("media-path", MediaPathProvider.getMediaPath());
                extras.putInt("open-action", 0);
                intent.putExtras(extras);
                startActivity(intent);
                return true;
            // These items are accepted without any action, so they still return true and count as
            // handled.
            case R.id.action_settings: // 帮助
                break;
            case R.id.action_feedback: // 反馈
                break;
            case R.id.action_update: // 更新
                break;
            case R.id.action_about: // 关于相家
                break;
            // Starts the welcome screen without finishing this activity.
            case R.id.action_exit_app: // 退出应用
                startActivity(new Intent(this, WelcomeActivity.class));
                break;
            case R.id.action_upload_all:
                UploadService.startUploadAll(this, AccountHelper.getCurrentUser(this));
                break;

            // Unknown ids return false so the framework can keep dispatching them.
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the fragment from calling back into a destroyed activity.
        if (albumListFragment != null) {
            albumListFragment.setDataListener(null);
        }
        AppStateManager.unregister();
        ImageRequestManager.release();
        dismissUpgradeDialog();
        // popupWindow stays null when onCreate returned early for a missing account.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Package-private hooks that forward fragment reports: an album count to showGuide, a scroll
     * offset to applyScrollAlpha, and a load result to the toolbar visibility.
     */
    void updateAlbumCount(int count) {
        showGuide(count);
    }

    void onScrollYChanged(int scrollY) {
        applyScrollAlpha(scrollY);
    }

    void onAlbumsLoaded(boolean loaded) {
        setToolbarVisible(loaded);
    }

    private void setToolbarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the toolbar also gives up its layout space while hidden.
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据滑动高度控制上传按钮的透明度和标题栏背景
     * 
     * @param scrollY 当前滑动的高度
     */
    private void applyScrollAlpha(float scrollY) {
        // 注,图片的透明度都是0~255,透明-不透明
        float ratio = 0;
        // ratio runs from 1 at the top down to 0 at toolbarThreshold. For example, with a
        // threshold of 100 px and scrollY 25, ratio is 75/100 = 0.75 and the alpha is (int)(255 ×
        // 0.75) = 191.
        if (scrollY <= 0F) {// 完全不透明
            ratio = 1;
        } else if (scrollY >= toolbarThreshold) {// 完全透明
            ratio = 0;
        } else {
            ratio = (toolbarThreshold - scrollY) / toolbarThreshold;
        }
        if (uploadButton != null) {
            // Only the background drawable's alpha changes, so the button's own image keeps its
            // opacity.
            uploadButton.getBackground().setAlpha((int) (255 * ratio));
        }
        // The comparison is strict. At scrollY exactly equal to the threshold the button is
        // already fully transparent, while the toolbar stays transparent and the title stays
        // hidden.
        if (scrollY > toolbarThreshold) {
            toolbar.setBackgroundColor(Color.parseColor("#a0c355"));
            titleView.setVisibility(View.VISIBLE);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. Launching the home screen moves the whole task to the
        // background, so the list is kept as it is.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initPopupMenu() {
        // Width is half the current screen width in pixels and height wraps the content; the last
        // constructor argument makes the popup non-focusable.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        View contentView = getLayoutInflater().inflate(R.layout.popup_albumlist_menu, null, false);
        popupWindow = new PopupWindow(contentView, width * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // All five menu entries share one listener.
        contentView.findViewById(R.id.help).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.feedback).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.update).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.about).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.exit_app).setOnClickListener(popupClickListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the menu is open, a touch on this window only closes it. Returning false drops the
        // event, so the same tap does not also reach the views beneath.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    void togglePopupMenu(View anchor) {
        // Needs initPopupMenu to have run, since popupWindow is null before that.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * A toast appears immediately, and any check still running is cancelled before a new
     * asynchronous one starts, so repeated requests do not stack up.
     */
    final void checkUpgrade() {
        ToastUtil.getInstance().show(R.string.toast_checking_upgrade);
        if (upgradeChecker == null) {
            upgradeChecker = new UpgradeChecker();
        }
        upgradeChecker.cancelCheck(this);
        upgradeChecker.checkAsync(this, new AlbumUpgradeCallback(this), false);
    }

    void showUpgradeDialog(final UpdateResponse data) {
        // Any dialog still showing is closed first, so only one upgrade dialog is on screen.
        dismissUpgradeDialog();
        DialogBuilder builder = new DialogBuilder(this, this.getClass());
        // The upgrade-now action sits on the negative button and receives the response data.
        builder.setTitle(data.title)
                .setMessage(data.message)
                .setNegativeButton(R.string.upgrade_at_once, new AlbumNegativeClickListener(this, data));
        // type 1: 可以取消的更新
        if (data.type == 1) {
            // Only type 1 gets a later button and a cancel listener; any other type is marked
            // non-cancelable and offers only the upgrade-now button.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.upgrade_later, new AlbumNoOpClickListener(this));
            builder.setOnCancelListener(new AlbumCancelListener(this));
            upgradeDialog = builder.createDialog(2);
        } else {
            builder.setCancelable(false);
            upgradeDialog = builder.createDialog(1);
        }
        upgradeDialog.show();
    }

    private void dismissUpgradeDialog() {
        // The reference is cleared only after a showing dialog has been dismissed.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
    }

    void startUpgradeService(UpdateResponse data) {
        // The service receives only the download URL from the response.
        Intent intent = SelfUpgradeIntentService.createIntent(this, data.url);
        startService(intent);
    }

    /**
     * A positive count shows the partial guide and sets guideState to 1, and a count of 0 shows
     * the full-screen guide. Each case needs show_guide_activity set and its own
     * ablum_list_guide_yes or ablum_list_guide_no flag still unset. Negative counts change
     * nothing, and neither branch hides the overlay.
     */
    public void showGuide(final int state) {
        // 状态为显示,图片还没有被点击过
        if ((state > 0) && AppPrefs.isUserScopedFlag(this, "show_guide_activity")
                && !AppPrefs.isUserScopedFlag(this, "ablum_list_guide_yes")) {
            guideView.setBackgroundResource(R.drawable.bg_guide);
            guideView.setVisibility(View.VISIBLE);
            guideView.bringToFront();
            guideState = 1;
        } else if ((state == 0) && AppPrefs.isUserScopedFlag(this, "show_guide_activity")
                && !AppPrefs.isUserScopedFlag(this, "ablum_list_guide_no")) {
            guideView.setBackgroundResource(R.drawable.bg_guide_full);
            guideView.setVisibility(View.VISIBLE);
            guideView.bringToFront();
            guideState = state;
        }
    }

}
