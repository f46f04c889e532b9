/*
 * Album settings screen. It reads an Album from the intent, works out whether the current user
 * created it, and shows its title and members in a grid with a member count. One onClick switch
 * handles the settings rows: rename the album, dissolve or leave it, open photo management, change
 * the cover, or close the screen. onCreate runs loadAlbum before onResume, which on every return
 * reloads the album and its members from storage, moves the current user to the front and pushes
 * the list into the adapter. All three dialogs are closed on pause.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.ui.activity.adapter.MemberAdapter;
import com.dalrifen.xiangjia.ui.widget.CustomGridView;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.InputDialog;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** 照片圈设置页面 */
public class AlbumSettingActivityNew extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Expands to this class's fully qualified name plus ".extra.EXTRA_ALBUM"; callers must put the
     * Album under this key.
     */
    public static final String extraAlbumKey = new StringBuilder(AlbumSettingActivityNew.class.getName())
            .append(".extra.").append("EXTRA_ALBUM").toString();

    private CustomGridView memberGridView;
    private MemberAdapter memberAdapter;
    private TextView countView;
    TextView titleView;
    private TextView actionView;
    private Toolbar toolbar;

    /** 当前账户 **/
    User currentUser;

    /** 当前照片圈 **/
    Album album;

    /** 用户是否为照片圈所有者 **/
    boolean isOwner;

    /** 照片圈远程Id */
    private String albumRemoteId;

    /** 所有的member */
    private List members;

    /** 删除照片圈对话框 */
    private Dialog deleteDialog;

    /** 进度对话框 */
    private Dialog progressDialog;

    /** 重命名照片圈对话框 **/
    InputDialog renameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_setting_new);

        initToolbar();
        initTitle();
        initViews();
        loadAlbum();
    }

    public void initViews() {
        memberGridView = (CustomGridView) findViewById(R.id.management_member_grid);
        countView = (TextView) findViewById(R.id.member_count);
        titleView = (TextView) findViewById(R.id.album_title);

        findViewById(R.id.editor_info).setOnClickListener(this);
        findViewById(R.id.album_setting_upload_delete).setOnClickListener(this);
        findViewById(R.id.exit_album).setOnClickListener(this);
        findViewById(R.id.change_cover).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.action_view);
    }

    private void initTitle() {
        TextView textView = (TextView) findViewById(android.R.id.text1);
        textView.setText(getString(R.string.title_add_member));
    }

    private void initToolbar() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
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
        super.onBackPressed();
    }

    /** 加载照片圈 **/
    public void loadAlbum() {
        // The extras and the Album under extraAlbumKey must be present. Setting the class loader
        // lets the Parcelable be unmarshalled.
        getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
        album = (Album) getIntent().getExtras().getParcelable(extraAlbumKey);
        albumRemoteId = album.getRemoteId();
        // A current user is required here, because its id is compared with the album's creator to
        // set isOwner.
        currentUser = AccountHelper.getCurrentUser(this);
        isOwner = currentUser.getId().equals(album.getCreator());
        // The adapter starts with an empty list; refreshMembers fills it from onResume.
        memberAdapter = new MemberAdapter(this, new ArrayList(), currentUser, album, isOwner);
        memberGridView.setAdapter(memberAdapter);

        members = AlbumDao.getInstance().queryMembers(currentUser.getId(), album);
        titleView.setText(album.getTitle());
        // Owners and other members see different action texts, matching the dissolve-or-quit
        // choice in showDeleteDialog.
        actionView.setText(isOwner ? getString(R.string.album_setting_void) : getString(R.string.album_setting_void_no));
    }

    private void refreshMembers() {
        // members must be non-null here, and the count text is formatted with the list size.
        memberAdapter.setMembers(members);
        countView.setText(getString(R.string.album_setting_member_count, members.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_info:
                // 修改相册标题
                EventLogger.logEventId(380040);
                showRenameDialog();
                break;
            case R.id.exit_album:
                // 解散或退出照片圈
                showDeleteDialog();
                break;
            case R.id.album_setting_upload_delete:
                // 删除上传的照片
                EventLogger.logEventId(380021);
                // Photo management opens for the owner, or for a member whose album reports
                // uploaded photos by flag or by a non-zero count. Anyone else only gets a toast.
                if (isOwner || album.hasUploadPhoto() || album.getUploadPhotoCount() != 0) {
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    // The album travels to the next screen as a Parcelable under "album_obj"; the
                    // cover screen below uses the same key.
                    extras.putParcelable("album_obj", album);
                    intent.putExtras(extras);
                    intent.setClass(this, PhotoManagerActivity.class);
                    startActivity(intent);
                } else {
                    Logger.debug("AlbumSetting", "delete_photo1::" + isOwner + album.hasUploadPhoto()
                            + "::" + album.getUploadPhotoCount());
                    ToastUtil.getInstance().show(R.string.album_setting_delete_photo_msg_void);
                }
                break;
            case R.id.change_cover:
                // 修改封面
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelable("album_obj", album);
                intent.putExtras(extras);
                intent.setClass(this, SelectAlbumCoverActivity.class);
                startActivity(intent);
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    private void showDeleteDialog() {
        DialogBuilder builder = new DialogBuilder(this, this.getClass());
        // The message depends on isOwner. Confirm goes to a listener that holds this activity, and
        // cancel goes to a dismiss listener.
        builder.setMessage(isOwner ? getString(R.string.album_delete_notice) : getString(R.string.album_quit_notice))
                .setPositiveButton(R.string.setting_confirm, new SaveConfirmClickListener(this))
                .setNegativeButton(R.string.setting_cancel, new DismissClickListener(this));
        // The created dialog is kept so that onPause can cancel it through dismissDeleteDialog.
        deleteDialog = builder.createDialog(2);
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }

    final void showProgressDialog() {
        // Closing any previous progress dialog first keeps at most one on screen. It cannot be
        // closed by an outside touch, but back can still cancel it.
        dismissProgressDialog();
        progressDialog = new DialogBuilder(this, this.getClass()).createDialog(3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Each Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper and receiver results are handled there.
     */
    SaveReceiver deleteReceiver = new SaveReceiver(new Handler());
    ResultListener deleteCallback = new AlbumSettingDeleteCallback(this);
    SaveReceiver renameReceiver = new SaveReceiver(new Handler());
    ResultListener renameCallback = new AlbumSettingRenameCallback(this);

    /** 唤起重命名照片圈对话框 */
    private void showRenameDialog() {
        DialogBuilder builder = new DialogBuilder(this, this.getClass());
        builder.setTitle(album.getTitle()).setPositiveButton(
                R.string.setting_confirm, new RenameConfirmClickListener(this));
        // The cast needs the builder to return an InputDialog for this argument. The dialog title
        // starts as the current album title.
        renameDialog = (InputDialog) builder.createDialog(11);
        renameDialog.show();
    }

    private void dismissRenameDialog() {
        if (renameDialog != null) {
            renameDialog.cancel();
            renameDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs belong to this window, so they are closed whenever the screen pauses, including
        // when another screen is opened over it.
        dismissDeleteDialog();
        dismissProgressDialog();
        dismissRenameDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads through a different AlbumDao, named in full because the imported AlbumDao is the
        // cache one. The old album's id selects the row.
        album = com.dalrifen.xiangjia.dao.AlbumDao.queryById(album.getId());
        members = (ArrayList) AlbumDao.getInstance().queryMembersOf(album);
        // With fewer than two members there is nothing to reorder.
        if (members != null && members.size() > 1) {
            for (int i = 0; i < members.size(); i++) {
                String userId = ((Member) members.get(i)).getRemoteId();
                if (userId != null && userId.equals(currentUser.getId())) {
                    // 将当前用户与第一个成员交换位置
                    members.set(i, members.set(0, (Member) members.get(i)));
                    break;
                }
            }
        }
        // Runs on every resume, so the grid and count show changes made in the screens opened from
        // here.
        refreshMembers();
    }

}
