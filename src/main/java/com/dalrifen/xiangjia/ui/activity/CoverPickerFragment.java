/*
 * Shows the photos of one album in a three-column grid so that one can be picked as the cover. The
 * album comes from the arguments in onAttach, the views and grid are set up in onCreateView and
 * onViewCreated, and loader 1 starts in onActivityCreated. The adapter and span lookup read the
 * photos list, and each bound tile adds its check view to checkViews. A tap reports the photo
 * through listener and highlights that tile's check view. scheduleRefresh merges redraws through
 * pendingRefresh, which CoverPickerRefreshRunnable clears when it runs.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.ImageViewForUpload;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 相册详情
 */
public class CoverPickerFragment extends Fragment {

	/**
	 * Used as the log tag by CoverPickerAdapter as well.
	 */
	static final String TAG = CoverPickerFragment.class.getSimpleName();

	/**
	 * The key is built from the class name, so newInstance and onAttach must both use this
	 * constant.
	 */
	public static final String EXTRA_ALBUM_KEY = CoverPickerFragment.class
			.getName() + ".extra." + "EXTRA_ALBUM";

	Album album;
	private User user;

	CoverPickerAdapter adapter;
	private RecyclerView recyclerView;
	private Handler handler = new Handler();
	boolean loaded = false;
	private android.support.v7.widget.GridLayoutManager layoutManager;
	/**
	 * Non-null only while a posted refresh has not yet run; CoverPickerRefreshRunnable sets it
	 * back to null.
	 */
	Runnable pendingRefresh = null;

	/**
	 * Raw list of Photo objects; adapter positions index it directly.
	 */
	ArrayList photos = new ArrayList();
	/**
	 * Check views of bound tiles, compared by identity in highlightCheck; scheduleRefresh empties
	 * it.
	 */
	private ArrayList checkViews = new ArrayList();

	/**
	 * Stays null until setListener is called.
	 */
	BundleListener listener = null;

	/**
	 * Loader callbacks for loader id 1; reloadPhotos must use the same id and callbacks.
	 */
	private android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks = new AlbumPhotosLoaderCallbacks(
			this);

	private View emptyView;

	/**
	 * Set to true by CoverPickerServiceCallback on success, before reloadPhotos runs.
	 */
	boolean shouldReload = false;

	private View loadingView;

	public void setListener(BundleListener listener) {
		this.listener = listener;
	}

	public static CoverPickerFragment newInstance(Album album) {
		CoverPickerFragment fragment = new CoverPickerFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_ALBUM_KEY, album);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor to be recreated; use newInstance so the
	 * album argument is set.
	 */
	public CoverPickerFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets the class loader so the Album parcelable can be unmarshalled from the arguments.
		getArguments().setClassLoader(Album.class.getClassLoader());
		// Without this key in the arguments, album is null.
		album = getArguments().getParcelable(EXTRA_ALBUM_KEY);
		// The adapter is built here, before onCreateView and onViewCreated, so it exists when it
		// is set on the list.
		adapter = new CoverPickerAdapter(this);
		user = AccountHelper.getCurrentUser(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three views found here are used later by onViewCreated, showContent and showEmpty,
		// so inflation must finish before those run.
		View root = inflater.inflate(2130903108,
				container, false);
		this.recyclerView = (RecyclerView) root
				.findViewById(R.id.media_pick_photos_album_recycler_view);
		this.emptyView = root.findViewById(R.id.media_pick_grid_view_empty);
		this.loadingView = root.findViewById(R.id.photo_picker_loading_bar);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started in onActivityCreated, after onCreateView has found the views the callbacks may
		// use.
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	public void reloadPhotos() {
		// Unlike initLoader, restartLoader drops the current loader and loads again with the same
		// id and callbacks.
		getLoaderManager().restartLoader(1, null, loaderCallbacks);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The grid has 3 columns; CoverPickerSpanSizeLookup makes the header fill a whole row and
		// each photo one column.
		layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(),
				3);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.setAdapter(this.adapter);
		layoutManager
				.setSpanSizeLookup(new CoverPickerSpanSizeLookup(this));
		// The grid starts with the empty view shown; showContent hides it.
		showEmpty();
	}

