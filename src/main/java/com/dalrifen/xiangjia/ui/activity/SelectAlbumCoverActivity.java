/*
 * Lets the user pick one photo of an album as its cover. A picker fragment shows the album and
 * reports choices through a listener built with this activity, and the chosen photo is kept in a
 * field that decides whether the bottom bar shows. Tapping the bottom bar goes to a click listener
 * built with this activity. A save receiver on a handler created with the activity is paired with
 * a result callback for the outcome. The progress dialog is replaced, never stacked, each time it
 * is shown.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;

public class SelectAlbumCoverActivity extends BaseActionBarActivity {

    public static final String EXTRA_ALBUM_KEY = (new StringBuilder(String.valueOf(SelectAlbumCoverActivity.class.getName()))).append(".extra.")
            .append("EXTRA_ALBUM").toString();

    private CoverPickerFragment coverFragment;

    Album album;
    Photo selectedPhoto;

    private Dialog progressDialog;
    /**
     * Two dialogs are kept: the loading dialog is created once in onCreate, and the progress
     * dialog is created each time it is shown.
     */
    private LoadingDialog loadingDialog;

    private ImageButton backButton = null;
    private LinearLayout bottomBar = null;

    private BundleListener coverListener = new SelectCoverResultListener(this);
    /**
     * The Handler is created on the thread that builds the activity, so the receiver's results are
     * posted to that thread.
     */
    SaveReceiver saveReceiver = new SaveReceiver(new Handler());
    ResultListener saveListener = new SaveResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.al_selectcover_activity);

        bindViews();
        if (savedInstanceState == null) {
            // The Album class loader must be set before the Parcelable is read, and the intent
            // must carry extras on a fresh start.
            getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
            album = (Album) getIntent().getExtras().getParcelable("album_obj");
            coverFragment = CoverPickerFragment.newInstance(album);
            getSupportFragmentManager().beginTransaction().add(R.id.main_panel, coverFragment).commit();
        } else {
            coverFragment = (CoverPickerFragment) getSupportFragmentManager().findFragmentById(R.id.main_panel);
            // On recreation the album is read back from the restored fragment instead of the
            // intent.
            album = coverFragment.album;
        }

        // The listener is attached on both paths so the fragment reports to this instance.
        coverFragment.setListener(coverListener);

        loadingDialog = (LoadingDialog) new DialogBuilder(this, com.dalrifen.xiangjia.ui.activity.SelectAlbumCoverActivity.class)
                .createDialog(3);
    }

    private void bindViews() {

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new SelectCoverBackListener(this));

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(new SetCoverClickListener(this));
    }

    final void updateBottomBar() {
        // With no photo chosen the bar is GONE, so the set-cover action cannot be tapped.
        if (selectedPhoto != null) {
            bottomBar.setVisibility(View.VISIBLE);

        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }

    final void showProgressDialog() {
        // Any earlier dialog is cancelled first, so the field only refers to the visible one.
        dismissProgressDialog();

        DialogBuilder builder = new DialogBuilder(this, getClass());

        progressDialog = builder.createDialog(3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(2131427415));
        // The back key can cancel the dialog, but touching outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        // The null check makes repeat calls, or calls before any show, do nothing.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
