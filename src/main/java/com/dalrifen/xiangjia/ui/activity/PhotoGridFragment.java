/*
 * Shows one album's photos in a three-column grid with a full-width add row at position 0. Photo
 * selection goes through a PhotoSelectionListener, which the host must set before items are bound.
 * onAttach reads the album from the fragment arguments. A loader started in onActivityCreated
 * fills the shared photos list, and its callbacks then set loaded, post a refresh and show the
 * selection bar. The adapter, span lookup and view holders all read this photos list and call back
 * here to build and bind cells, so adapter position i is index i in photos.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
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

////////////////////////////////////////////////////////////////////////////////
// PhotoGridFragment
////////////////////////////////////////////////////////////////////////////////

public class PhotoGridFragment extends Fragment {

	private RecyclerView recyclerView;

	private View emptyView;

	private View loadingView;


	private Handler handler = new Handler();



	boolean loaded = false;

	Runnable pendingReload = null;

	/**
	 * Backing list for the adapter; index 0 is the header slot and photos start at index 1, so its
	 * size counts the header.
	 */
	ArrayList photos = new ArrayList<Photo>();


	/**
	 * Must be set before any cell is bound, because updateSelectionBackground calls it without a
	 * null check.
	 */
	PhotoSelectionListener listener = null;

	public void setListener(PhotoSelectionListener listener) {
		this.listener = listener;
	}

	static final String TAG = PhotoGridFragment.class.getSimpleName();

	public static final String ALBUM_EXTRA_KEY = PhotoGridFragment.class
			.getName() + ".extra." + "EXTRA_ALBUM";

	private static int[] reservedSlots = new int[3];

	Album album;



	PhotoGridAdapter adapter;

	/**
	 * Stores the album in the arguments Bundle so that onAttach can read it back, including after
	 * the fragment is recreated.
	 */
	public static PhotoGridFragment newInstance(Album album) {
		PhotoGridFragment fragment = new PhotoGridFragment();
		Bundle args = new Bundle();
		args.putParcelable(PhotoGridFragment.ALBUM_EXTRA_KEY, album);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets the class loader before the Parcelable album is read, so that Album can be resolved
		// while unparcelling.
		getArguments().setClassLoader(Album.class.getClassLoader());
		resourceIds = new int[] { 2131230811, 2131230812, 2131230813,
				2131230814, 2131230815, 2131230816, 2131230817, 2131230818,
				2131230819 };
		album = getArguments().getParcelable(ALBUM_EXTRA_KEY);
		adapter = new PhotoGridAdapter(this);
		user = AccountHelper.getCurrentUser(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View loPhoto = inflater.inflate(R.layout.fragment_photo_grid, container,
				false);
		recyclerView = (RecyclerView) loPhoto.findViewById(R.id.recyclerView);
		emptyView = loPhoto.findViewById(R.id.emptyView);
		loadingView = loPhoto.findViewById(R.id.loading_view);
		return loPhoto;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 1 is shared with reloadPhotos, and initLoader reuses an existing loader with
		// that id instead of starting over.
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	public void reloadPhotos() {
		// Discards the current loader for id 1 and runs a fresh query, whose result again arrives
		// in the loader callbacks.
		getLoaderManager().restartLoader(1, null, loaderCallbacks);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Three columns, matching createPhotoViewHolder, which makes each cell a third of the
		// screen width.
		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		layoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(this));
		// The empty view shows and the loading view stays hidden until onSelectionReady swaps
		// them.
		showEmptyView();
	}

	public void scheduleRefresh() {
		// Posts at most one refresh at a time; further calls do nothing while pendingReload is
		// still set.
		if (pendingReload == null) {
			pendingReload = new PhotoGridRefreshRunnable(this);
			handler.post(pendingReload);
		}
		if (loaded) {
		}
	}

	RecyclerView.ViewHolder createPhotoViewHolder(
			ViewGroup parent) {
		int scrollBarWidth = getActivity().getResources().getDimensionPixelSize(
				R.dimen.photo_manager_item_padding);
		// E.g. a 1080 px wide screen gives 360 px images and a 45 px tick (360/8), inset 22 px
		// (360/16 with integer division) from the top-right corner.
		int imageSize = ScreenUtil.getScreenWidth(getActivity()) / 3;
		int marginTop = imageSize / 16;
		int selectSize = imageSize / 8;
		FrameLayout container = new FrameLayout(getActivity());
		ImageView imageSelected = new ImageView(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				selectSize, selectSize);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.rightMargin = marginTop;
		params.topMargin = marginTop;
		// Ids 1 and 2 are the ones PhotoViewHolder looks up with findViewById, so both places must
		// change together.
		imageSelected.setId(1);
		ImageView imageView = new ImageViewForUpload(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
		imageView.setId(2);
		container.addView(imageView);
		// The tick is added after the image so it draws on top.
		container.addView(imageSelected, params);
		container.setPadding(scrollBarWidth, scrollBarWidth, scrollBarWidth,
				scrollBarWidth);
		return new PhotoViewHolder(this, container);
	}

	final RecyclerView.ViewHolder createAddViewHolder(ViewGroup container) {
		View rootView = LayoutInflater.from(container.getContext()).inflate(
				R.layout.item_photomanager_addview, container, false);
		return new AddViewHolder(this, rootView);
	}

	public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
		// Position maps directly into photos; position 0 never reaches this method because it is
		// the header type.
		Photo image = (Photo) photos.get(position);
		Logger.debug(TAG, "bindShareImageViewHolder(), state" + "="
				+ recyclerView.getScrollState());
		// Resets a recycled cell to black so the previous photo does not show while the new one
		// loads.
		holder.thumbnailView.setImageResource(R.drawable.black);
		// Uses the thumbnail URI first and falls back to the full image URI; with neither, the
		// cell stays black.
		if(image.getmUriThumb()!=null){
			ImageViewLoader.load(image.getmUriThumb().toString(),
					holder.thumbnailView);
		}else if(image.getmUri()!=null){
			ImageViewLoader.load(image.getmUri().toString(),
					holder.thumbnailView);
		}
		Bundle imageBundle = new Bundle();
		imageBundle.putParcelable("data_uriimage", image);
		updateSelectionBackground(imageBundle, holder.selectView);
		// A new listener is attached on each bind so a tap acts on the photo now held by this
		// recycled holder.
		holder.thumbnailView.setOnClickListener(new PhotoClickListener(this, image,
				holder));
	}

	void updateSelectionBackground(Bundle imageData,
			ImageView selectView) {
		if (listener.isSelected(imageData)) {
			selectView.setBackgroundResource(R.drawable.yes);
		} else {
			selectView.setBackgroundResource(R.drawable.no);
		}
	}

	private User user;

	private LoaderManager.LoaderCallbacks loaderCallbacks = new PhotoLoaderCallbacks(this);

	private GridLayoutManager layoutManager;

	boolean needsRefresh = false;

	/* package */final void onSelectionReady() {
		// Called after a load or a select-all: hides the empty view, shows the loading view and
		// asks the host to show its selection bar.
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		listener.showSelectionBar();
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	private SaveReceiver saveReceiver = new SaveReceiver(
			new Handler());

	@Override
	public void onDestroy() {
		super.onDestroy();
		saveReceiver.setListener(null);
	}

	private int[] resourceIds;

	public void selectAll(boolean reselect) {
		// The first item is the header, so it does not count.
		int selectionLimit = photos.size() - 1;
		// Does nothing when the list holds at most the header, e.g. a size of 1 gives a limit of
		// 0.
		if (selectionLimit <= 0) {
			return;
		}
		// true selects every photo after the header; false clears the selection by passing a null
		// list.
		if(reselect){
			listener.setSelection(photos);
		}else{
			listener.setSelection(null);
		}
		// Posts a refresh, then shows the selection bar.
		scheduleRefresh();
		onSelectionReady();
	}

	private ResultListener serviceListener = new ServiceEventListener(this);

}
