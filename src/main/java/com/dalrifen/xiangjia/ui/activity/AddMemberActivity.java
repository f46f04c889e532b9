/*
 * Hosts an AlbumManageFragment for the album passed in the intent. The "from" extra decides the
 * top bar. With 1, an invite button replaces the back button and the action button stays hidden.
 * With any other value, the back button shows and the action button can be toggled through
 * setActionVisible. Every creation also sets AlbumListFragment.needsReload.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;

public class AddMemberActivity extends BaseActionBarActivity {
    /**
     * Evaluates to this class's full name followed by ".extra.EXTRA_ALBUM".
     */
    public static final String EXTRA_ALBUM_KEY = String.valueOf(AddMemberActivity.class.getName()) + ".extra." + "EXTRA_ALBUM";
    AlbumManageFragment memberFragment;
    private Toolbar toolbar;
    private View inviteButton;
    private View backButton;
    private int fromSource;
    private boolean confirmed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903067);
        // A missing extra gives -1, which takes the non-invite path.
        this.fromSource = this.getIntent().getIntExtra("from", -1);
        // On first creation the fragment is built from the album extra. After recreation the
        // fragment manager has already restored it, so it is only looked up; adding it again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            Album album = this.getIntent().getParcelableExtra(EXTRA_ALBUM_KEY);
            if (album != null) {
                this.memberFragment = AlbumManageFragment.newInstance(album, this.fromSource);
                this.getSupportFragmentManager().beginTransaction().add(2131099736, this.memberFragment).commit();
            } else {
                // finish() does not end onCreate, so the toolbar and buttons below are still set
                // up.
                this.finish();
            }
        } else {
            this.memberFragment = (AlbumManageFragment) this.getSupportFragmentManager().findFragmentById(2131099736);
        }
        this.initToolbar();
        this.initButtons();
        AlbumListFragment.needsReload = true;
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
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

    private void initButtons() {
        this.backButton = this.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new FinishOnClickListener(this));
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        View deleteButton = this.findViewById(R.id.btn_action);
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setOnClickListener(new DeleteMembersClickListener(this));
        this.inviteButton = this.findViewById(2131099737);
        // The invite listener receives the action button as well as the activity.
        this.inviteButton.setOnClickListener(new DelegateClickListener(this, deleteButton));
        if (this.fromSource == 1) {
            this.inviteButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.GONE);
        } else {
            this.inviteButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The call is ignored when the activity was launched with from = 1, so in that case the action
     * button stays invisible.
     */
    public void setActionVisible(boolean visible) {
        if (this.fromSource != 1) {
            View actionView = this.findViewById(R.id.btn_action);
            if (visible) {
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home press is consumed after finishing; other items fall through to the
            // superclass.
            case android.R.id.home:
                this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
