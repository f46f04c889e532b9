/*
 * Shows one album, passed in the launch intent as a parcelable extra, by hosting its photos in an
 * AlbumPhotosFragment and building the toolbar, back, more and bottom-bar controls around it.
 * onCreate finds the views first. It then either adds a new fragment or picks up the restored one,
 * hooks the shared result listener to it and builds the loading dialog; without a fragment the
 * screen finishes. Package-visible methods fade the toolbar by scroll offset, animate the bottom
 * bar, show a guide layer and share the album to WeChat, all relying on views and fields set in
 * onCreate.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.ui.widget.ClickableDialog;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.ShareUrls;
import com.dalrifen.xiangjia.util.ToastUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

/**
 * 
 * 专辑预览页面
 * 
 */
public class ShareAlbumActivity extends BaseActionBarActivity {

    /**
     * Key of the album extra, prefixed with this class's name in the same form as the other
     * screens' extra keys.
     */
    public static final String EXTRA_ALBUM_KEY = ShareAlbumActivity.class.getName() + ".extra." + "EXTRA_ALBUM";
    private AlbumPhotosFragment albumFragment;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton = null;
    LinearLayout bottomBar = null;
    private ImageView moreButton = null;
    private Animation showAnimation;
    private Animation hideAnimation;

    private User user;
    View guideView;

    Album album;

    /**
     * Scroll distance in pixels over which the title fades. It is read from a dimension resource
     * in onCreate and stays 0 if no fragment was found.
     */
    private int titleThreshold = 0;

    ClickableDialog loadingDialog;

    /**
     * Given to the fragment as its data callback in onCreate and detached again in onDestroy.
     */
    private ShareResultListener scrollListener = new ShareAlbumResultListener(this);

