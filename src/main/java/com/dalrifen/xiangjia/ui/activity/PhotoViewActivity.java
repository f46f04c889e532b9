/*
 * Full-screen photo viewer. A detail fragment shows the album starting at the index passed in, and
 * the activity overlays a bottom bar with index text and buttons that slides out and back in. At
 * creation, a delayed runnable is posted five seconds out. Showing the controls reposts the hide
 * task for another five seconds, and each toggle first removes a pending hide task. The handler,
 * the visibility flag and the current index are package or private state shared with listener and
 * runnable objects built with this activity. Back returns the current index to the caller.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.util.AppPrefs;

public class PhotoViewActivity extends BaseActionBarActivity {

    public static final String EXTRA_ALBUM_KEY = (new StringBuilder(String.valueOf(PhotoViewActivity.class.getName()))).append(".extra.")
            .append("EXTRA_ALBUM").toString();

    PhotoDetailFragment photoFragment;
    private Album album;

    private ImageView prevButton;
    private ImageView nextButton;
    View guideView;

    TextView indexText;
    View sizeView;
    int totalCount;
    private View containerView;
    /**
     * This is the declared layout-param height, not a measured size, since no layout pass has run
     * during onCreate. It can be a MATCH_PARENT or WRAP_CONTENT constant.
     */
    private int containerHeight;
    LinearLayout bottomBar;

    /* animations */
    private Animation topHideAnim;
    private Animation bottomHideAnim;
    private Animation bottomShowAnim;

    private ImageView leftIcon = null;
    private ImageView rightIcon = null;

    int currentIndex = 0;
    protected int lastIndex;
    private Handler handler = new Handler();
    
    private PhotoViewListener pageListener = new PhotoViewEventHandler(this);
    private volatile boolean controlsVisible = true;
    private Runnable hideControlsTask = new PhotoViewDeferredRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(2130903077);

        initViews();

        if (savedInstanceState == null) {
            getIntent().getExtras().setClassLoader(Album.class.getClassLoader());
            album = (Album) getIntent().getExtras().getParcelable("album_obj");
            // getInt yields 0 when the extra is missing, so the viewer then opens at the first
            // photo.
            currentIndex = getIntent().getExtras().getInt("index-hint");
            photoFragment = PhotoDetailFragment.newInstance(album, currentIndex);
            getSupportFragmentManager().beginTransaction().add(R.id.main_panel, photoFragment).commit();
        } else {
            // On recreation the album and index are not read from the intent; the album stays null
            // and the index keeps its initial value.
            photoFragment = (PhotoDetailFragment) getSupportFragmentManager().findFragmentById(R.id.main_panel);
        }

        // The listener is set on both paths so the fragment reports to this instance.
        photoFragment.setActionListener(pageListener);

        // 延时5秒开启隐藏
        handler.postDelayed(new PhotoViewDelayedRunnable(this), 5000L);
        
    }

    private void initViews() {

        containerView =  findViewById(R.id.main_panel);
        containerHeight = containerView.getLayoutParams().height;
        
        prevButton = (ImageView) findViewById(R.id.prev_button);
        // The bar is the view whose id is toolbar, and indexText and sizeView point to the same
        // TextView.
        bottomBar = (LinearLayout) findViewById(R.id.toolbar);
        indexText = (TextView) findViewById(R.id.index);
        sizeView = indexText;
        prevButton.setOnClickListener(new PhotoViewBackListener(this));
        nextButton = (ImageView) findViewById(R.id.share_btn);
        nextButton.setOnClickListener(new ToolbarClickListener(this));
        
        guideView = (View) findViewById(R.id.slide_guide);
        guideView.setOnClickListener(new GuideDismissListener(this));

        if (AppPrefs.isUserScopedFlag(this, "show_guide_activity")
                && !AppPrefs.isUserScopedFlag(this, "photopreview_pic_guide"))
        {
            guideView.setVisibility(View.VISIBLE);
            guideView.bringToFront();
        }
    }

    final void reloadPhoto() {
        photoFragment.reload();
    }

    final void toggleControls() {

        // A hide task queued by an earlier show is removed, so it cannot fire after this toggle
        // and flip the state again.
        handler.removeCallbacks(hideControlsTask);

        if (controlsVisible) {
            loadHideAnimations();
            bottomBar.startAnimation(bottomHideAnim);
            bottomBar.setVisibility(View.GONE);
        } else {
            loadShowAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(bottomShowAnim);
            handler.postDelayed(hideControlsTask, 5000L);
        }
        // The flag flips after the branch runs: true takes the hide path and leaves false, and
        // false takes the show path and leaves true.
        controlsVisible = !controlsVisible;
    }
    
    final void hideBars() {
        // Unlike toggleControls, this only hides; when the controls are already hidden it does
        // nothing.
        if (controlsVisible) {
            toggleControls();
        }
    }

    /**
     * 加载顶部和底部的隐藏动画
     */
    private void loadHideAnimations() {
        // Animations are loaded once and cached. The top animation is loaded here, but only the
        // bottom one is started in this class.
        if (topHideAnim == null) {
            topHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.seenovel_anim_top_out);
        }
        if (bottomHideAnim == null) {
            bottomHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.al_anim_bottom_out);
        }
    }

    private void loadShowAnimation() {
        if (bottomShowAnim == null) {
            bottomShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.seenovel_anim_bottom_in);
        }
    }

    @Override
    public void onBackPressed() {

        // The index is returned under the same "index-hint" key read at start, so the caller can
        // reopen at the same photo. The result is set before super.onBackPressed finishes the
        // activity.
        Intent back = new Intent();
        back.putExtra("index-hint", currentIndex);
        setResult(Activity.RESULT_OK, back);
        super.onBackPressed();
    }
}
