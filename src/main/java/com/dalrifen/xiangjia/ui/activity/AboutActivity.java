/*
 * Shows the about screen. The toolbar has all default action bar chrome turned off, the back
 * button and the update row are wired to listener objects, and the app's version name is read from
 * the package manager.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

public class AboutActivity extends BaseActionBarActivity {
    public static final String TAG = AboutActivity.class.getSimpleName();
    private Toolbar toolbar;
    private View checkUpdateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, because each of them looks up its views in
        // it.
        this.setContentView(R.layout.activity_about);
        this.initToolbar();
        this.initClickListeners();
        this.showVersion();
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // A layout without a toolbar skips this setup without error.
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    private void initClickListeners() {
        // Both views must exist in the layout; if findViewById returned null here, the call would
        // throw.
        this.findViewById(R.id.btn_back).setOnClickListener(new AboutCloseListener(this));
        this.checkUpdateView = this.findViewById(R.id.check_new_version);
        this.checkUpdateView.setOnClickListener(new ConversationClickListener(this));
    }

    /**
     * A null or empty version name leaves the layout's text in place. Any failure, such as the
     * package not being found, is printed and otherwise ignored.
     */
    private void showVersion() {
        TextView versionView = (TextView) this.findViewById(R.id.version_info);
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(versionName)) {
                versionView.setText("v" + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