    /**
     * Bound to the main looper, so the messages it handles run on the UI thread.
     */
    private Handler handler = new ShareAlbumHandler(this, Looper.getMainLooper());
    /**
     * Also passed to DialogBuilder.createDialog as the type of the loading dialog.
     */
    static final int DISMISS_DIALOG = 10;
    /**
     * initDialog compares the int extra "get-action" with these two values: success shows the
     * loading dialog and failure opens AddMemberActivity.
     */
    static final int CREATE_ALBUM_SUCCESS = 2;
    static final int CREATE_ALBUM_FAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_share_activity);
        initToolbar();
        initImageViews();

        // After a restore the fragment manager has already re-added the fragment, so a new one is
        // only created and added on a fresh start.
        if (savedInstanceState == null) {

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY)) {
                try {

                    // Setting the class loader before getParcelable lets the bundle find the Album
                    // class when it unparcels the extra.
                    getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
                    user = AccountHelper.getCurrentUser(this);
                    album = getIntent().getExtras().getParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY);
                    albumFragment = AlbumPhotosFragment.newInstance(album);
                    getSupportFragmentManager().beginTransaction().add(R.id.photos, albumFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The album and user come from the restored fragment and the account; "get-action" was
            // handled on the fresh start.
            albumFragment = (AlbumPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.photos);
            user = AccountHelper.getCurrentUser(this);
            if (albumFragment != null) {
                album = albumFragment.album;
            }
            // Removed before initDialog reads the extras, so a restored screen neither shows the
            // loading dialog nor opens AddMemberActivity again.
            getIntent().removeExtra("get-action");
        }
        if (albumFragment != null) {
            albumFragment.setDataCallback(scrollListener);
            titleThreshold = getResources().getDimensionPixelSize(R.dimen.album_view_title_threshold);
            initDialog();
        } else {
            // Without a fragment there is nothing to show, so the activity closes. The album step
            // below still runs if an album was read.
            finish();
        }
        if (album != null) {
            // Passes the album's remote id to AlbumSyncService.removeAlbumNewPhotoId each time the
            // screen is created, including after a restore.
            AlbumSyncService.removeAlbumNewPhotoId(album.getRemoteId());
        }
    }

    /**
     * Builds the cancellable loading dialog, then acts on the optional "get-action" extra. Any
     * other value of that extra does nothing.
     */
    private void initDialog() {
        // 带取消按钮
        DialogBuilder dialogBuilder = new DialogBuilder(this, ShareAlbumActivity.class);
        dialogBuilder.setContentClickListener(new CancelClickListener(this));
        loadingDialog = (ClickableDialog) dialogBuilder.createDialog(DISMISS_DIALOG);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("get-action")) {
            int action = bundle.getInt("get-action");
            if (action == CREATE_ALBUM_SUCCESS) {
                loadingDialog.show();
            } else if (action == CREATE_ALBUM_FAILED) {
            	// On a failed create the member screen opens with the album and "from" set to 1,
            	// sliding in from the right.
            	Intent intent = new Intent(this, AddMemberActivity.class);

            	intent.putExtra(AddMemberActivity.EXTRA_ALBUM_KEY, album);
            	intent.putExtra("from", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);
			}
        }

    }

    /**
     * Builds a share link from the album's remote id and fills the title template with the album
     * title. It fills the content template with the user's nickname and the photo count, then
     * hands all three to WeChatShare; a false return shows a failure toast. Needs album and user
     * from onCreate.
     */
    final void shareToWeChat() {
        // 信息拼接
    	String url = ShareUrls.buildShareUrl(album.getRemoteId());
        String titleTemplate = this.getResources().getString(R.string.wechat_share_title_template);
        String contentTemplate = this.getResources().getString(R.string.wechat_share_content_template);
        String title = String.format(titleTemplate, album.getTitle());
        String shareContent = String.format(contentTemplate, user.getNickName(), album.getPhotoCount());

        if (!WeChatShare.getInstance(this).shareWebPage(title, shareContent, url)) {
            ToastUtil.getInstance().show(R.string.wechat_share_mail_step_start_failed);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                ab.setHomeButtonEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
            }
        }

        guideView = (View) findViewById(R.id.share_album_guide_layer);
        guideView.setOnClickListener(new ShareAlbumGuideDismissListener(this));

    }

    private void initImageViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new OpenAlbumListListener(this));
        moreButton = (ImageView) findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new AlbumSettingClickListener(this));
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        // bringToFront moves the bottom bar to the end of its parent's drawing order, so it is
        // drawn above the photo container and gets touches first.
        bottomBar.bringToFront();
        bottomBar.setOnClickListener(new InsertPhotoClickListener(this));
        // The title view uses the platform text1 id.
        titleView = (TextView) findViewById(android.R.id.text1);
    }

    void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the back and more button backgrounds linearly, from opaque at offset 0 to clear at
     * titleThreshold. For example, with a threshold of 200 and an offset of 50 the alpha is
     * 150/200 = 0.75, so setAlpha gets 191. With a threshold of 0 the division is never reached.
     */
    void updateTitleAlpha(float offset) {
        float alpha = offset <= 0 ? 1f : (offset >= titleThreshold ? 0f : (titleThreshold - offset) / titleThreshold);
        if (backButton != null) {
            backButton.getBackground().setAlpha((int) (alpha * 255));
        }
        if (bottomBar != null) {
            moreButton.getBackground().setAlpha((int) (alpha * 255));
        }
        // Needs offset > titleThreshold, so at exactly the threshold the buttons are already clear
        // while the toolbar stays transparent and untitled.
        if (offset > titleThreshold) {
            toolbar.setBackgroundColor(Color.parseColor("#a0c355"));
            titleView.setVisibility(View.VISIBLE);
            if (album != null && !TextUtils.isEmpty(album.getTitle())) {
                titleView.setText(album.getTitle());
            }
        } else {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the callback stops the fragment from calling back into this destroyed
        // activity; ImageRequestManager is then asked to cancel its requests.
        super.onDestroy();
        if (albumFragment != null) {
            albumFragment.setDataCallback(null);
        }
        ImageRequestManager.cancelAll();
    }

    /**
     * The animation is loaded once and reused, but each call sets a new listener that replaces the
     * previous one.
     */
    final void showBottomBar() {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        }
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        bottomBar.startAnimation(showAnimation);

    }

    /**
     * Loaded once and reused like the show animation, with a new listener set on each call.
     */
    final void hideBottomBar() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        }
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
        bottomBar.startAnimation(hideAnimation);

    }

    void updatePhotoCount(int count) {
        showGuide(count);
    }

    /**
     * Shows the guide over everything only when at least one photo is visible, the user-scoped
     * "show_guide_activity" flag is set and "shared_album_guide" is not. It never hides the layer.
     */
    public void showGuide(int visibleCount) {

        if (visibleCount > 0 && AppPrefs.isUserScopedFlag(this, "show_guide_activity")
                && !AppPrefs.isUserScopedFlag(this, "shared_album_guide")) {
            guideView.setVisibility(View.VISIBLE);
            guideView.bringToFront();
        }
    }

}