	/**
	 * Posts at most one CoverPickerRefreshRunnable at a time; repeated calls while one is pending are merged.
	 * Check views are cleared because each bind adds them again.
	 */
	public void scheduleRefresh() {
		checkViews.clear();
		if (pendingRefresh == null) {
			pendingRefresh = new CoverPickerRefreshRunnable(this);
			// Posting puts the redraw on the handler's thread after the current work, so several
			// calls in one pass redraw once.
			handler.post(pendingRefresh);
		}
		if (loaded) {

		}
	}

	/**
	 * Matches by identity: the given view gets one background and every other tracked check view
	 * gets the other.
	 */
	void highlightCheck(Bundle data, ImageView imageView) {
		if (checkViews.size() > 0) {
			for (int i = 0; i < checkViews.size(); i++) {
				// Identity comparison: a view added twice by repeated binds gets the same
				// background both times.
				if (checkViews.get(i) == imageView) {
					((ImageView) checkViews.get(i))
							.setBackgroundResource(2130837637);
				} else {
					((ImageView) checkViews.get(i))
							.setBackgroundResource(2130837696);
				}
			}
		}
	}

	/**
	 * Builds a square tile a third of the screen wide. For a 1080 px screen: tile 360, check icon
	 * 45, check margin 22.
	 */
	android.support.v7.widget.RecyclerView.ViewHolder createPhotoViewHolder(ViewGroup parent) {
		// The same padding goes on all four sides of the tile container.
		int padding = getActivity().getResources().getDimensionPixelSize(
				2131296346);
		int width = ScreenUtil.getScreenWidth(getActivity()) / 3;
		int checkSize = width / 8;
		// Integer division: with a width of 360, 360 / 8 = 45 and 360 / 16 = 22.
		int checkPadding = width / 16;

		FrameLayout container = new FrameLayout(getActivity());
		ImageView checkView = new ImageView(getActivity());
		FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(
				checkSize, checkSize);
		// The check icon sits in the top right corner, over the image added before it.
		checkParams.gravity = Gravity.TOP | Gravity.RIGHT;
		checkParams.rightMargin = checkPadding;
		checkParams.topMargin = checkPadding;
		// ids 1 and 2 are looked up again by CoverPhotoViewHolder
		checkView.setId(1);
		ImageViewForUpload imageView = new ImageViewForUpload(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
		imageView.setId(2);
		container.addView(imageView);
		// The image is added first, so the check view is drawn above it.
		container.addView(checkView, checkParams);
		container.setPadding(padding, padding, padding, padding);

		CoverPhotoViewHolder vh = new CoverPhotoViewHolder(this, container);

		return vh;
	}

	final android.support.v7.widget.RecyclerView.ViewHolder createHeaderViewHolder(
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(2130903134,
				parent, false);
		// The header holder carries no image, so detach and bind skip it.
		EmptyViewHolder vh = new EmptyViewHolder(this, view);
		return vh;
	}

	/**
	 * Called only for type 1 rows; position is used directly as an index into photos.
	 */
	public void bindPhotoViewHolder(CoverPhotoViewHolder vh, int position) {
		// Position is below photos.size() because the adapter's count is the size of the list.
		Photo photo = (Photo) photos.get(position);
		Logger.debug(TAG, "bindShareImageViewHolder(), state="
				+ recyclerView.getScrollState());
		// The placeholder is set first so a recycled view does not show its previous image while
		// the new one loads. If both URIs are null, the placeholder stays.
		vh.photoImage.setImageResource(2130837751);
		// The thumbnail URI is preferred over the full URI.
		if (photo.getmUriThumb() != null) {
			ImageViewLoader.displayImage(photo.getmUriThumb().toString(), vh.photoImage);
		} else if (photo.getmUri() != null) {
			ImageViewLoader.displayImage(photo.getmUri().toString(), vh.photoImage);
		}

		// The list grows with every bind until scheduleRefresh clears it, so a recycled check view
		// can appear more than once.
		checkViews.add(vh.checkIcon);

		// A new listener on each bind, so a click reports the photo bound at this position.
		vh.photoImage.setOnClickListener(new CoverPhotoClickListener(this, photo,
				vh));
	}

	/**
	 * Hides both the empty and the loading views, leaving only the grid visible.
	 */
	final void showContent() {
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty view and hides the loading bar.
	 */
	private void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		saveReceiver.setListener(null);
	}

	/**
	 * These handlers are created on the thread that constructs the fragment, and their callbacks
	 * run on that thread.
	 */
	private SaveReceiver saveReceiver = new SaveReceiver(new Handler());
	private ResultListener serviceCallback = new CoverPickerServiceCallback(this);

}
