/*
 * Shows one album's members in a four-column grid and drives the grid's action (edit) mode, along
 * with the rename, delete and remove-member flows. newInstance puts the album into the arguments
 * as a parcelable. onAttach reads it, loads the current user and works out whether that user owns
 * the album. onActivityCreated starts two loaders whose callback objects, created in the
 * constructor, feed the album and its members back into the fragment. Helper classes in this
 * package read its package-private fields and call its dialog methods. All open dialogs are closed
 * in onPause.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.InputDialog;
import com.dalrifen.xiangjia.util.AccountHelper;

import java.util.ArrayList;

public class AlbumDetailFragment extends Fragment 
{
	/**
	 * Static, so it is shared by every instance; MembersLoaderCallbacks reads it when it creates
	 * the member loader.
	 */
	static User currentUser;
	
    static final String TAG = AlbumDetailFragment.class.getSimpleName();
    public static final String EXTRA_ALBUM_KEY = AlbumDetailFragment.class.getName() + ".extra." + "EXTRA_ALBUM";
    public static final String EXTRA_ALBUM_REMOTE_ID_KEY = AlbumDetailFragment.class.getName() + ".extra." + "EXTRA_ALBUM_REMOTE_ID";
    
    private RecyclerView recyclerView;
    MemberDataAdapter memberAdapter; 
    MemberListAdapter memberListAdapter;
    private android.support.v7.widget.GridLayoutManager layoutManager;
    
    Album album;
	static String albumRemoteId;
	String titleLabel;
    String subtitleLabel;
    
    /**
     * True when the current user's id equals the album's creator; it picks the owner or member
     * texts in the confirm dialog and the event ids in the delete callback.
     */
    boolean isOwner;
    /**
     * Edit state of the member grid. It survives recreation through onSaveInstanceState and is
     * cleared by back, by a grid touch, or by a member list of one or fewer.
     */
    boolean actionMode;
    /**
     * Only setActionMode writes this, so it always equals actionMode.
     */
    boolean isEditMode;
    String memberCountFormat;
    String removeMemberFailFormat;
    InputDialog editDialog;
    private Dialog progressDialog;
    private Dialog confirmDialog;
    private android.support.v4.app.LoaderManager.LoaderCallbacks membersLoaderCallbacks;
    private android.support.v4.app.LoaderManager.LoaderCallbacks albumLoaderCallbacks;
    SaveReceiver renameReceiver;
    ResultListener renameCallback;
    SaveReceiver deleteReceiver;
    ResultListener deleteCallback;
    
    private Handler mainHandler;
    
    
    public static AlbumDetailFragment newInstance(Album album){
    	AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM_KEY, album);
        fragment.setArguments(args);
        return fragment;
    }
    
    public AlbumDetailFragment()
    {
        this.membersLoaderCallbacks = new MembersLoaderCallbacks(this);
        this.albumLoaderCallbacks = new AlbumDetailLoaderCallbacks(this);
        
    	// new Handler() binds to the looper of the thread that constructs the fragment, whereas
    	// removeMember gives its receiver the main-looper handler.
    	this.renameReceiver = new SaveReceiver(new Handler());
        this.renameCallback = new AlbumFragmentRenameCallback(this);
        this.deleteReceiver = new SaveReceiver(new Handler());
        this.deleteCallback = new AlbumFragmentDeleteCallback(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    public void onAttach(Activity activity)
    {
      super.onAttach(activity);
      // The bundle needs Album's class loader before it can unparcel the album.
      getArguments().setClassLoader(Album.class.getClassLoader());
      this.album = ((Album)getArguments().getParcelable(EXTRA_ALBUM_KEY));
      albumRemoteId = getArguments().getString(EXTRA_ALBUM_REMOTE_ID_KEY);
      albumRemoteId = album.getRemoteId();
      currentUser = AccountHelper.getCurrentUser(activity);
      // Requires a signed-in user and an album argument, because both are dereferenced here
      // without a null check.
      this.isOwner = currentUser.getId().equals(this.album.getCreator());
     
    }

    public void onDetach()
    {
      super.onDetach();
    }
	
	 public void onCreate(Bundle paramBundle)
	  {
	    super.onCreate(paramBundle);
	    // The menu callbacks below run only if the options menu is turned on later.
	    setHasOptionsMenu(false);
	  }
	 
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	  {
	    View localView = paramLayoutInflater.inflate(R.layout.view_timelime, paramViewGroup, false);
	    this.recyclerView = ((RecyclerView)localView.findViewById(R.id.recycler));
	    return localView;
	  }

	 public void onViewCreated(View paramView, Bundle paramBundle)
	  {
	    super.onViewCreated(paramView, paramBundle);
	    this.memberAdapter = new MemberDataAdapter(this);
	    // memberListAdapter takes memberAdapter, so memberAdapter must exist first.
	    this.memberListAdapter = new MemberListAdapter(this, this.memberAdapter);
	 
	    titleLabel = getString(R.string.view_switcher_hint_state_no);
	    this.subtitleLabel = getString(R.string.view_switcher_hint_add_photo);
	    this.memberCountFormat = getString(R.string.album_setting_member_count);
	    this.removeMemberFailFormat = getString(R.string.remove_member_fail);
	    
	    // Four spans per row; AlbumSpanSizeLookup gives view type 1 one column and every other
	    // type the whole row.
	    this.layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), 4);
	    this.recyclerView.setLayoutManager(this.layoutManager);
	    this.recyclerView.setAdapter(this.memberListAdapter);
	    this.layoutManager.setSpanSizeLookup(new AlbumSpanSizeLookup(this));
	    
	    this.recyclerView.setOnTouchListener(new ActionModeTouchListener(this));
	    
	  }
	 
	 public void onActivityCreated(Bundle paramBundle)
	  {
	    super.onActivityCreated(paramBundle);
	    if (paramBundle != null)
	      this.actionMode = paramBundle.getBoolean("STATE_KEY_IS_ACTION_MODE");
	    // Runs even without saved state, so the grid is refreshed with either the restored or the
	    // default flag.
	    setActionMode(this.actionMode);
	    // Ids 1 and 2 keep the two loaders apart, and initLoader reuses a loader that already
	    // exists, for example after a rotation.
	    getLoaderManager().initLoader(1, null, this.albumLoaderCallbacks);
	    getLoaderManager().initLoader(2, null, this.membersLoaderCallbacks);
	  }
	 
	 public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater)
	  {
	    paramMenuInflater.inflate(R.menu.menu_album, paramMenu);
	  }

	  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
	  {
	    switch (paramMenuItem.getItemId())
	    {
	    case R.id.action_close:
	      getActivity().finish();
	      break;
	    }
	    return super.onOptionsItemSelected(paramMenuItem);
	  }
	  
	  public void onSaveInstanceState(Bundle paramBundle)
	  {
	    super.onSaveInstanceState(paramBundle);
	    paramBundle.putBoolean("STATE_KEY_IS_ACTION_MODE", this.actionMode);
	  }
	  
	  final void showEditDialog()
	  {
	    DialogBuilder localDialogBuilder = new DialogBuilder(getActivity(), getActivity().getClass());
	    localDialogBuilder.setTitle(this.album.getTitle()).setPositiveButton(2131427557, new SaveTitleListener(this));
	    // The cast relies on createDialog(11) building an InputDialog, and the reference is kept
	    // so the rename callbacks can read its title text.
	    this.editDialog = ((InputDialog)localDialogBuilder.createDialog(11));
	    this.editDialog.show();
	  }

	private void dismissEditDialog()
	  {
	    if (this.editDialog != null)
	    {
	      this.editDialog.cancel();
	      this.editDialog = null;
	    }
	  }
	
	final void showProgressDialog()
	  {
	    // Closing any earlier dialog first means at most one progress dialog is held. It can be
	    // cancelled with back but not by touching outside it.
	    dismissProgressDialog();
	    this.progressDialog = new DialogBuilder(getActivity(), getActivity().getClass()).createDialog(3);
	    this.progressDialog.setCanceledOnTouchOutside(false);
	    this.progressDialog.setTitle(getString(R.string.saving_hint));
	    this.progressDialog.setCancelable(true);
	    this.progressDialog.show();
	  }

	  final void dismissProgressDialog()
	  {
	    if (this.progressDialog != null)
	    {
	      this.progressDialog.cancel();
	      this.progressDialog = null;
	    }
	  }
	 
	  public void setActionMode(boolean actionMode)
	  {
	    this.actionMode = actionMode;
	    this.isEditMode = actionMode;
	    
	    // Needs memberListAdapter, so this must not run before onViewCreated.
	    this.memberListAdapter.notifyDataSetChanged();
	  }

	  void setEditMode(boolean editMode)
	  {
	    setActionMode(editMode);
	  }

	  void removeMember(Member member)
	  {
	    // The service takes a list, so the single member is wrapped in one; InviteResultCallback
	    // receives both the list and the member.
	    ArrayList localArrayList = new ArrayList();
	    localArrayList.add(member);
	    // This receiver gets the main-looper handler, not one tied to the thread that constructed
	    // the fragment.
	    SaveReceiver localSaveReceiver = new SaveReceiver(this.mainHandler);
	    localSaveReceiver.setListener(new InviteResultCallback(this, localArrayList, member));
	    AlbumService.removeMembers(getActivity(), currentUser, localSaveReceiver, this.album, localArrayList);
	  }
	  
	  final void showConfirmDialog()
	  {
	    DialogBuilder builder = new DialogBuilder(getActivity(), getActivity().getClass());
	    // Owner and member get different title, message and button texts, and each message is
	    // formatted with the album title. The positive button runs SyncAlbumClickListener and the
	    // negative one runs CancelDialogListener.
	    builder.setTitle(this.isOwner?2131427412:2131427414).setMessage(this.isOwner?
	    		getString(2131427423, this.album.getTitle()):
	    			getString(2131427424, this.album.getTitle())).setPositiveButton(this.isOwner?2131427557:2131427422, new SyncAlbumClickListener(this)).setNegativeButton(this.isOwner?2131427558:2131427421, new CancelDialogListener(this));
	    this.confirmDialog = builder.createDialog(2);
	    this.confirmDialog.show();
	  }

	  private void dismissConfirmDialog()
	  {
	    if (this.confirmDialog != null)
	    {
	      this.confirmDialog.cancel();
	      this.confirmDialog = null;
	    }
	  }

	  /**
	   * Returns true only when back was used to leave action mode; otherwise it returns false and
	   * leaves back to the caller.
	   */
	  public boolean handleBackPressed()
	  {
	    boolean actionModeWasCanceled = false;
	    if (this.actionMode)
	    {
	      setActionMode(false);
	      actionModeWasCanceled = true;
	    }

	    return actionModeWasCanceled;
	  }

	@Override
	public void onResume() {
		super.onResume();
	}


	
	/**
	 * Closes all three dialogs. Each dismiss checks for null, so calling it when nothing is open
	 * is harmless.
	 */
	public void onPause()
	  {
	    super.onPause();
	    dismissConfirmDialog();
	    dismissProgressDialog();
	    dismissEditDialog();
	  }
	  
	  
	}
