/*
 * Drives the photo-picking screen for one media set. An ItemAdapter feeds a SelectionPager, and a
 * SelectionManager held in selection mode records choices under string keys, mostly slot indices.
 * toggleItem keeps each group's title entry in step with its photos. Selection changes refresh the
 * count label, and the preview button sends the sorted, title-free selection to
 * PreviewAlbumActivity, whose OK result finishes the activity. onCreate needs initViews before
 * loadMediaSet, because loadMediaSet sets the model and source on objects that initViews makes.
 * onResume and onPause start and stop the loader and slot view, and onPause also cancels
 * outstanding futures.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.app.ActivityState;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.app.PageConfig;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;
import com.dalrifen.xiangjia.data.SyncListener;
import com.dalrifen.xiangjia.data.TitleItem;
import com.dalrifen.xiangjia.data.ItemAdapter;
import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.SelectionListener;
import com.dalrifen.xiangjia.ui.SelectionManager;
import com.dalrifen.xiangjia.ui.SelectionPager;
import com.dalrifen.xiangjia.ui.SelectionPresenter;
import com.dalrifen.xiangjia.ui.SlotView;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.ui.activity.AlbumListActivity;
import com.dalrifen.xiangjia.ui.activity.CreatAlbumActivity;
import com.dalrifen.xiangjia.ui.activity.PreviewAlbumActivity;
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
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumSelectPage extends ActivityState
    implements SyncListener, SelectionListener
{

    /**
     * The click listeners are built once here and attached to the header views each time
     * initHeader runs.
     */
    public AlbumSelectPage()
    {
        albumsEmpty = false;
        resumed = false;
        unusedFlag = 0;
        refreshTask = null;
        layoutHelper = new AlbumSelectLayout(this);
        previewListener = new SelectPhotoClickListener(this);
        backListener = new AlbumSelectBackListener(this);
        doneListener = new PlayAlbumClickListener(this);
    }

    /**
     * With no albums, back replaces this screen with the album list and finishes the activity
     * instead of taking the normal back step.
     */
    @Override
    protected void onBackPressed()
    {
        if (albumsEmpty)
        {
            Activity activity = gallery;
            activity.startActivity(new Intent(activity, AlbumListActivity.class));
            activity.finish();
            return;
        } else
        {
            // Slot positions are saved to ThumbnailCache before the state closes.
            slotView.savePositions(ThumbnailCache.getInstance(gallery));
            super.onBackPressed();
            return;
        }
    }

    /**
     * Toggles the photo at index i under that index, then syncs its group's title entry.
     * Deselecting a photo deselects a selected title, and selecting the last unselected photo of
     * the group selects the title. A slot whose item is not loaded yet is ignored.
     */
    public void toggleItem(int i)
    {
        MediaItem mediaitem = loader.get(i);
        if (mediaitem == null)
        {
            Logger.d("CreatPage", "item not ready yet, ignore the click");
        } else
        {
            MediaPath obj = mediaitem.getPath();
            MediaPath obj1 = obj.getParent();
            // The number in the title path is the parent object's hash plus the set's hash, so
            // hashes 10 and 5 give /local/image/title/15.
            int i1 = mediaSet.hashCode();
            // Path of the title entry that heads this item's group.
            obj1 = MediaPath.fromString("/local/image/title/" + (long)(obj1.getObject().hashCode() + i1));
            // The title's existing key is read before any toggling, so the later title toggles
            // reuse it.
            String s = selection.getKey(obj1);
            selection.toggle(String.valueOf(i), obj);
            if (!selection.isSelected(obj))
            {
                if (selection.isSelected(obj1))
                {
                    selection.toggle(s, obj1);
                }
            } else
            if (selection.isSelected(obj) && isGroupFullySelected(obj1) && !selection.isSelected(obj1))
            {
                selection.toggle(s, obj1);
            }
            slotView.invalidate();
        }
    }

    /**
     * Returns true when every photo the loader lists under the title's text is selected, and also
     * for a group with no photos; mediapath's object must be a TitleItem.
     */
    private boolean isGroupFullySelected(MediaPath mediapath)
    {
        String s = ((TitleItem)mediapath.getObject()).getTitle();
        for (Object obj : loader.getGroupItems(s))
        {
            MediaPath mediapath1 = ((MediaItem)obj).getPath();
            if (!selection.isSelected(mediapath1))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Views and the selection manager must exist before loadMediaSet attaches the adapter and set
     * to them, and the position provider is set up after that. With auto-select-all in the
     * arguments, every entry is selected before selection mode starts. bundle must not be null,
     * since loadMediaSet reads it directly.
     */
    @Override
    protected void onCreate(Bundle bundle, Bundle bundle1)
    {
        density = MathUtil.scale(0.3F);
        context = GalleryAppImpl.getAppContext();
        initViews();
        loadMediaSet(bundle);
        gallery.getActivity();
        setupCenter(bundle);
        if (bundle.getBoolean("auto-select-all"))
        {
            selection.selectAll();
        }
        selection.setAutoLeaveMode(false);
        selection.enterSelectionMode();
        handler = new AlbumSelectHandler(this, gallery.getRenderRoot());
    }

    /**
     * Wraps the paths in a cluster path with a comma after every entry, so paths a and b give
     * /cluster/{a,b,}/mytime/single/, and an empty list gives /cluster/{}/mytime/single/.
     */
    String buildClusterPath(ArrayList arraylist)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("/cluster/{");
        for (Object obj : arraylist)
        {
            MediaPath mediapath = (MediaPath)obj;
            stringbuilder.append((new StringBuilder(String.valueOf(mediapath.toString()))).append(",").toString());
        }

        return stringbuilder.append("}/mytime/single/").toString();
    }

    /**
     * Opens the preview for the selected photos, with title entries left out; with none selected,
     * only a toast appears. Paths go in the comparator's order, and request code 5 lets
     * onStateResult finish this activity on an OK result.
     */
    final void openPreview()
    {
        HashMap selected = getSelectedPhotos();
        if (selected == null || selected.size() == 0)
        {
            ToastUtil.getInstance().show(2131427505);
            return;
        }
        EventLogger.logEventId(380006);
        EventLogger.logEventId(380043);
        slotView.savePositions(ThumbnailCache.getInstance(gallery));
        String s = MediaPathProvider.createPath(sortedSelection(selected));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("auto-select-all", true);
        bundle.putString("media-path", s);
        Activity activity = gallery;
        intent.putExtras(bundle);
        intent.setClass(activity, PreviewAlbumActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Returns the map's paths in the order that AlbumSelectKeyComparator gives their entries; the
     * map itself is left unchanged.
     */
    ArrayList sortedSelection(Map map)
    {
        ArrayList arraylist = new ArrayList();
        List list = new ArrayList(map.entrySet());
        Collections.sort(list, new AlbumSelectKeyComparator(this));
        for (Object obj : list)
        {
            Map.Entry entry = (Map.Entry)obj;
            arraylist.add((MediaPath)entry.getValue());
        }

        return arraylist;
    }

    /**
     * Rebinds the bars on each resume. countLabel comes from the top view even when the top bar is
     * hidden, while the count and preview texts come from the bottom view.
     */
    protected void initHeader()
    {
        ActionBarController actionbarcontroller = ActionBarController.getInstance(gallery);
        actionbarcontroller.resetBars();
        actionbarcontroller.setBottomVisibility(View.VISIBLE, false);
        View view = actionbarcontroller.findTopView(2130903149);
        // With no albums the top bar is hidden and backButton is never assigned.
        if (albumsEmpty)
        {
            actionbarcontroller.setTopVisibility(View.GONE, false);
        } else
        {
            actionbarcontroller.setTopVisibility(View.VISIBLE, false);
            backButton = (Button)view.findViewById(2131099727);
            backButton.setOnClickListener(backListener);
        }
        View view1 = actionbarcontroller.findBottomView(2130903148);
        countText = (TextView)view1.findViewById(2131099905);
        countLabel = (TextView)view.findViewById(2131099956);
        previewText = (TextView)view1.findViewById(2131099906);
        // updateCount runs after these bindings, once countText exists.
        countLabel.setOnClickListener(doneListener);
        previewText.setOnClickListener(previewListener);
        updateCount();
    }

    /**
     * Switches the slot view to a DefaultPositionProvider over ThumbnailCache; onStateResult calls
     * it when a result for request 2 carries data.
     */
    private void refreshSelection()
    {
        ThumbnailCache thumbnailcache = ThumbnailCache.getInstance(gallery);
        slotView.setPositionProvider(new DefaultPositionProvider(this, thumbnailcache));
    }

    /**
     * A null bundle, or one without set-center, gives the AnchoredPositionProvider a null center
     * array; a fresh Random goes with it.
     */
    private void setupCenter(Bundle bundle)
    {
        ThumbnailCache thumbnailcache = ThumbnailCache.getInstance(gallery);
        int ai[];
        if (bundle == null)
        {
            ai = null;
        } else
        {
            ai = bundle.getIntArray("set-center");
        }
        Random random = new Random();
        slotView.setPositionProvider(new AnchoredPositionProvider(this, thumbnailcache, ai, random));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        // The content pane and header are rebuilt on every resume, then the loader and slot view
        // restart and the count refreshes.
        setContentPane(layoutHelper);
        initHeader();
        loader.resume();
        slotView.resume();
        updateCount();
    }

    /**
     * Shows how many photos are selected, with title entries left out. At 0 the number is hidden
     * but keeps its space, and nothing happens until initHeader has set countText.
     */
    private void updateCount()
    {
        int i = getSelectedPhotos().size();
        if (countText != null)
        {
            TextView textview = countText;
            int j;
            if (i > 0)
            {
                j = View.VISIBLE;
            } else
            {
                j = View.INVISIBLE;
            }
            textview.setVisibility(j);
            countText.setText(String.valueOf(i));
        }
    }

    /**
     * Copies the selection's key-to-path entries into a new map, skipping entries whose object is
     * a TitleItem, so changes to the result leave the selection's map unchanged.
     */
    final HashMap getSelectedPhotos()
    {
        HashMap hashmap = new HashMap();
        for (Object obj : selection.getSelected().entrySet())
        {
            Map.Entry entry = (Map.Entry)obj;
            if (!(((MediaPath)entry.getValue()).getObject() instanceof TitleItem))
            {
                hashmap.put((String)entry.getKey(), (MediaPath)entry.getValue());
            }
        }

        return hashmap;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        loader.pause();
        slotView.pause();
        // pendingTask is cancelled and waited on before its progress dialog closes, so the work
        // has stopped first; refreshTask is only cancelled, then dropped.
        Future dataloader = pendingTask;
        if (dataloader != null)
        {
            dataloader.cancel();
            dataloader.waitDone();
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        if (refreshTask != null)
        {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaching the loading listener leaves the adapter nothing on this page to call after
        // destruction.
        super.onDestroy();
        if (loader != null)
        {
            loader.setLoadingListener((LoadingListener)null);
        }
    }

    private void initViews()
    {
        // slotLayer joins the layout before slotView. The selection reports back to this page, and
        // the pager draws through selectionPresenter with its icons in STYLE_TWO.
        slotLayer = new SlotView(context);
        layoutHelper.addComponent(slotLayer);
        loadingDialog = (LoadingDialog)(new DialogBuilder(gallery, CreatAlbumActivity.class)).createDialog(3);
        selection = new SelectionManager(gallery, false);
        selection.setSelectionListener(this);
        selectionPresenter = new SelectionPresenter(gallery, selection);
        selectionPresenter.setIconPosition(SelectionPresenter.STYLE_TWO);
        PageConfig pageconfig = PageConfig.get(gallery);
        slotView = new SelectionPager(gallery, pageconfig.slotSpec, 0);
        slotView.setRenderer(selectionPresenter);
        layoutHelper.addComponent(slotView);
        slotView.setListener(new AlbumSelectSlotListener(this));
    }

    /**
     * Toggles the item, then brings every item of its group to the item's new state. Group items
     * are keyed by their own index in the set, wherever the pressed item stands in the group.
     */
    public void selectRange(int i)
    {
        MediaItem mediaitem = loader.get(i);
        if (mediaitem == null)
        {
            Logger.d("CreatPage", "item not ready yet, ignore the click");
        } else
        {
            selection.toggle(String.valueOf(i), mediaitem.getPath());
            if (!selection.isSelected(mediaitem.getPath()))
            {
                String s = mediaitem.getGroupKey();
                int j = 0;
                for (Object obj : loader.getGroupItems(s))
                {
                    MediaItem mediaitem1 = (MediaItem)obj;
                    j++;
                    MediaPath mediapath = mediaitem1.getPath();
                    if (selection.isSelected(mediapath))
                    {
                        // When clearing, each still-selected member is toggled under the key i
                        // plus its 1-based position in the group, so pressing index 7 uses keys 8,
                        // 9 and so on.
                        selection.toggle(String.valueOf(j + i), mediaitem1.getPath());
                    }
                }

            } else
            {
                String s1 = mediaitem.getGroupKey();
                int k = 0;
                for (Object obj1 : loader.getGroupItems(s1))
                {
                    MediaItem mediaitem2 = (MediaItem)obj1;
                    k++;
                    MediaPath mediapath3 = mediaitem2.getPath();
                    if (!selection.isSelected(mediapath3))
                    {
                        // When filling, each unselected member is toggled under whatever key the
                        // selection reports for its path.
                        selection.toggle(selection.getKey(mediapath3), mediaitem2.getPath());
                    }
                }

            }
            slotView.invalidate();
        }
    }

    private void loadMediaSet(Bundle bundle)
    {
        // Reads media-path and albums_empty from the arguments and fails an assertion if no set
        // exists at that path. It then gives the set to the selection and wraps it in a new
        // ItemAdapter, which becomes the pager's model.
        mediaPath = MediaPath.fromString(bundle.getString("media-path"));
        albumsEmpty = bundle.getBoolean("albums_empty");
        Activity activity = gallery;
        mediaSet = gallery.getDataManager().getMediaSet(mediaPath);
        FileUtils.assertTrue(mediaSet != null, "MediaSet is null. Path = %s", new Object[] {
            mediaPath
        });
        selection.setSourceMediaSet(mediaSet);
        loader = new ItemAdapter(gallery, mediaSet);
        loader.setLoadingListener(new PhotoLoadingListener(this));
        slotView.setModel(loader);
    }

    @Override
    protected void onStateResult(int i, int j, Intent intent)
    {
        switch (i)
        {
        case 2:
            if (intent != null)
            {
                refreshSelection();
                HashMap hashmap = (HashMap)intent.getSerializableExtra("select-path");
                HashMap hashmap1 = new HashMap();
                hashmap1.putAll(selection.getSelected());
                // For request 2, each returned path that matches a current selection is toggled
                // under its current key; the loop walks a copy, so the toggles leave the map being
                // iterated unchanged.
                if (hashmap != null && hashmap1.size() > 0)
                {
                    for (Object obj : hashmap.entrySet())
                    {
                        Map.Entry entry = (Map.Entry)obj;
                        for (Object obj1 : hashmap1.entrySet())
                        {
                            Map.Entry entry1 = (Map.Entry)obj1;
                            if (((MediaPath)entry1.getValue()).equals(entry.getValue()))
                            {
                                selection.toggle((String)entry1.getKey(), (MediaPath)entry.getValue());
                            }
                        }
                    }
                }
            }
            break;

        case 3:
            // Request 3 resets the position provider with no center.
            setupCenter(null);
            break;

        case 4:
            if (j == Activity.RESULT_OK)
            {
                // Request 4 with OK processes the file named by outputFileName in the storage
                // path; the name is appended directly, with no separator added.
                FileUtils.processFile(new File((new StringBuilder(String.valueOf(ScreenUtil.getStoragePath(gallery)))).append(outputFileName).toString()));
            }
            break;

        case 5:
            if (j == Activity.RESULT_OK)
            {
                // Request 5 is the preview started by openPreview, and its OK result finishes the
                // whole activity.
                gallery.finish();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onSelectionModeChange(int i)
    {
        // Only modes 2 and 3 redraw the layout; other modes are ignored.
        switch (i)
        {
        default:
            return;

        case 3:
        case 2:
            layoutHelper.invalidate();
            break;
        }
    }

    @Override
    public void onSelectionChange(MediaPath mediapath, boolean flag)
    {
        // The count refreshes on any change that has a non-null path.
        if (mediapath != null)
        {
            updateCount();
        }
    }

    final void showConfirmDialog()
    {
        // Builds a two-button dialog with ConfirmCloseListener as positive and
        // OpenAlbumListListener as negative, and keeps it in dialog so dismissConfirmDialog can
        // cancel it.
        DialogBuilder dialogbuilder = new DialogBuilder(gallery.getActivity(), gallery.getClass());
        dialogbuilder.setMessage(gallery.getResources().getString(2131427606)).setPositiveButton(gallery.getResources().getString(2131427608), new ConfirmCloseListener(this)).setNegativeButton(gallery.getResources().getString(2131427607), new OpenAlbumListListener(this));
        dialog = dialogbuilder.createDialog(2);
        dialog.show();
    }

    final void dismissConfirmDialog()
    {
        // A second call does nothing, because dialog is cleared after the first cancel.
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * A static file name, read by request 4 in onStateResult and appended to the storage path.
     */
    public static String outputFileName = null;
    LoadingDialog loadingDialog;
    private RenderLockedHandler handler;
    private TextView countLabel;
    private TextView countText;
    private TextView previewText;
    private Button backButton;
    private Dialog dialog;
    protected SelectionManager selection;
    int slotWidth;
    int topOffset;
    boolean uploadPhotoPage;
    int slotHeight;
    int slotCount;
    SlotView slotLayer;
    SelectionPager slotView;
    private MediaPath mediaPath;
    ItemAdapter loader;
    SelectionPresenter selectionPresenter;
    Context context;
    MediaSet mediaSet;
    float density;
    private ProgressDialog progressDialog;
    /**
     * Cancelled and awaited in onPause.
     */
    private Future pendingTask;
    /**
     * Set from albums_empty; it changes back navigation and hides the top bar.
     */
    boolean albumsEmpty;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    private int unusedFlag;
    /**
     * Cancelled and cleared in onPause.
     */
    Future refreshTask;
    private RenderComponent layoutHelper;
    android.view.View.OnClickListener previewListener;
    android.view.View.OnClickListener backListener;
    android.view.View.OnClickListener doneListener;
}
