/*
 * Screen for managing an album's photos. A grid fragment shows the album and reports selections
 * through a listener built with this activity. The activity keeps a map of selected photos, and
 * the map's size drives the bottom bar and the count label. A fresh start reads the album from the
 * "album_obj" extra and adds the fragment, while a recreated activity finds the restored fragment
 * instead. Removal goes through a two-button confirm dialog whose listeners are built with this
 * activity, and a loading dialog is created up front.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;

import java.util.HashMap;

/**
 * 编辑相册页面
 */
public class PhotoManagerActivity extends BaseActionBarActivity {

    public static final String EXTRA_ALBUM_KEY = (new StringBuilder(String.valueOf(PhotoManagerActivity.class.getName()))).append(".extra.")
            .append("EXTRA_ALBUM").toString();

    PhotoGridFragment photoFragment;
    Album album;
    /**
     * This is a raw map, and only its size is read here. It is recreated in every onCreate, so
     * selections held here do not survive recreation.
     */
    HashMap selectedPhotos;
    LoadingDialog progressDialog;
    private TextView selectedCountText;
    TextView submitButton;
    private Dialog confirmDialog;

    Toolbar toolbar = null;
    private ImageButton backButton = null;
    LinearLayout bottomBar = null;
    int selectionLimit;
    boolean allSelected;
    int sortMode = 0;
    boolean editMode = false;
    Handler handler = new PhotoManagerHandler(this);

    private PhotoSelectionListener selectionListener = new PhotoManagerCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2130903076);

        setupToolbar();
        bindViews();
        if (savedInstanceState == null) {
            // The Album class loader must be set on the extras before the Parcelable is read back.
            // The intent must carry extras on a fresh start, since getExtras is dereferenced
            // directly.
            getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
            album = (Album) getIntent().getExtras().getParcelable("album_obj");
            photoFragment = PhotoGridFragment.newInstance(album);
            getSupportFragmentManager().beginTransaction().add(R.id.main_panel, photoFragment).commit();
        } else {
            // On this path the fragment manager has re-created the fragment itself, and the album
            // field stays null.
            photoFragment = (PhotoGridFragment) getSupportFragmentManager().findFragmentById(R.id.main_panel);
        }
        selectedPhotos = new HashMap();
        // The listener is attached on both paths, so the fragment reports to this activity
        // instance.
        photoFragment.setListener(selectionListener);

        // The cast requires this builder call to return a LoadingDialog.
        progressDialog = (LoadingDialog) new DialogBuilder(this, com.dalrifen.xiangjia.ui.activity.PhotoManagerActivity.class).createDialog(3);
    }

    private void setupToolbar() {
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional; without it no support action bar is installed.
        if (toolbar!=null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setHomeButtonEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
        }
    }

    /**
     * 设置各个View
     */
    private void bindViews() {
    	
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new PhotoManagerBackListener(this));
        
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        // Tapping the bottom bar goes to the submit listener, while the view with the edit_button
        // id gets the select-all listener.
        bottomBar.setOnClickListener(new SubmitClickListener(this));
        selectedCountText = (TextView) findViewById(R.id.count_text);
        
        submitButton = (TextView) findViewById(R.id.edit_button);
        submitButton.setOnClickListener(new SelectAllClickListener(this));

    }

    final void showDeleteConfirm() {

        DialogBuilder builder = new DialogBuilder(this, getClass());
        // The selection size fills the message format; for example, three selected photos pass 3.
        builder.setMessage((CharSequence) getString(R.string.cnform_remove_photo, selectedPhotos.size())).setPositiveButton(R.string.delete,
                new ConfirmTaskListener(this)).setNegativeButton(R.string.cancel_text, new DialogCancelListener(this));
        confirmDialog = builder.createDialog(2);
        confirmDialog.show();
    }

    final void dismissDeleteConfirm() {
        // The null check makes a second call, or a call with no dialog, do nothing.
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
    }

    final void updateSelectionUi() {

        // With 0 selected, the bar is GONE and takes no layout space. With 2 selected, the bar
        // shows and the count label is filled with 2.
        if (selectedPhotos.size() > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            selectedCountText.setText(getString(R.string.select_count, selectedPhotos.size()));

        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }
}
