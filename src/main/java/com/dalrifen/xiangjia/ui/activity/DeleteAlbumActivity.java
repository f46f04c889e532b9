/*
 * Confirmation screen for leaving an album, worded by whether the signed-in user created it: the
 * creator is offered deletion, anyone else is offered to quit. It reads the album from the intent
 * and the current user from the account helper, and it closes at once if either is missing.
 * Confirming hides the content, shows a progress dialog and hands the delete request to the album
 * service. The result comes back through the save receiver to the registered listener. The
 * progress dialog is shared by the start and teardown paths, and destroy dismisses it.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.util.AccountHelper;

public class DeleteAlbumActivity extends BaseActionBarActivity {

    /**
     * Key is the class name plus ".extra.EXTRA_ALBUM", e.g.
     * "com.dalrifen.xiangjia.ui.activity.DeleteAlbumActivity.extra.EXTRA_ALBUM".
     */
    public static final String EXTRA_ALBUM_KEY = (new StringBuilder(String.valueOf(DeleteAlbumActivity.class.getName()))).append(".extra.")
            .append("EXTRA_ALBUM").toString();

    private Album album = null;
    private User currentUser = null;

    private String creatorMessageFormat = null;
    private String guestMessageFormat = null;
    private View contentView = null;
    public TextView messageView = null;
    public Button confirmButton = null;
    public Button cancelButton = null;
    private static final String TAG = DeleteAlbumActivity.class.getSimpleName();

    /**
     * Set once in onCreate. It selects both button labels and which of the two message formats is
     * used.
     */
    boolean isCreator = false;

    /**
     * The Handler is created on the thread that builds the activity, so the receiver's results are
     * posted to that thread.
     */
    private SaveReceiver saveReceiver = new SaveReceiver(new Handler());
    private ResultListener saveListener = new DeleteAlbumCallback(this);

    private Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.al_deletealbum_activity);

        album = getIntent().getParcelableExtra(EXTRA_ALBUM_KEY);
        currentUser = AccountHelper.getCurrentUser(this);

        // Returning here skips bindViews, so the view fields stay null for an activity that never
        // shows.
        if (album == null || currentUser == null) {
            this.finish();
            return;
        }
        // An album whose creator differs from the user's id, including a null creator, puts the
        // user on the guest path.
        isCreator = currentUser.getId().equals(album.getCreator());
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    private void bindViews() {

        contentView = findViewById(R.id.content_layout);
        messageView = (TextView) findViewById(R.id.message_text);
        confirmButton = (Button) findViewById(2131099755);
        cancelButton = (Button) findViewById(2131099754);

        creatorMessageFormat = getString(R.string.delete_album_confirm);

        guestMessageFormat = getString(R.string.quit_album_confirm);

        // Both branches fill the album title into their format string, so each format must take
        // one string argument.
        if (isCreator) {
            confirmButton.setText(R.string.delete);
            cancelButton.setText(R.string.cancel_text);
            messageView.setText(String.format(creatorMessageFormat, album.getTitle()));
        } else {
            confirmButton.setText(R.string.action_quit);
            cancelButton.setText(R.string.quit_cancel);
            messageView.setText(String.format(guestMessageFormat, album.getTitle()));
        }

        confirmButton.setOnClickListener(new DeleteAlbumClickListener(this));
        cancelButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * The listener is attached before the request is sent, so a result cannot arrive with no
     * listener set. The content is hidden first so that only the progress dialog is visible while
     * the request runs.
     */
    final void startDelete() {
        contentView.setVisibility(View.INVISIBLE);
        showProgressDialog();

        saveReceiver.setListener(saveListener);
        AlbumService.deleteAlbum(getApplicationContext(), currentUser, saveReceiver, album);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up button closes the screen without starting the delete.
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog() {

        // Any earlier dialog is cancelled first, so dialogs never stack and the field always
        // refers to the visible one.
        dismissProgressDialog();

        DialogBuilder builder = new DialogBuilder(this, getClass());

        progressDialog = builder.createDialog(3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(2131427415));
        // The back key can cancel the dialog, but touching outside it cannot. Cancelling it does
        // nothing in this code to a request already handed to the service.
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    final void dismissProgressDialog() {
        // The null check makes repeat calls harmless, for example onDestroy after a delete that
        // never started.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
