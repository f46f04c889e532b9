/*
 * Profile screen for the signed-in user, showing a fixed background, the avatar and nickname, and
 * rows that open other features through listener objects built with this activity. With no current
 * user it finishes before any views are set up. A scroll listener built with this activity is set
 * on the scroll view, and updateToolbarAlpha fades in the back button background by scroll offset.
 * The activity also checks for upgrades, shows the logout confirmation and removes the stored
 * account; onDestroy closes its dialogs and cancels the load task.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.ui.widget.CustomerScrollView;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.upgrade.SelfUpgradeIntentService;
import com.dalrifen.xiangjia.upgrade.UpgradeChecker;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.ToastUtil;

/**
 * 
 * 用户信息界面
 * 
 */
public class UserActivity extends BaseActionBarActivity {

    private static final String TAG = UserActivity.class.getSimpleName();

    /**
     * Keys prefixed with this class's name, in the same form as other screens' extra keys.
     */
    public static final String EXTRA_ALBUM_COUNT_KEY = UserActivity.class.getName() + ".extra." + "EXTRA_ALBUM_COUNT";
    public static final String EXTRA_FRIEND_COUNT_KEY = UserActivity.class.getName() + ".extra." + "EXTRA_FRIEND_COUNT";

    private ImageView backgroundImage;
    private ImageView avatarView;
    private TextView nicknameView;
    SwitchCompat notifySwitch;
    private Toolbar toolbar;
    private View albumItem, friendItem, settingItem, aboutItem, feedbackItem;
    private Button logoutButton;
    private CustomerScrollView scrollView;

    private User user;

    private AsyncTask loadTask;
    private UpgradeChecker upgradeChecker;
    private Dialog logoutDialog;
    private int titleThreshold = 0;
    /**
     * Starts at 0, so the updateToolbarAlpha call in onCreate leaves the back button background
     * fully clear.
     */
    int scrollOffset = 0;
    private ImageView toolbarBackground = null;

