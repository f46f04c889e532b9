/*
 * Settings screen that hosts one album's detail fragment inside fl_root, built from an Album
 * passed through the intent under extraAlbumKey. The toolbar shows no title or home affordance.
 * Close and back buttons get their own listeners, and a separate remove bar has a toolbar whose
 * navigation icon toggles a mode. Back presses go to the fragment first.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;

/** 照片圈设置页面 */
public class AlbumSettingActivity extends BaseActionBarActivity {

    /**
     * Expands to the fully qualified class name plus ".extra.EXTRA_ALBUM", so senders must use
     * this constant rather than a literal key.
     */
    public static final String extraAlbumKey = new StringBuilder(AlbumSettingActivity.class
            .getName()).append(".extra.").append("EXTRA_ALBUM").toString();
    AlbumDetailFragment settingFragment;
    private Toolbar toolbar;
    private View removeBar;
    private Toolbar removeToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_setting);
        initToolbar();
        initListeners();
        initRemoveBar();
        if (savedInstanceState == null) {
            // The extras must exist. Setting Album's class loader lets the Parcelable be
            // unmarshalled when it is read on the next line.
            getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
            settingFragment = AlbumDetailFragment.newInstance((Album) getIntent().getExtras().getParcelable(
                    extraAlbumKey));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_root, settingFragment).commit();
        }else {
            settingFragment = (AlbumDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_root);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        if(toolbar != null){
            this.setSupportActionBar(toolbar);
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);

                actionBar.setDisplayShowTitleEnabled(false);

                actionBar.setHomeButtonEnabled(false);

                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    private void initListeners() {
        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new AlbumSettingCloseListener(this));
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new AlbumSettingBackListener(this));
        TextView textView = (TextView) findViewById(android.R.id.text1);
        textView.setText(getString(R.string.title_add_member));
    }

    private void initRemoveBar() {
        removeBar = findViewById(R.id.remove_bar);
        // The toolbar is searched for only inside the remove bar, and its setup is skipped if the
        // bar has none.
        removeToolbar = (Toolbar) removeBar.findViewById(R.id.toolbar);
        if(removeToolbar != null){
            removeToolbar.setTitle("移除成员");
            removeToolbar.setNavigationIcon(R.drawable.ic_state_back);
            removeToolbar.setNavigationOnClickListener(new ToggleModeClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: // 返回键
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back. The activity handles it only when no fragment exists or
        // the fragment returns false.
        if (settingFragment == null || !settingFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
