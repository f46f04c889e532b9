/*
 * Popup for a notification. It shows a cover image and title taken from the intent. Tapping the
 * cover or confirm opens the album's share screen when an album was supplied, or the album list
 * otherwise, and closes the popup either way; cancel only closes it. Intent data is read in
 * onResume rather than onCreate, and onNewIntent replaces the stored intent, so a new notification
 * sent to a running instance is shown on its next resume.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.Logger;

public class PopWindowActivity extends Activity implements View.OnClickListener
{
    public static final String TAG = PopWindowActivity.class.getSimpleName();

    TextView cancelButton;
    TextView confirmButton;

    ImageView coverImage;
    TextView titleText;

    Album album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("PopWindowActivity", "oncreate"); 
        setContentView(R.layout.al_popnotification_activity);
        bindViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新新到达的intent
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("PopWindowActivity", "onstart"); 
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info("PopWindowActivity", "onresume");

        String imageUrl = getIntent().getStringExtra("lastestPhotoUrl");
        
        Logger.info("PopWindowActivity", "iconurl" + imageUrl); 

        String title = getIntent().getStringExtra("title");
        // The intent must carry a "bundle" extra, since it is dereferenced directly. The album is
        // stored under the share activity's key because that activity is the target.
        album = (Album) getIntent().getBundleExtra("bundle")
                .getParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY);

        // A null URL or title leaves what is already shown, so a newer intent without a title
        // keeps the previous title.
        if (imageUrl != null) {
            ImageViewLoader.displayImage(imageUrl, coverImage);
        }
        if (title != null) {
            titleText.setText(title);
            Logger.info("PopWindowActivity:", title); 
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void bindViews() {

        cancelButton = (TextView) findViewById(2131099770);
        confirmButton = (TextView) findViewById(2131099771);

        coverImage = (ImageView) findViewById(R.id.cover);
        coverImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Cancel closes the popup without opening anything.
        case 2131099770:
            finish();
            break;

        case R.id.cover:
        case 2131099771:

            Intent intent = null;
            // With no album in the intent, the popup falls back to the album list.
            if (album != null) {
                intent = new Intent(this, ShareAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
                intent.putExtras(bundle);

            } else {
                intent = new Intent(this, AlbumListActivity.class);
            }

            // NEW_TASK allows the start from this popup's context. CLEAR_TOP removes any
            // activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            break;

        default:
            break;
        }
    }
}
