/*
 * Shows the current user's albums in a grid and keeps them in step with local storage and the
 * server. onViewCreated builds the views and restarts loaders for albums, photos and the friend
 * count. onResume starts album and friend sync through AlbumService, and each sync reports back
 * through a SaveReceiver bound to a result listener. Helper classes in this package read and write
 * the package-private fields directly; FriendCountLoaderCallbacks, for example, stores the count
 * and calls notifyDataChanged. Scroll offset, friend count and loading status go to an optional
 * PhotoActionListener as small Bundles. onDestroy undoes the registrations and loaders set up
 * earlier.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.listener.OnIndexListener;
import com.dalrifen.xiangjia.ui.widget.CustomerRecyclerView;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class AlbumListFragment extends  Fragment implements OnIndexListener{
	
	/**
	 * The helper listeners and loader callbacks in this package also use this as their log tag.
	 */
	static final String TAG = AlbumListFragment.class.getSimpleName();
	
	/**
	 * Builds a namespaced key, e.g.
	 * "com.dalrifen.xiangjia.ui.activity.AlbumListFragment.extra.EXTRA_SYNC".
	 */
	public static final String EXTRA_SYNC = AlbumListFragment.class.getName()
			+ ".extra." + "EXTRA_SYNC";
	
	/**
	 * Static, so every instance shares it. onAttach overwrites it, and the friend-count loader and
	 * both sync calls read it.
	 */
	static User currentUser;
	
	/**
	 * Public static flag. When refreshRequested is not set, onResume reloads from the database and
	 * then clears this flag.
	 */
	public static boolean needsReload = false;

	/**
	 * Package-private so AlbumDelayedRefreshRunnable can end the refresh state.
	 */
	CustomerRecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	AlbumListAdapter adapter;
	private View contentView, loadingView, emptyView;
	/**
	 * Emptied in onDestroy together with photoMap.
	 */
	List albums =new ArrayList();
	/**
	 * Set by onIndexSelected and never below 0.
	 */
	int totalCount = 0;
	
	/**
	 * Optional. Every push checks it for null first, so a host that never sets it simply gets no
	 * updates.
	 */
	PhotoActionListener dataListener = null;
	
	public void setDataListener(PhotoActionListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * Running sum of the dy values seen by AlbumListScrollListener; scrolls of 120 then -40 leave
	 * 80. It is reported under "data_scroll_yaxis".
	 */
	int scrollY;
	boolean albumsLoaded = false;	
	/**
	 * Creates the fragment with an empty arguments Bundle.
	 */
	public static AlbumListFragment newInstance() {
		AlbumListFragment f = new AlbumListFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	/**
	 * Switches to the content view, then posts the refresh runnable instead of running it
	 * directly, so the redraw happens on a later pass of the handler's looper. The runnable is
	 * created once and reused. showContent touches the views made in onCreateView, so this must
	 * not run before the view exists.
	 */
	final void notifyDataChanged() {
		Logger.debug(TAG, "batchNotifyDataSetChanged()");
		showContent();
		if (refreshRunnable == null) {
			refreshRunnable = new NotifyDataSetChangedRunnable(this);
		}
		handler.post(refreshRunnable);

	}	 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets the shared user before onCreate, so the loaders and syncs started later see it.
		currentUser = AccountHelper.getCurrentUser(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained fragment survives configuration changes, so onDestroy runs only when it is
		// really gone. This matches the single listener registration below.
		setRetainInstance(true);
		
		AlbumActions.addListener(albumChangeListener);
		FriendChangeReceiver.addListener(friendInfoListener);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_album_list, container,
				false);
		recyclerView = (CustomerRecyclerView) view
				.findViewById(R.id.recycler_view);

		contentView = view.findViewById(R.id.content_view);
		loadingView = view.findViewById(R.id.loading_view);
		emptyView = view.findViewById(R.id.empty_view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(TAG, "onViewCreated");
		// A new adapter and grid manager are made each time the view is created. The column count
		// comes from resources, so it can differ by screen configuration.
		adapter = new AlbumListAdapter(this);
		final int colNum = getResources().getInteger(
				R.integer.album_list_column_count);
		layoutManager = new GridLayoutManager(
				getActivity(), colNum);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new AlbumListScrollListener(this));
		recyclerView.setRecyclerViewListener(new AlbumListRecyclerListener(this));
		recyclerView.setOnClickListener(new AlbumListClickListener(this));
		// The loading view stays up until showContent runs, either from a refresh or from the
		// offline sync path.
		showLoading();

		loadFromDatabase();
	}	 

	
	/**
	 * Restarts the album, photo and friend-count loaders under ids 1, 3 and 4. onDestroy destroys
	 * the same ids, so a new loader needs a matching id in both places. Each loaded flag is
	 * cleared just before its loader restarts. The method returns early when the fragment is
	 * detached or not added, because getLoaderManager needs an attached fragment.
	 */
	final void loadFromDatabase() {
		Logger.debug(TAG, "loadFromDatabase()");

		if (isDetached() || !isAdded()) {
			return;
		}

		albumsLoaded = false;
		getLoaderManager().restartLoader(
				1, null, albumLoaderCallbacks);

		photosLoaded = false;
		getLoaderManager().restartLoader(
				3, null,
				photoLoaderCallbacks);


		friendsLoaded = false;
		getLoaderManager().restartLoader(
				4, null, friendLoaderCallbacks);

	}

	LoaderManager.LoaderCallbacks albumLoaderCallbacks = new AlbumListLoaderCallbacks(
			this);

	boolean photosLoaded = false;
	boolean photosChanged;
	HashMap photoMap = new HashMap();
	LoaderManager.LoaderCallbacks photoLoaderCallbacks = new AlbumListPhotoLoaderCallbacks(this);


	int friendCount = 0;
	boolean friendsLoaded = false;
	/**
	 * Loader id 4. Its callbacks fill friendCount and friendsLoaded, then redraw.
	 */
	LoaderManager.LoaderCallbacks friendLoaderCallbacks = new FriendCountLoaderCallbacks(this);



	/**
	 * Created together with the fragment, so it posts to the looper of the thread that built the
	 * fragment. Every refresh runnable goes through it.
	 */
	Handler handler = new Handler();
	Runnable refreshRunnable = null;

	/**
	 * All three SaveReceivers share this handler, and onDestroy sets each one's listener to null.
	 */
	SaveReceiver syncSaveReceiver = new SaveReceiver(handler);
	ResultListener syncCallback = new AlbumSyncCallback(this);


	/**
	 * Called from onResume and when a scroll gesture on the recycler view starts. Online and
	 * attached: clears both pending flags, binds each receiver to its result listener, and starts
	 * the album sync and then the friend sync. An exception from either is printed and the
	 * remaining steps are skipped. Online but not attached: only the refresh state is ended, after
	 * 500 ms. Offline: shows the content at once and posts the offline runnable after 500 ms.
	 */
	final void syncFromNetwork() {
		
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (!isDetached() && isAdded()) {
				try {
					albumSyncPending = false;
					albumSaveReceiver.setListener(albumResultListener);
					AlbumService.startAlbumSync(getActivity(), currentUser,
							albumSaveReceiver);

					friendSyncPending = false;
					friendSaveReceiver.setListener(friendResultListener);
					AlbumService.startFriendSync(getActivity(), currentUser,
							friendSaveReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (recyclerView != null) {
					recyclerView.postDelayed(new AlbumDelayedRefreshRunnable(this),
							500);
				}
			}
		} else {
			showContent();
			
			if (recyclerView != null) {
				recyclerView.postDelayed(new AlbumOfflineRefreshRunnable(this),
						500);
			}
		}
	}
	

	boolean friendSyncPending = false;

	private SaveReceiver friendSaveReceiver = new SaveReceiver(
			handler);

	private ResultListener friendResultListener = new FriendResultListener(
			this);

	boolean albumSyncPending = false;
	private SaveReceiver albumSaveReceiver = new SaveReceiver(
			handler);

	private ResultListener albumResultListener = new AlbumResultListener(
			this);
	


	/**
	 * Stops the adapter's slideshows. The adapter stays null only if no view was ever created.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (adapter != null) {
			adapter.stopSlideshows();
		}
	}

	/**
	 * Volatile, so a write from another thread is seen here. onResume checks it and clears it
	 * before reloading.
	 */
	volatile boolean refreshRequested = false;

	/**
	 * Starts a network sync first, then pushes the saved friend count and scroll offset so the
	 * host can restore its display. It then picks one refresh path. refreshRequested wins over
	 * needsReload, so with both set the database reloads once and needsReload stays set until the
	 * next resume. With neither set, it only redraws.
	 */
	@Override
	public void onResume() {
		syncFromNetwork();
		
		super.onResume();
		if(dataListener!=null){
			Bundle bundle = new Bundle();
			bundle.putInt("data_friend_count", friendCount);
			bundle.putInt("data_scroll_yaxis", scrollY);
			dataListener.onDataChanged(bundle);
			
		}
		if (refreshRequested) {
			refreshRequested = false;
			loadFromDatabase();
		} else if (AlbumListFragment.needsReload) {
			loadFromDatabase();
			AlbumListFragment.needsReload = false;
		} else {
			notifyDataChanged();
		}
		Logger.info("AlbumListFragment", "ListNotify");
		if (refreshRunnable == null  ) {
			Logger.info("AlbumListFragment", "ListNotify2");
			
			refreshRunnable = new NotifyDataSetChangedRunnable(this);
		}
		// The refresh runnable is posted here whichever branch ran above.
		handler.post(refreshRunnable);

	}

	/**
	 * Reverses onCreate and the loads: removes both change listeners, unbinds all three receivers,
	 * destroys loaders 1, 3 and 4, and empties the album and photo data.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		AlbumActions.removeListener(albumChangeListener);
		FriendChangeReceiver.removeListener(friendInfoListener);
		albumSaveReceiver.setListener(null);
		friendSaveReceiver.setListener(null);
		syncSaveReceiver.setListener(null);

		getLoaderManager().destroyLoader(
				1);
		getLoaderManager().destroyLoader(
				3);

		getLoaderManager().destroyLoader(
				4);

		albums.clear();
		photoMap.clear();
	}
	     

	/**
	 * Shows only the content view and sends "data_on_loaded" as true. showLoading below does the
	 * reverse. After either call, exactly one of the three views is visible.
	 */
	final void showContent() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		if (dataListener!=null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("data_on_loaded",true);
			
			dataListener.onDataChanged(bundle);
			
		}
		
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if (dataListener!=null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("data_on_loaded",false);
			
			dataListener.onDataChanged(bundle);
			
		}
	}
    /**
     * Registered with AlbumActions in onCreate and removed in onDestroy.
     */
    private AlbumEventListener albumChangeListener = new AlbumChangeListener(
			this);


	/**
	 * Registered with FriendChangeReceiver in onCreate and removed in onDestroy.
	 */
	private FriendChangeListener friendInfoListener = new FriendInfoListener(
			this);


	HashMap memberMap = new HashMap();
	LoaderManager.LoaderCallbacks memberMapLoaderCallbacks = new MemberMapLoaderCallbacks(this);
	/**
	 * Negative counts are clamped, so -1 becomes 0 and 7 stays 7. The list is then redrawn.
	 */
	@Override
	public void onIndexSelected(int count) {
		Logger.info("LDF"," totalCount " + count);
		if (count < 0) {
			totalCount = 0;
		}
		else 
			totalCount = count;
		notifyDataChanged();
			
	}

	
	
}
