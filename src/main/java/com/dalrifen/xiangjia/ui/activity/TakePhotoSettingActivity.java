/*
 * Lets the user turn photo-taking on or off and pick which cached album it uses, keeping the
 * choice in the "slectablumid" and "slectablumName" preferences. onCreate builds the views, then
 * refreshAlbumList fills a vertical list of album rows from AlbumDao's cache for the current user.
 * It marks the stored choice and records each row's check icon at that row's index. The switch,
 * back button, empty view and rows hand off to listener objects built with this activity, and
 * createSharedAlbum submits a CreateAlbumTask that is given the TakePhotoHandler.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.task.CreateAlbumTask;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 拍照设置界面
 * 
 */
public class TakePhotoSettingActivity extends BaseActivity {

    private ToggleButton takePhotoSwitch;
    private LinearLayout emptyView, albumListContainer;
    LinearLayout albumListView;
    /**
     * Raw list of Album objects for the current user, refilled by refreshAlbumList. Row tags are
     * indexes into it.
     */
    List albums;
    /**
     * -1 means no row has been chosen yet.
     */
    int selectedIndex = -1;
    /**
     * Check icons in the same order as albums, so checkIcons.get(i) belongs to the row tagged i.
     */
    ArrayList checkIcons = new ArrayList();
    String selectedAlbumName;

    LoadingDialog progressDialog;
    private Handler handler = new TakePhotoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.take_photo_activity);
        initViews();
        refreshAlbumList();
    }

    private void initViews() {
        albumListContainer = (LinearLayout) findViewById(R.id.album_list_container);
        albumListView = (LinearLayout) findViewById(R.id.album_list);

        takePhotoSwitch = (ToggleButton) findViewById(R.id.take_photo_swicth);
        takePhotoSwitch.setChecked(AppPrefs.getBooleanPref(this, "takephotoswicth"));
        takePhotoSwitch.setOnCheckedChangeListener(new TakePhotoSwitchListener(this));

        findViewById(R.id.backButton).setOnClickListener(new AlbumSelectConfirmListener(this));
        emptyView = (LinearLayout) findViewById(R.id.photo_empty_view);
        emptyView.setOnClickListener(new SaveClickListener(this));
        DialogBuilder builder = new DialogBuilder(this, TakePhotoSettingActivity.class);
        progressDialog = (LoadingDialog) builder.createDialog(3);

    }

    final void refreshAlbumList() {

        // Cleared even when the switch is off, so the icon list never keeps icons from an older
        // set of rows.
        checkIcons.clear();
        if (takePhotoSwitch.isChecked()) {
            albums = AlbumDao.getAlbumCache().getAlbums(AccountHelper.getCurrentUser(this));
            // Old rows are removed first, so refreshing never appends a second copy of the list.
            albumListView.removeAllViews();
            if (albums != null && albums.size() > 0) {
                albumListContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                String selectedAlbumId = AppPrefs.getStringPref(this, "slectablumid");
                selectedAlbumName = AppPrefs.getStringPref(this, "slectablumName");
                // With no stored choice, the first album becomes the choice and is saved at once,
                // so selectedAlbumId is not empty in the loop below.
                if (TextUtils.isEmpty(selectedAlbumId)) {
                    AppPrefs.putStringPref(this, "slectablumid", ((Album) albums.get(0)).getRemoteId());
                    selectedAlbumId = ((Album) albums.get(0)).getRemoteId();
                    AppPrefs.putStringPref(this, "slectablumName", ((Album) albums.get(0)).getTitle());
                    selectedAlbumName = ((Album) albums.get(0)).getTitle();
                }
                for (int i = 0; i < albums.size(); i++) {
                    View itemView = getLayoutInflater().inflate(R.layout.album_select_item, null);
                    TextView albumTitle = (TextView) itemView.findViewById(R.id.title);
                    ImageView select = (ImageView) itemView.findViewById(R.id.album_select);

                    // Only the row whose remote id equals the stored id gets the selected
                    // background. If that album is no longer cached, no row is marked.
                    if (selectedAlbumId.equals(((Album) albums.get(i)).getRemoteId())) {
                        select.setBackgroundResource(R.drawable.last_select_photo);
                    }
                    // The tag is the index into albums and checkIcons.
                    itemView.setTag(i);
                    checkIcons.add(select);
                    albumTitle.setText(((Album) albums.get(i)).getTitle());
                    itemView.setOnClickListener(new TakePhotoAlbumClickListener(this, itemView));
                    albumListView.addView(itemView);
                }
            } else {
                albumListContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // When the switch is off, the list is hidden and the empty view keeps whatever
            // visibility it had.
            albumListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that the back button's
        // AlbumSelectConfirmListener also runs.
        findViewById(R.id.backButton).performClick();

    }

    /**
     * Sends message -1 to the handler first, then builds a new album with a fixed title, an empty
     * description and the current user as creator. It submits a CreateAlbumTask holding that
     * album, the handler and the user to the app's task manager.
     */
    final void createSharedAlbum() {
        handler.sendEmptyMessage(-1);
        User user = AccountHelper.getCurrentUser(GalleryAppImpl.getAppContext());
        Album album = new Album();
        album.setTitle("享家相册");
        album.setDescription("");
        album.setCreator(user.getId());

        CreateAlbumTask creator = new CreateAlbumTask(album, handler, user, null);
        ((AppContext) getApplication()).getTaskManager().submit(creator, creator);
    }

}
