/*
 * Lets the user pick friends to add to an album, and shares the album over WeChat. onAttach reads
 * the album and the signed-in user, then builds a FriendSelectAdapter around a FriendAdapter, and
 * the RecyclerView shows the selecting adapter. Members are fetched through
 * AlbumService.fetchMembers into loadReceiver, and loader 1 is restarted on every resume.
 * deleteSelected passes the adapter's current selection to AlbumService.addMembers behind a
 * progress dialog. Results come back through two SaveReceivers, whose listeners onDestroy clears,
 * and four methods switch which of five state views is visible.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ShareUrls;
import com.dalrifen.xiangjia.util.ToastUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

import java.util.ArrayList;

public class AlbumManageFragment extends Fragment{
	/**
	 * Argument key made from the class name; newInstance stores the album under it and onAttach
	 * reads it back.
	 */
	public static final String EXTRA_ALBUM_KEY = AlbumManageFragment.class.getName() + ".extra." + "EXTRA_ALBUM";
	/**
	 * Adapter set on the RecyclerView; it wraps friendAdapter, and the selection that addMembers
	 * receives is read from it.
	 */
	FriendSelectAdapter listAdapter;
	FriendAdapter friendAdapter;
	User currentUser;
	
	/**
	 * 相册
	 */
	Album album;
	private RecyclerView recyclerView;
	/**
	 * Set to true when loadMembers starts a fetch.
	 */
	boolean isLoading;
	private View deleteButton;
	private View inviteButton;
	private View progressView;
	private View listView;
	private View errorView;
	private View noNetworkView;
	private View emptyStateView;
	/**
	 * Packs the album as a Parcelable and the source code under "from"; onAttach unpacks both.
	 */
	public static AlbumManageFragment newInstance(Album album, int fromSource) {
		AlbumManageFragment fragment = new AlbumManageFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable(EXTRA_ALBUM_KEY, album);
		arguments.putInt("from", fromSource);
		fragment.setArguments(arguments);
		return fragment;
	}

	public AlbumManageFragment() {
	}

	int fromSource;
	/**
	 * Drives loader id 1, which onResume restarts and onDestroy destroys.
	 */
	private LoaderManager.LoaderCallbacks loaderCallbacks = new FriendLoaderCallbacks(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		currentUser = AccountHelper.getCurrentUser(activity);

		// The Bundle needs Album's class loader before it can unmarshal the Album Parcelable.
		getArguments().setClassLoader(Album.class.getClassLoader());

		album = ((Album)getArguments().getParcelable(EXTRA_ALBUM_KEY));

		// With no album or no signed-in user the host activity is asked to finish.
		if ((album == null) || (this.currentUser == null)) {
			getActivity().finish();
		}

		fromSource = getArguments().getInt("from");
		// friendAdapter has to exist first because the selecting adapter is built around it.
		friendAdapter = new FriendAdapter(this, activity);
		listAdapter = new FriendSelectAdapter(this, friendAdapter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_manage_album, container, false);
		deleteButton = rootView.findViewById(R.id.clearSelectButton);
		inviteButton = rootView.findViewById(R.id.inviteFamily);
		recyclerView = ((RecyclerView)rootView.findViewById(R.id.friendListView));
		progressView = rootView.findViewById(R.id.progressBar);
		listView = rootView.findViewById(R.id.loading_view);
		errorView = rootView.findViewById(R.id.error_view);
		noNetworkView = rootView.findViewById(R.id.no_network_view);
		emptyStateView = rootView.findViewById(R.id.empty_view);
		TextView emptyText = (TextView)this.emptyStateView.findViewById(R.id.empty_text_view);
		emptyText.setText(R.string.album_manage_fre_empty_state);
		// The retry button inside the error view is wired to RefreshClickListener.
		this.errorView.findViewById(R.id.defaultErrorButton).setOnClickListener(new RefreshClickListener(this));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// A vertical linear layout is set before the adapter, so rows are laid out one per line.
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(listAdapter);
		this.deleteButton.setOnClickListener(new ClearSelectClickListener(this));
		this.inviteButton.setOnClickListener(new InviteFamilyClickListener(this));
	}
	
	/**
	 * Builds the share link from the album's remote id, puts the title into the subject and the
	 * user's nickname and photo count into the body, and shows a toast when WeChatShare.share
	 * returns false.
	 */
	final void shareAlbum()
	{	
		// Logs an extra event only for users the settings mark as new.
		if (AppSettings.getInstance().isNewUser())
			EventLogger.logEvent("newUser_inviteFamiliesByWeChat");

		User user = AccountHelper.getCurrentUser(getActivity());
		Resources resources = getResources();
		String shareAddress = ShareUrls.buildShareUrl(this.album.getRemoteId());	     		
		String subject = resources.getString(R.string.album_share_subject);
		String description = resources.getString(R.string.album_share_body);
		subject = String.format(subject, new Object[] { this.album.getTitle() });
		description = String.format(description, new Object[] { user.getNickName(), Integer.valueOf(this.album.getPhotoCount()) });
		
		if(!WeChatShare.getInstance(getActivity()).share(subject, description, shareAddress)){
			ToastUtil.getInstance().show(R.string.wxsharefailed);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// restartLoader drops the previous loader's data, so the list is reloaded on every resume.
		getLoaderManager().restartLoader(1, null, this.loaderCallbacks);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The member fetch runs only on a fresh start; when the fragment is rebuilt from saved
		// state it is skipped.
		if (savedInstanceState == null)
			loadMembers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaching both listeners keeps service results that arrive after destruction away from
		// this fragment's callbacks.
		this.deleteReceiver.setListener(null);
		this.loadReceiver.setListener(null);
		getLoaderManager().destroyLoader(1);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.pick_contacts_menu, menu);

		MenuItem shareAction = menu.findItem(R.id.action_share);

		if (shareAction != null) {
			ArrayList selectedFriends = this.listAdapter.getSelectedFriends();
			if (selectedFriends.size() > 0)
				shareAction.setVisible(false);
			else
				shareAction.setVisible(false); }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			deleteSelected();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Receiver for member-fetch results, posted through a Handler bound to the thread that
	 * constructs the fragment.
	 */
	private SaveReceiver loadReceiver = new SaveReceiver(new Handler());
	private ResultListener loadListener = new MembersFetchCallback(this);
	/**
	 * Marks loading, attaches MembersFetchCallback to the receiver, then starts the fetch for the
	 * current user; the listener is attached before the call so an early result is not lost.
	 */
	final void loadMembers() {
		this.isLoading = true;
		this.loadReceiver.setListener(this.loadListener);
		AlbumService.fetchMembers(getActivity(), this.currentUser, this.loadReceiver);
	}
	
	private SaveReceiver deleteReceiver = new SaveReceiver(new Handler());
	private ResultListener deleteListener = new TaskResultCallback(this);
	ProgressDialog progressDialog;
	/**
	 * With an empty selection the activity simply finishes and no service call is made. Otherwise
	 * a dialog that back can cancel but an outside touch cannot is shown, and the selected friends
	 * are sent to AlbumService.addMembers with deleteListener attached.
	 */
	final void deleteSelected() {
		ArrayList selectedFriends = this.listAdapter.getSelectedFriends();

		if (selectedFriends.size() == 0)
		{
			getActivity().finish();
			return;
		}

		this.progressDialog = new ProgressDialog(getActivity());
		this.progressDialog.setMessage(getString(R.string.album_share_saving));
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();

		this.deleteReceiver.setListener(this.deleteListener);
		AlbumService.addMembers(getActivity(), this.currentUser, this.deleteReceiver, this.album, selectedFriends);
	}
	
	/**
	 * Each of these methods shows exactly one of progress, list or error and hides the rest;
	 * hideAll hides all five views.
	 */
	final void showProgress() {
		this.listView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
		this.noNetworkView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.VISIBLE);
		this.emptyStateView.setVisibility(View.GONE);
	}

	final void showList() {
		this.listView.setVisibility(View.VISIBLE);
		this.errorView.setVisibility(View.GONE);
		this.noNetworkView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.GONE);
		this.emptyStateView.setVisibility(View.GONE);
	}

	final void showError() {
		this.listView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.VISIBLE);
		this.noNetworkView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.GONE);
		this.emptyStateView.setVisibility(View.GONE);
	}

	final void hideAll() {
		this.listView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
		this.noNetworkView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.GONE);
		this.emptyStateView.setVisibility(View.GONE);
	}
}
