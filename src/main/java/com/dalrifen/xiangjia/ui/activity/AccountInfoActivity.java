/*
 * Shows the signed-in account's avatar and nickname and offers two actions: going back and running
 * an AccountRefreshTask. Views are looked up first and then filled from the current user.
 * saveUserInfo, which the task can reach through callSaveUserInfo, removes the account by nickname
 * and clears the stored sync account name.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;

public class AccountInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView accountIdView;
    private User currentUser;
    /**
     * Holds only the most recently started task; each click on close_account starts a new one.
     */
    private AsyncTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_info);
        this.initViews();
        this.bindUser();
    }

    private void initViews() {
        this.avatarView = (ImageView) this.findViewById(R.id.account_avatar);
        this.nicknameView = (TextView) this.findViewById(R.id.account_nickname);
        this.accountIdView = (TextView) this.findViewById(R.id.account_id);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.findViewById(R.id.close_account).setOnClickListener(this);
    }

    /**
     * With no current user every view keeps its layout content. An empty avatar URL shows the
     * default_user image; otherwise Picasso loads the URL, fits and center-crops it to the view,
     * and shows bg_loading_5 while loading.
     */
    private void bindUser() {
        this.currentUser = AccountHelper.getCurrentUser(this);
        if (this.currentUser != null) {
            if (!TextUtils.isEmpty(this.currentUser.getAvatarUrl())) {
                Picasso.with(this).load(this.currentUser.getAvatarUrl()).fit().centerCrop().placeholder(R.drawable.bg_loading_5).into(this.avatarView);
            } else {
                this.avatarView.setImageResource(R.drawable.default_user);
            }
            // An empty nickname leaves the text view unchanged.
            if (!TextUtils.isEmpty(this.currentUser.getNickName())) {
                this.nicknameView.setText(this.currentUser.getNickName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                this.finish();
                break;
            }
            case R.id.close_account: {
                this.startSaveTask();
                break;
            }
            default:
                break;
        }
    }

    private void startSaveTask() {
        this.saveTask = new AccountRefreshTask(this);
        // The empty Void array means the task gets no arguments.
        this.saveTask.execute(new Void[0]);
    }

    // gives AccountRefreshTask access to the private handler below
    static void callSaveUserInfo(AccountInfoActivity activity, User user) {
        activity.saveUserInfo(user);
    }

    /**
     * user must be non-null, because its nickname is read. Both calls take the application context
     * rather than this activity.
     */
    private void saveUserInfo(User user) {
        AccountHelper.removeAccountByName(this.getApplicationContext(), user.getNickName());
        AppPrefs.setSyncAccountName(this.getApplicationContext(), null);
    }
}
