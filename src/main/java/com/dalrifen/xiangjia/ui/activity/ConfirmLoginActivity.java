/*
 * Login confirmation screen that shows the current account's avatar and nickname. A tap on the
 * content area is handled by a separate listener holding this activity. When the activity is
 * launched with distribution 1, it reads an album id and title from the extras; if the title is
 * present, the heading switches to share text naming the album. Back must be pressed twice within
 * a configured interval to finish, and resume and pause are reported to Umeng analytics.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ToastUtil;

public class ConfirmLoginActivity extends Activity {

    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView subtitleView;
    private ImageView avatarView;
    private User currentUser;
    private TextView nicknameView;
    private long lastBackTime;
    private String albumTitle = "";
    int distribution = 0;
    String albumId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmlogin);
        // Album extras are read only for distribution 1. Otherwise albumTitle stays empty and the
        // default texts remain.
        if (getIntent().hasExtra("distribution")) {
            distribution = getIntent().getIntExtra("distribution", 0);
            if (distribution == 1) {
                albumId = getIntent().getStringExtra("ablumid");
                albumTitle = getIntent().getStringExtra("ablumtitle");
            }
        }

        currentUser = AccountHelper.getCurrentUser(this);
        avatarView = (ImageView) findViewById(R.id.confirm_login_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.confirm_login_activity_content);
        contentLayout.setOnClickListener(contentClickListener);
        nicknameView = (TextView) findViewById(R.id.confirm_login_nickname);
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getAvatarUrl())) {
            // Picasso loads the avatar asynchronously, fits and crops it, and shows the default
            // avatar until it arrives. Without a user or URL the default is set directly.
            Picasso.with(this).load(currentUser.getAvatarUrl()).fit().centerCrop().placeholder(R.drawable.ic_default_avatar)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_default_avatar);
        }
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getNickName())) {
                nicknameView.setText(currentUser.getNickName());
            }
        }
        titleView = (TextView) findViewById(R.id.action_view);
        subtitleView = (TextView) findViewById(R.id.confirm_login_nickname_label);
        // TextUtils.isEmpty also covers a null title from a missing extra.
        if (!TextUtils.isEmpty(albumTitle)) {
            titleView.setText(getString(R.string.share_by));
            subtitleView.setText(getResources().getString(R.string.confirm_login_activity_nickname_label,
                    albumTitle));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackTime starts at 0, so the first press only shows the toast. For example, with
            // a 2000 ms interval, presses 1500 ms apart finish the screen, while presses 2500 ms
            // apart just show the toast again.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackTime > getResources().getInteger(R.integer.double_click_interval)) {
                lastBackTime = currentTime;
                ToastUtil.getInstance().show(R.string.toast_double_click_exit);
            } else {
                ToastUtil.getInstance().cancel();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initializers run when the object is built, before onCreate, so this listener already
     * exists when onCreate attaches it.
     */
    private View.OnClickListener contentClickListener = new ConfirmLoginClickListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
