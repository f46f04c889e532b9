/*
 * Shows an album's photos in a three-column grid and keeps them in step with the server. On attach
 * it clears the album's state and new-photo count, then loadData restarts loader 1 for photos and
 * loader 2 for members. Each loader callback sets its flag and calls postRefresh. Scrolling and
 * pulling start AlbumService.syncAlbum, and SyncCallback reloads when the sync succeeds. The
 * static members and newPhotoMd5s lists are shared by every instance, and the host receives
 * Bundles with the loading state and scroll position through dataCallback.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.CustomerRecyclerView;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.NetworkUtil;

import java.util.ArrayList;

public class AlbumPhotosFragment extends Fragment
{
	private static final String TAG = AlbumPhotosFragment.class.getSimpleName();
	private View contentView;
	CustomerRecyclerView recyclerView;
	GridLayoutManager layoutManager;
	private User currentUser;
	AlbumPhotosAdapter adapter;
	Album album;
	private View loadingView;
	private String fallbackDate;
	private int[] colorIds;
	public static final String EXTRA_ALBUM_KEY = AlbumPhotosFragment.class.getName() + ".extra." + "EXTRA_ALBUM";
	public static final String EXTRA_ALBUM_REMOTE_ID_KEY = AlbumPhotosFragment.class.getName() + ".extra." + "EXTRA_ALBUM_REMOTE_ID";
	private static int[] counters = new int[3];
	int firstPhotoIndex = 0;
	/**
	 * Last state passed to PhotoRecyclerListener; while it is 2, adapter refreshes are deferred
	 * through pendingScrollReload.
	 */
	int scrollState = 0;
	boolean pendingScrollReload = false;
	ArrayList items = new ArrayList();
	/**
	 * Static and shared across instances; onDestroy clears and nulls it, and onCreate and
	 * MemberLoaderCallbacks recreate it when null.
	 */
	static ArrayList members = new ArrayList();
	private Handler handler = new Handler();
	/**
	 * Vertical offset summed by PhotoScrollListener and reset to 0 when the list cannot scroll up;
	 * onResume reports it to the host.
	 */
	int scrollY;
	/**
	 * Created once on first use and reused by every later postRefresh.
	 */
	Runnable refreshTask = null;
	int lastScrollY = 0;
	/**
	 * Receives Bundles keyed data_on_loaded, data_scroll_yaxis and view_* from this fragment and
	 * its scroll listener.
	 */
	ShareResultListener dataCallback = null;
	/**
	 * Static list of MD5s for newly synced photos; AlbumPhotoItemsLoaderCallbacks groups matching photos
	 * together at the top of the grid.
	 */
	public static ArrayList<String> newPhotoMd5s = new ArrayList<String>();

	public AlbumPhotosFragment()
	{
	}

	public void setDataCallback(ShareResultListener dataCallback)
	{
		this.dataCallback = dataCallback;
	}

	public static ArrayList getMembers()
	{
		return members;
	}

	public static AlbumPhotosFragment newInstance(Album album)
	{
		AlbumPhotosFragment fragment = new AlbumPhotosFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable(EXTRA_ALBUM_KEY, album);

		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Posts the shared refresh task to the main handler; the member loader callback calls it after
	 * each load.
	 */
	final void postRefresh()
	{
		if (refreshTask == null)
		{
			refreshTask = new PhotoRefreshTask(this);
		}
		handler.post(refreshTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained instance keeps its fields, such as scrollY and the flags, across activity
		// recreation.
		setRetainInstance(true);
		if (members == null)
		{
			members = new ArrayList();
		}
		// Paired with unregisterListener in onDestroy.
		AlbumActions.registerListener(this.albumListener);
		// The shared MD5 list is emptied, so photos from an earlier session are not grouped as
		// new.
		newPhotoMd5s.clear();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		colorIds = new int[]{R.color.cover_bg1, R.color.cover_bg2, R.color.cover_bg3, R.color.cover_bg4, R.color.cover_bg5, R.color.cover_bg6, R.color.cover_bg7, R.color.cover_bg8, R.color.cover_bg9};
		getArguments().setClassLoader(Album.class.getClassLoader());
		album = ((Album) getArguments().getParcelable(EXTRA_ALBUM_KEY));

		if (album == null)
		{
			getActivity().finish();
			return;
		}
		boolean needUpdate = false;
		// Resets a state of 1 to 0 and a positive new-photo count to 0; if either changed,
		// updateAlbum is called once.
		if (album.getState() == 1)
		{
			
			album.setState(0);
			needUpdate = true;
		}
		if (album.getNewPhotoCount() > 0)
		{
			
			album.setNewPhotoCount(0);
			needUpdate = true;
		}
		if(needUpdate){AlbumActions.updateAlbum(album, 2);}
		currentUser = AccountHelper.getCurrentUser(activity);
	}

	boolean photosLoaded = false;
	LoaderManager.LoaderCallbacks photoLoaderCallbacks = new AlbumPhotoItemsLoaderCallbacks(this);
	boolean membersLoaded = false;
	private LoaderManager.LoaderCallbacks memberLoaderCallbacks = new MemberLoaderCallbacks(this);

	boolean syncDone = false;
	private SaveReceiver saveReceiver = new SaveReceiver(handler);
	private ResultListener syncListener = new SyncCallback(this);
	boolean syncInProgress = false;

	final void startSync()
	{
		// A sync starts only with a network, while the fragment is added and not detached, and
		// when none is running; SyncCallback clears syncInProgress after a successful result.
		if ((NetworkUtil.isNetworkAvailable(getActivity())) && (!isDetached()) && (isAdded()) && (!syncInProgress))
		{
			syncInProgress = true;
			try
			{
				this.syncDone = false;
				this.saveReceiver.setListener(this.syncListener);
				AlbumService.syncAlbum(getActivity(), currentUser, saveReceiver, album);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_photos, container, false);
		recyclerView = (CustomerRecyclerView) view.findViewById(R.id.list);
		contentView = view.findViewById(R.id.content_container);
		loadingView = view.findViewById(R.id.loading_view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		adapter = new AlbumPhotosAdapter(this);
		// Three spans per row; AlbumPhotosSpanSizeLookup decides how many spans each item takes.
		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		this.layoutManager.setSpanSizeLookup(new AlbumPhotosSpanSizeLookup(this));
		recyclerView.setOnScrollListener(new PhotoScrollListener(this));
		recyclerView.setRecyclerViewListener(new PhotoRecyclerListener(this));
		// The loading view stays up until showContent swaps it for the content.
		showLoading();
		loadData();
	}

	/**
	 * Below API 14 a positive scrollY counts as "can scroll up"; otherwise ViewCompat is asked
	 * about scrolling in the negative, upward, direction.
	 */
	boolean canScrollUp(RecyclerView listView)
	{
		if (Build.VERSION.SDK_INT < 14)
		{
			if (listView.getScrollY() > 0)
			{
				return true;
			}
			return false;
		}

		return android.support.v4.view.ViewCompat.canScrollVertically(listView, -1);
	}

	/**
	 * Volatile, so a true written on another thread is seen by onResume, which clears it and
	 * reloads.
	 */
	volatile boolean needsReload = false;
	private AlbumEventListener albumListener = new AlbumPhotosChangeListener(this);

	@Override
	public void onResume()
	{
		super.onResume();
		// The host receives the saved scroll offset each time the fragment resumes.
		if (dataCallback != null)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("data_scroll_yaxis", scrollY);
			dataCallback.onResult(bundle);
		}
		// An album whose state is 2 closes the screen instead of reloading.
		if (album.getState() == 2)
		{
			getActivity().finish();
		}
		else if (needsReload)
		{
			needsReload = false;
			loadData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// formatDate returns null for non-date input until this has run.
		loadFallbackDate(getActivity());
	}

	final void loadData()
	{
		// Loaders are not touched unless the fragment is added, attached and has an album.
		if ((!isAdded()) || (isDetached()) || (album == null))
		{
			return;
		}
		// Each flag is reset before its loader restarts and is set again by that loader's
		// callback. Loader ids 1 (photos) and 2 (members) must match onDestroy and
		// AlbumPhotosChangeListener.
		this.photosLoaded = false;
		getLoaderManager().restartLoader(1, null, this.photoLoaderCallbacks);
		this.membersLoaded = false;
		getLoaderManager().restartLoader(2, null, this.memberLoaderCallbacks);
	}

	private void loadFallbackDate(Context context)
	{
		this.fallbackDate = context.getResources().getString(R.string.general_timestamp);
	}

	// Turns "year-month-day" into a Chinese date; other non-empty input yields the fallback text.
	String formatDate(String timestamp)
	{
		// Null and empty input are returned unchanged; leading zeros are dropped because
		// Integer.valueOf("07") is 7, and a non-numeric part throws NumberFormatException.
		String date = timestamp;
		if (date != null && date.length() > 0)
		{
			String[] segments = date.split("-");
			if (segments == null || segments.length != 3)
			{
				date = fallbackDate;
			}
			else
			{
				int year = Integer.valueOf(segments[0]);
				int month = Integer.valueOf(segments[1]);
				int day = Integer.valueOf(segments[2]);
				date = year + "年" + month + "月" + day + "日";
			}
		}
		return date;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Stop listening for data changes.
		this.saveReceiver.setListener(null);
		// Same loader ids as loadData.
		getLoaderManager().destroyLoader(1);
		getLoaderManager().destroyLoader(2);

		if (items != null)
		{
			items.clear();
		}
		items = null;
		// members is static, so clearing it also empties the list that any other instance or
		// getMembers caller holds.
		if (members != null)
		{
			members.clear();
		}
		members = null;
		AlbumActions.unregisterListener(this.albumListener);
	}

	final void showContent()
	{
		// The host is told the data finished loading.
		this.loadingView.setVisibility(View.GONE);
		this.contentView.setVisibility(View.VISIBLE);

		if (dataCallback != null)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("data_on_loaded", true);
			dataCallback.onResult(bundle);
		}
	}

	private void showLoading()
	{
		this.loadingView.setVisibility(View.VISIBLE);
		this.contentView.setVisibility(View.GONE);

		if (dataCallback != null)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("data_on_loaded", false);
			dataCallback.onResult(bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// For that request code with RESULT_OK, an "index-hint" extra is read; a missing extra
		// gives -1 and no scroll, and an index of 5 scrolls to position 8.
		if ((requestCode == 32896) && (resultCode == Activity.RESULT_OK))
		{
			int index = intent.getIntExtra("index-hint", -1);
			if ((index >= 0) && (this.recyclerView != null))
				this.recyclerView.scrollToPosition(3 + index);
		}
	}
}