    private Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity);

        initToolbar();
        initBackButton();

        user = AccountHelper.getCurrentUser(this);
        // Finishing here skips initViews, so only the toolbar and back button have been set up.
        if (user == null) {
            finish();
        } else {
            initViews();
            updateToolbarAlpha(scrollOffset);
        }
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
        toolbarBackground = (ImageView) findViewById(R.id.backButton);
        toolbarBackground.setOnClickListener(new CloseClickListener(this));
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.user_bg_image);
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        nicknameView = (TextView) findViewById(R.id.username_view);
        notifySwitch = (SwitchCompat) findViewById(R.id.notification);
        albumItem = findViewById(R.id.album_item);
        friendItem = findViewById(R.id.friend_item);
        settingItem = findViewById(R.id.setting_item);
        aboutItem = findViewById(R.id.about_item);
        logoutButton = (Button) findViewById(R.id.logout_button);
        feedbackItem = findViewById(R.id.feedback_item);
        scrollView = (CustomerScrollView) findViewById(R.id.scroll_view);
        titleThreshold = getResources().getDimensionPixelSize(R.dimen.user_title_threshold);
        scrollView.setOnScrollListener(new ScrollChangeListener(this));

        com.squareup.picasso.Picasso.with(this).load("file:///android_asset/default_pic.jpg").fit().centerCrop().into(backgroundImage);

        String avatarUrl = user.getAvatarUrl();
        // An empty URL shows the default avatar directly; otherwise the same image serves as the
        // placeholder while the URL loads.
        if (!TextUtils.isEmpty(avatarUrl)) {
            com.squareup.picasso.Picasso.with(this).load(avatarUrl).fit().centerCrop().placeholder(R.drawable.icon_avatar_default)
              .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.icon_avatar_default);
        }

        logoutButton.setOnClickListener(new ShowAlbumClickListener(this));

        String nickname = user.getNickName();
        nicknameView.setText(nickname);

        albumItem.setOnClickListener(new UserAlbumStatsClickListener(this));
        friendItem.setOnClickListener(new ShowSettingsClickListener(this));
        settingItem.setOnClickListener(new RateAppClickListener(this));
        aboutItem.setOnClickListener(new AboutClickListener(this));

        feedbackItem.setOnClickListener(new ForwardClickListener(this));

    }

    void updateToolbarAlpha(float offset) {

        // This runs opposite to the album screen: alpha rises from 0 at the top to 1 at
        // titleThreshold. With a threshold of 300 and an offset of 75, alpha is 0.25 and setAlpha
        // gets 63. With a threshold of 0, any positive offset gives 1 without dividing.
        float alpha = offset <= 0 ? 0f : (offset >= titleThreshold ? 1f : offset / titleThreshold);
        if (toolbarBackground != null) {
            toolbarBackground.getBackground().setAlpha((int) (alpha * 255));
        }
    }

    final void startLoadTask() {
        // An AsyncTask may be executed only once, so each call builds a new one; the latest is
        // kept so onDestroy can cancel it.
        loadTask = new UserLoadTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * Removes the account whose name equals the user's nickname and sets the stored sync account
     * name to null.
     */
    void saveUserInfo(User user) {

        AccountHelper.removeAccountByName(getApplicationContext(), user.getNickName());
        AppPrefs.setSyncAccountName(getApplicationContext(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLogoutDialog();
        dismissProgressDialog();

        if (loadTask != null) {
            // cancel(false) lets a running background step finish without interruption, but
            // onPostExecute is then replaced by onCancelled.
            loadTask.cancel(false);
        }

    }

    /**
     * Shows a checking toast, then runs the checker, which is built on first use. A failed check
     * or a reply with versionCode 0 shows the up-to-date toast; anything else opens the upgrade
     * dialog.
     */
    final void checkUpgrade() {
        ToastUtil.getInstance().show(R.string.checkforupgrade);
        if (upgradeChecker == null) {
            upgradeChecker = new UpgradeChecker();
        }
        upgradeChecker.checkAsync(this, (ok, data) -> {
            if (!ok || data.versionCode == 0) {
                ToastUtil.getInstance().show(R.string.upgrade_latest);
            } else {
                showUpgradeDialog(data);
            }
        }, false);
    }

    /**
     * As on the album list: type 1 may be put off, any other type must be taken.
     */
    private void showUpgradeDialog(final UpdateResponse data) {
        // The upgrade-now button starts SelfUpgradeIntentService with the URL from the reply. The
        // dialog type is 2 when the later button is added and 1 otherwise.
        DialogBuilder builder = new DialogBuilder(this, getClass());
        builder.setTitle(data.title).setMessage(data.message).setCancelable(data.type == 1).setNegativeButton(
                R.string.upgrade_at_once, (dialog, which) -> startService(SelfUpgradeIntentService.createIntent(this, data.url)));
        if (data.type == 1) {
            builder.setPositiveButton(R.string.upgrade_later, null);
        }
        builder.createDialog(data.type == 1 ? 2 : 1).show();
    }

    private void dismissProgressDialog() {
        // Only a dialog that is showing gets dismissed and its reference cleared; a hidden one
        // keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void showLogoutDialog() {
        // Any earlier logout dialog is cancelled first, so repeated taps do not stack dialogs.
        cancelLogoutDialog();
        DialogBuilder builder = new DialogBuilder(this, getClass());
        builder.setTitle(R.string.user_logout_make_sure).setNegativeButton(R.string.dialog_cancel, new EmptyDialogListener(this))
          .setPositiveButton(R.string.dialog_ok, new LogoutDialogListener(this));
        // Type 2 is the same type the cancellable upgrade dialog uses.
        logoutDialog = builder.createDialog(2);
        logoutDialog.show();
    }

    private void cancelLogoutDialog() {
        if (logoutDialog != null) {
            logoutDialog.cancel();
            logoutDialog = null;
        }
    }

}
