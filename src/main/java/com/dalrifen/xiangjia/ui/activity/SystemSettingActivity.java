/*
 * Settings screen with an album-update toggle and a row naming the album that taken photos go to.
 * The toggle starts from the "ablumupdateswicth" preference, and AlbumUpdateSwitchListener handles
 * its changes. The album label follows "takephotoswicth" and "slectablumName"; it is set in
 * initViews and set again when TakePhotoSettingActivity returns with request code 0.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.AppPrefs;

/**
 * 
 * 相册设置界面
 * 
 */
public class SystemSettingActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ToggleButton albumUpdateSwitch;
    private TextView albumNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        initViews();
    }

    private void initViews() {
        albumUpdateSwitch = (ToggleButton) findViewById(R.id.album_update_switch);
        albumUpdateSwitch.setChecked(AppPrefs.getBooleanPref(this, "ablumupdateswicth"));
        albumUpdateSwitch.setOnCheckedChangeListener(new AlbumUpdateSwitchListener(this));
        albumNameText = (TextView) findViewById(R.id.album_name);
        // There are three label states: switch off shows "not set", switch on with a saved name
        // shows that name, and switch on with an empty name shows the auto-new text.
        if (!AppPrefs.getBooleanPref(this, "takephotoswicth")) {
            albumNameText.setText(R.string.select_album_not_set);
        } else {
            String albumName = AppPrefs.getStringPref(this, "slectablumName");
            if (!TextUtils.isEmpty(albumName)) {
                albumNameText.setText(albumName);
            } else {
                albumNameText.setText(R.string.select_album_auto_new);
            }
        }

        findViewById(R.id.take_photo_setting).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_photo_setting:
            // Request code 0 is the one onActivityResult matches to refresh the label.
            startActivityForResult(new Intent(this, TakePhotoSettingActivity.class), 0);
            break;
        case R.id.backButton:
            finish();
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the label is refreshed even when the settings screen is
        // left without a result.
        switch (requestCode) {
        case 0:
            if (!AppPrefs.getBooleanPref(this, "takephotoswicth")) {
                albumNameText.setText(R.string.select_album_not_set);
            } else {
                // An "ablumname" extra in the returned intent takes precedence over the stored
                // name.
                if (data != null && data.hasExtra("ablumname")) {
                    String albumName = data.getStringExtra("ablumname");
                    albumNameText.setText(albumName);
                } else {
                    String albumName = AppPrefs.getStringPref(this, "slectablumName");
                    if (!TextUtils.isEmpty(albumName)) {
                        albumNameText.setText(albumName);
                    } else {
                        albumNameText.setText(R.string.select_album_auto_new);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

}
