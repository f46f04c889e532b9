/*
 * Joins the signed-in user to an album named by a VIEW link. onCreate requires a current user, and
 * otherwise opens WelcomeActivity. It also requires an albumId query parameter, and otherwise
 * finishes with a toast. When both are present it shows the loading view and starts loader 0. The
 * final package-level methods let the helper objects created here switch views, start the join or
 * detach the receiver.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ToastUtil;

public class AddToAlbumActivity extends BaseActionBarActivity {
    static final String TAG = AddToAlbumActivity.class.getSimpleName();
    /**
     * albumId and currentUser are static, so every instance shares them and a later onCreate
     * overwrites them.
     */
    static String albumId;
    static User currentUser;
    private View loadingView;
    private View contentView;
    private Toolbar toolbar;
    android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks = new AddToAlbumLoaderCallbacks(this);
    /**
     * The activity is constructed on the main thread, so this Handler is bound to the main looper.
     */
    private SaveReceiver saveReceiver = new SaveReceiver(new Handler());
    private ResultListener saveListener = new AddToAlbumResultCallback(this);
    boolean joinStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only a FROM extra equal to NOTIFICATION logs the event. A failure here is printed
            // and does not stop startup.
            if (this.getIntent().hasExtra("FROM") && "NOTIFICATION".equals(this.getIntent().getStringExtra("FROM"))) {
                EventLogger.logEventId(380039);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setContentView(2130903068);
        this.initToolbar();
        this.loadingView = this.findViewById(2131099900);
        this.contentView = this.findViewById(2131099901);
        this.contentView.findViewById(2131099902).setOnClickListener(new AddToAlbumClickListener(this));
        currentUser = AccountHelper.getCurrentUser(this);
        // The user check comes first, so a signed-out user is sent to WelcomeActivity even when
        // the link is valid.
        if (currentUser == null) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            this.startActivity(intent);
            this.finish();
            return;
        }
        // A data URI whose query is albumId=42 yields "42". A missing or empty parameter, a null
        // URI or another action all fall through to finishWithError.
        if ("android.intent.action.VIEW".equals(this.getIntent().getAction())) {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                albumId = uri.getQueryParameter("albumId");
                if (!TextUtils.isEmpty(albumId)) {
                    this.showLoading();
                    this.getSupportLoaderManager().initLoader(0, null, this.loaderCallbacks);
                    return;
                }
            }
        }
        this.finishWithError();
    }

    private void finishWithError() {
        this.finish();
        ToastUtil.getInstance().show(2131427504);
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setTitle((CharSequence) null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated. Returning true still lets the menu be displayed, empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns false even after finishing, so the press is reported as not handled.
            case android.R.id.home:
                this.finish();
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener that startSave may have attached, so the receiver no longer refers
        // to saveListener once this activity is gone.
        super.onDestroy();
        this.saveReceiver.setListener(null);
    }

    final void goBack() {
        this.finish();
    }

    final void cancelPendingTask() {
        this.saveReceiver.setListener(null);
    }

    final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
    }

    final void showContent() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    final void startSave() {
        // joinStarted is set and the listener attached before the join request goes out, so both
        // are already in place when the receiver gets a result.
        this.joinStarted = true;
        this.showLoading();
        this.saveReceiver.setListener(this.saveListener);
        AlbumService.joinAlbum(this, currentUser, this.saveReceiver, albumId);
    }
}
