/*
 * Runs the photo selection page of an album. onCreate builds the selection manager, presenter and
 * pager, binds them to the album's media set and seeds item positions; onResume attaches the
 * layout and the action bar views. Taps from SelectPageListener change the selection through
 * SelectionManager, keeping each group's title entry in step with its photos, and changes with a
 * path refresh the bottom-bar count. The selection can be opened in PhotoPage, whose result is
 * merged back in onStateResult, or uploaded, which hands file paths to UpLoadActivity and finishes
 * the activity. Photo selections are read through getSelectedItems, which drops title entries.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.ActivityState;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.data.AlbumMediaSet;
import com.dalrifen.xiangjia.data.SyncListener;
import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.TitleItem;
import com.dalrifen.xiangjia.data.ItemAdapter;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.SelectionListener;
import com.dalrifen.xiangjia.ui.SelectionManager;
import com.dalrifen.xiangjia.ui.SelectionPager;
import com.dalrifen.xiangjia.ui.SelectionPresenter;
import com.dalrifen.xiangjia.ui.SlotView;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.UpLoadActivity;
import com.dalrifen.xiangjia.ui.widget.ActionBarController;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.ui.widget.LoadingDialog;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.MathUtil;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class SelectPageState extends ActivityState implements SyncListener,
		SelectionListener {

	Context appContext;
	SlotView slotView;
	private MediaPath mediaPath;
	private int openAction;

	SelectionPager pager;

	protected SelectionManager selectionManager;
	SelectionPresenter selectionPresenter;
	LoadingDialog progressOverlay;
	/**
	 * Member list from the "album_menber" extra; more than one entry shows the select-all area in
	 * initViews.
	 */
	ArrayList members;
	Album album;
	private TextView selectedCountView;

	private Button closeButton;
	private RelativeLayout selectAllLayout;
	private TextView selectAllText;
	private RelativeLayout helpLayout;
	private CheckBox notifyCheckBox;
	TextView uploadText;
	private ImageView hintImage;
	/**
	 * Last result of getSelectedItems, refreshed by refreshSelectedCount.
	 */
	HashMap selectedItems;
	ItemAdapter itemAdapter;
	MediaSet mediaSet;

	/**
	 * Depth of the draw translation in SelectPageLayout, 0.3 converted through MathUtil.toPixels
	 * in onCreate.
	 */
	float scaleFactor;

	View popupContent;
	PopupWindow popupWindow;

	/**
	 * True between onResume and onPause.
	 */
	boolean active = false;
	int topOffset;
	int listHeight;
	int listWidth;

	private int indexHint = 0;
	/**
	 * Appended to the storage directory to name the file broadcast for media scanning when request
	 * 4 returns OK.
	 */
	public static String scanFileSuffix = null;

	Future secondaryLoader = null;
	private Dialog confirmDialog;

	private ProgressDialog progressDialog;
	private SaveReceiver saveReceiver;
	private Future dataLoader;
	/**
	 * Created at field initialisation, before onCreate, because initPresenters adds slotView and
	 * pager to it.
	 */
	private RenderComponent layoutHelper = new SelectPageLayout(this);
	View.OnClickListener uploadClickListener = new UploadClickListener(this);
	View.OnClickListener clearClickListener = new SelectPageCloseListener(this);
	View.OnClickListener openSelectionClickListener = new OpenSelectionClickListener(this);

	@Override
	protected void onBackPressed() {
		// Positions are saved before leaving, as in OpenSelectionClickListener, so the cache holds
		// where items were last shown.
		pager.savePositions(ThumbnailCache.getInstance(activity));
		super.onBackPressed();
	}

	public void onItemClick(int index) {

		// A slot whose item has not loaded yet gives null, and the tap is dropped.
		MediaItem mediaItem = this.itemAdapter.getItem(index);
		if (mediaItem == null) {
			Logger.d("SelectPage", "item not ready yet, ignore the click");
			return;
		}
		MediaPath mediaPath = mediaItem.getPath();
		MediaPath parentPath = mediaPath.getParent();
		int albumHash = mediaSet.hashCode();
		// The group's title entry is found by a path built from the parent object's hash plus the
		// media set's hash.
		String titleSelectedPath = "/local/image/title/"
				+ String.valueOf(parentPath.getObject().hashCode() + albumHash);
		MediaPath titlePath = MediaPath.fromString(titleSelectedPath);
		String titleSelectedIndex = this.selectionManager
				.getKey(titlePath);

		// The key is the slot index as a string, which EntryKeyComparator later parses to sort the
		// selection.
		this.selectionManager.toggle(String.valueOf(index), mediaPath);
		if (!this.selectionManager.isItemSelected(mediaPath)) {
			// 不选中图片时，如果标题已经选中，则取消标题的选中状态
			if (this.selectionManager.isItemSelected(titlePath)) {
				this.selectionManager.toggle(titleSelectedIndex,
						titlePath);
			}
		} else {
			// 如果这个相册中的相片都已经被选中，并且标题栏未选中，选中它
			if (this.selectionManager.isItemSelected(mediaPath)
					&& isAlbumFullySelected(titlePath)
					&& !this.selectionManager.isItemSelected(titlePath)) {
				this.selectionManager.toggle(titleSelectedIndex, titlePath);
			}
		}
		// Redraws so the photo and its title show their new states together.
		this.pager.invalidate();
	}

	private boolean isAlbumFullySelected(MediaPath albumPath) {
		// The path's object must be a TitleItem; its group id names the photos checked below. An
		// empty group counts as fully selected.
		String groupId = ((TitleItem) (albumPath.getObject())).getGroupId();
		ArrayList groupItems = this.itemAdapter.getGroupItems(groupId);
		Iterator iterator = groupItems.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return true;
			}
			MediaItem mediaItem = (MediaItem) iterator.next();
			MediaPath itemPath = mediaItem.getPath();
			if (!this.selectionManager.isItemSelected(itemPath)) {
				return false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle data, Bundle storedState) {
		this.scaleFactor = MathUtil.toPixels(0.3F);
		this.appContext = GalleryAppImpl.getAppContext();
		this.saveReceiver = new SaveReceiver(new Handler());
		// initPresenters must run first: loadMediaSet hands the media set to selectionManager and
		// the adapter to pager, and restoreSelection sets the pager's position provider.
		initPresenters();
		loadMediaSet(data);
		restoreSelection(data);

		// Runs after loadMediaSet has given the manager its source media set.
		if (data.getBoolean("auto-select-all")) {
			this.selectionManager.selectAll();
		}
		this.selectionManager.setAutoLeaveMode(false);
		selectionManager.enterSelectionMode();

		// Upload results arrive through this handler, bound to the activity's render root.
		this.uploadHandler = new UploadHandler(this, this.activity.getRenderRoot());
	}

	String buildClusterPath(ArrayList selectedItems) {

		StringBuilder sBuilder = new StringBuilder();
		// Example: paths /a/1 and /a/2 give "/cluster/{/a/1,/a/2,}/mytime/single/", keeping the
		// trailing comma; an empty list gives "/cluster/{}/mytime/single/".
		sBuilder.append("/cluster/{");
		Iterator iterator = selectedItems.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				sBuilder.append("}/mytime/single/");
				return sBuilder.toString();
			}
			MediaPath path = (MediaPath) iterator.next();
			sBuilder.append(path.toString() + ",");
		}
	}

	final void returnToAlbum() {
		// Leaves through onBackPressed, so pager positions are saved, then shows the album.
		onBackPressed();
		AlbumActions.showAlbum(album, 1, null);

	}

	final void uploadSelected() {
		// When the notify box is ticked, the album's remote id is added to the "remotids" set in
		// the "notifyfamily" preferences.
		if (this.notifyCheckBox.isChecked()) {
			SharedPreferences shared = this.appContext.getSharedPreferences(
					"notifyfamily", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			// The stored set is copied before adding, because Android forbids changing the
			// instance returned by getStringSet.
			Set<String> set = new HashSet<String>(shared.getStringSet("remotids", new HashSet<String>()));
			set.add(album.getRemoteId());
			edit.putStringSet("remotids", set);
			edit.commit();
		}
		ArrayList<String> filePaths = new ArrayList<String>(0);
		Map selection = getSelectedItems();
		if (selection != null && selection.size() != 0) {
			Iterator iterator = selection.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				MediaPath path = (MediaPath) entry.getValue();
				// Each selected path is expected to hold a LocalImage. Paths with a null object
				// are skipped, so filePaths can be shorter than the selection.
				LocalImage mediaObject = (LocalImage) path.getObject();
				if (mediaObject == null) {
					continue;
				}

				filePaths.add(mediaObject.getFilePath());
			}
			// The upload button is disabled here; UploadHandler re-enables it on its result
			// messages.
			this.uploadText.setEnabled(false);
			Intent intent = new Intent(this.activity,
					UpLoadActivity.class);
			intent.putExtra("album", this.album);
			intent.putStringArrayListExtra("paths", filePaths);
			Context context = this.activity;
			context.startActivity(intent);
			Logger.e("DeviceInfo", "" + getDeviceInfoJson(context));
			activity.finish();
			return;
		} else {
			// An empty selection only shows a toast and starts nothing.
			ToastUtil.getInstance().show(2131427505);
			return;
		}
		
	}

	public static String getDeviceInfoJson(Context context) {
		String result = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();

			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();

			json.put("mac", mac);

			// device_id prefers the telephony device id, then the Wi-Fi MAC, then
			// Settings.Secure.ANDROID_ID when both are empty.
			if (!TextUtils.isEmpty(deviceId))
				mac = deviceId;
			json
					.put("device_id", TextUtils.isEmpty(mac) ? Settings.Secure
							.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID) : mac);
			result = json.toString();
		} catch (Exception e) {
			// Any failure, such as a missing system service throwing NullPointerException, yields
			// null instead of JSON.
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	ArrayList sortedSelection(Map selection) {
		ArrayList arrayList = new ArrayList();
		List entries = new ArrayList(selection.entrySet());
		// Sorting by numeric key returns paths in slot order: keys "2", "10" and "7" give the
		// paths for 2, 7, 10.
		Collections.sort(entries, new EntryKeyComparator(this));
		Iterator iterator = entries.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return arrayList;
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			arrayList.add((MediaPath) entry.getValue());
		}
	}

	protected void initViews() {
		ActionBarController actionBarController = ActionBarController
				.getInstance(this.activity);
		actionBarController.resetBars();
		actionBarController.setBottomVisibility(View.VISIBLE, false);
		actionBarController.setTopVisibility(View.VISIBLE, false);
		View mTopView = actionBarController.findTopView(2130903149);
		View mBottomView = actionBarController
				.findBottomView(2130903148);
		mTopView.setVisibility(View.VISIBLE);
		mBottomView.setVisibility(View.VISIBLE);
		this.selectedCountView = ((TextView) mBottomView
				.findViewById(R.id.selectpage_selection_count));
		this.notifyCheckBox = ((CheckBox) mBottomView
				.findViewById(R.id.notifyfamily));
		this.uploadText = ((TextView) mBottomView
				.findViewById(R.id.upload_bottom_bar));
		this.hintImage = ((ImageView) mBottomView.findViewById(R.id.hint_image));
		this.helpLayout = ((RelativeLayout) mBottomView
				.findViewById(R.id.help_layout));
		this.selectAllLayout = ((RelativeLayout) mBottomView
				.findViewById(R.id.select_all_layout));

		// The select-all area shows only when the member list has more than one entry; a null list
		// hides it.
		if (members != null && members.size() > 1) {
			this.selectAllLayout.setVisibility(View.VISIBLE);
		}else{
			this.selectAllLayout.setVisibility(View.INVISIBLE);
		}
		helpLayout.setOnClickListener(new PopupClickListener(this));

		this.selectAllText = ((TextView) mTopView
				.findViewById(R.id.select_all_text));
		// selectAllText opens the current selection in PhotoPage through
		// OpenSelectionClickListener.
		this.selectAllText.setOnClickListener(openSelectionClickListener);
		this.uploadText.setOnClickListener(uploadClickListener);
		refreshSelectedCount();
		this.closeButton = ((Button) mTopView
				.findViewById(R.id.close_btn));
		this.closeButton.setOnClickListener(clearClickListener);
	}

	private void refreshSelectedCount() {
		this.selectedItems = getSelectedItems();
		int selectedCount = this.selectedItems.size();
		// The count view stays null until initViews runs, so earlier selection changes only update
		// selectedItems.
		if (this.selectedCountView != null) {
			if (selectedCount > 0) {
				this.selectedCountView.setVisibility(View.VISIBLE);
			} else {
				this.selectedCountView.setVisibility(View.GONE);
			}
			this.selectedCountView
					.setText(String.valueOf(this.selectedItems.size()));
		}
	}

	private void updateSelectionView() {
		ThumbnailProvider thumbnailProvider;
		ThumbnailCache thumbnailCache = ThumbnailCache.getInstance(this.activity);
		// Positions now come from the thumbnail cache saved before PhotoPage opened, replacing the
		// seeded provider.
		thumbnailProvider = new ThumbnailProvider(this, thumbnailCache);
		this.pager.setPositionProvider(thumbnailProvider);
	}

	private void restoreSelection(Bundle data) {
		SeededPositionProvider seededProvider;
		ThumbnailCache thumbnailCache = ThumbnailCache.getInstance(this.activity);
		int[] center;

		if (data == null) {
			center = null;
		} else {
			// A "set-center" int array, when present, seeds the start positions; null data or a
			// missing key passes null.
			center = data.getIntArray("set-center");
		}
		seededProvider = new SeededPositionProvider(this,
				thumbnailCache, center, new Random());
		this.pager.setPositionProvider(seededProvider);

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.active = true;
		// Content pane and bar views are set up again on each resume, so the view fields refer to
		// the action bar views found this time.
		setContentPane(layoutHelper);
		initViews();

		this.itemAdapter.resume();
		pager.resume();
		refreshSelectedCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.active = false;
		this.itemAdapter.pause();
		this.pager.pause();
		// progressDialog is dismissed only when a dataLoader exists.
		if (dataLoader != null) {
			dataLoader.cancel();
			dataLoader.release();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		if (this.secondaryLoader != null) {
			this.secondaryLoader.cancel();
			this.secondaryLoader = null;
		}
		saveReceiver.setListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.itemAdapter != null) {
			// With the listener cleared, the adapter holds no ModelLoadingListener pointing back
			// at this page.
			this.itemAdapter.setLoadingListener((LoadingListener) null);
		}
		if (this.mediaPath != null) {
			this.mediaPath.release();
		}
	}

	private void initPresenters() {
		this.slotView = new SlotView(this.appContext);
		this.layoutHelper.addComponent(this.slotView);
		this.progressOverlay = (LoadingDialog) new DialogBuilder(
				this.activity, CreatAlbumActivity.class).createDialog(3);
		// The manager reports back to this page through onSelectionModeChange and
		// onSelectionChange.
		this.selectionManager = new SelectionManager(this.activity, false);
		this.selectionManager.setSelectionListener(this);
		this.selectionPresenter = new SelectionPresenter(this.activity,
				this.selectionManager);
		this.selectionPresenter.setIconPosition(SelectionPresenter.STYLE_ONE);
		PageConfig pageConfig = PageConfig.get(this.activity);
		this.pager = new SelectionPager(this.activity, pageConfig.slotSpec, 0);
		this.pager.setRenderer(this.selectionPresenter);
		this.layoutHelper.addComponent(this.pager);
		this.pager.setListener(new SelectPageListener(this));
	}

	final HashMap getSelectedItems() {
		// A new map is built on each call, so callers may keep or change it without altering the
		// manager's selection.
		HashMap selection = new HashMap();
		for (Object item : this.selectionManager.getSelected().entrySet()) {
			Map.Entry entry = (Map.Entry) item;
			// album titles are not counted as selected photos
			if (!(((MediaPath) entry.getValue()).getObject() instanceof TitleItem)) {
				selection.put((String) entry.getKey(), (MediaPath) entry.getValue());
			}
		}
		return selection;
	}

	/**
	 * Long press. The item is toggled, then every item of its group takes its new state, so the
	 * group ends all selected or all deselected. Each group item is keyed by its own index in the
	 * set.
	 */
	public void toggleItemSelection(int index) {
		MediaItem mediaItem = this.itemAdapter.getItem(index);
		if (mediaItem == null) {
			Logger.d("SelectPage", "item not ready yet, ignore the click");
			return;
		}
		// The long-pressed item is keyed by its slot index as a string.
		this.selectionManager.toggle(String.valueOf(index), mediaItem.getPath());
		// the items following it in its group take over its new selection state
		if (!this.selectionManager.isItemSelected(mediaItem.getPath())) {
			String groupId = mediaItem.getGroupId();
			Iterator iterator = this.itemAdapter.getGroupItems(groupId).iterator();
			while (iterator.hasNext()) {
				MediaItem groupItem = (MediaItem) iterator.next();
				// In this branch keys count up from the long-pressed index, one per group item in
				// iteration order; for index 5 the items get keys "6", "7" and so on.
				index++;
				MediaPath groupPath = groupItem.getPath();
				if (this.selectionManager.isItemSelected(groupPath)) {
					this.selectionManager.toggle(String.valueOf(index), groupItem.getPath());
				}
			}
		} else {
			String groupId = mediaItem.getGroupId();
			Iterator iterator = this.itemAdapter.getGroupItems(groupId).iterator();
			while (iterator.hasNext()) {
				MediaItem groupItem = (MediaItem) iterator.next();
				index++;
				MediaPath groupPath = groupItem.getPath();
				if (!this.selectionManager.isItemSelected(groupPath)) {
					// Here the key comes from the manager's own lookup for the path.
					this.selectionManager.toggle(this.selectionManager.getKey(groupPath), groupItem.getPath());
				}
			}
		}
		this.pager.invalidate();
	}

	private void loadMediaSet(Bundle data) {

		this.mediaPath = MediaPath.fromString(data.getString("media-path"));
		// The class loader must be set before getParcelable so the Album parcel can be rebuilt.
		data.setClassLoader(Album.class.getClassLoader());
		this.album = (Album) data.getParcelable("album_obj");
		this.openAction = data.getInt("open-action");
		this.members = (ArrayList) data.getSerializable("album_menber");
		// The "album_menber" extra must be present, because members.size() is called on it
		// directly.
		Logger.info("SelectPage","membercount:" + members.size());
		this.mediaSet = this.activity.getDataManager().getMediaSet(this.mediaPath);
		// A missing media set fails this assertion at once.
		FileUtils.assertTrue(this.mediaSet != null, "MediaSet is null. Path = %s",
				this.mediaPath);
		// The album is passed on only when the media set is an AlbumMediaSet.
		if (album != null) {
			if ((mediaSet instanceof AlbumMediaSet)) {
				((AlbumMediaSet) mediaSet).setAlbum(album);
			}
		}
		this.selectionManager.setSourceMediaSet(this.mediaSet);
		this.itemAdapter = new ItemAdapter(this.activity, this.mediaSet);
		this.itemAdapter
				.setLoadingListener(new ModelLoadingListener(this));
		this.pager.setModel(this.itemAdapter);
	}

	@Override
	protected void onStateResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		default:
			return;
		case 3:
			// Request 3 reseeds positions with no centre.
			restoreSelection(null);
			return;
		case 4:
			if (resultCode != Activity.RESULT_OK) {
				return;
			} else {
				// Request 4 with RESULT_OK broadcasts a media scan for the storage directory plus
				// scanFileSuffix.
				Activity hostActivity = this.activity;
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(String.valueOf(ScreenUtil
						.getStorageDir(this.activity)) + scanFileSuffix);
				intent.setData(Uri.fromFile(file));
				hostActivity.sendBroadcast(intent);
			}
			return;

		case 2:
			// Request 2 is PhotoPage's result, started by OpenSelectionClickListener; a null
			// intent changes nothing.
			if (data == null)
				return;
			this.indexHint = data.getIntExtra("index-hint", 0);
			pager.setCenterIndex(indexHint);
			updateSelectionView();
			HashMap<String, MediaPath> photoViewSelection = (HashMap<String, MediaPath>) data
					.getSerializableExtra("select-path");
			HashMap<String, MediaPath> currentSelection = new HashMap<String, MediaPath>();
			// The selection is copied first, so toggling inside the loops does not alter the map
			// being iterated.
			currentSelection.putAll(selectionManager.getSelected());
			if (photoViewSelection != null && currentSelection.size() > 0) {
				for (Map.Entry<String, MediaPath> photoViewSelectionEntry : photoViewSelection
						.entrySet()) {
					for (Map.Entry<String, MediaPath> currentSelectionEntry : currentSelection
							.entrySet()) {
						// Each current selected path that also appears in PhotoPage's
						// "select-path" map is toggled under its current key; with no current
						// selection nothing changes.
						if (currentSelectionEntry.getValue().equals(
								photoViewSelectionEntry.getValue())) {
							selectionManager.toggle(currentSelectionEntry.getKey(),
									photoViewSelectionEntry.getValue());
						}
					}
				}
			}
			break;
		}

	}

	@Override
	public void onSelectionModeChange(int state) {
		switch (state) {
		default:
			return;
		case 2:
		case 3:
			layoutHelper.invalidate();
		}
	}

	@Override
	public void onSelectionChange(MediaPath path, boolean selected) {
		if (path != null)
			refreshSelectedCount();
	}

	private RenderLockedHandler uploadHandler;

	final void showConfirmDialog() {
		// The positive button runs ConfirmClickListener, which dismisses this dialog and uploads;
		// the negative button goes to NotWifiCancelListener.
		DialogBuilder dialogBuilder = new DialogBuilder(this.activity.getHostActivity(), activity.getClass());
	  	dialogBuilder.setMessage(activity.getResources().getString(2131427606)).setPositiveButton(activity
	  			.getResources().getString(2131427608), new ConfirmClickListener(this))
	  			.setNegativeButton(activity.getResources().getString(2131427607), new NotWifiCancelListener(this));
	  	this.confirmDialog = dialogBuilder.createDialog(2);
	  	this.confirmDialog.show();
	}

	final void dismissConfirmDialog() {
		// Cancelling and clearing the field makes a second call do nothing.
		if (this.confirmDialog != null) {
			this.confirmDialog.cancel();
			this.confirmDialog = null;
		}
	}
}
