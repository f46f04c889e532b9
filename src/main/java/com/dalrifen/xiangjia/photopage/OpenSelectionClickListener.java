/*
 * Opens the current photo selection in PhotoPage. An empty or null selection only raises a toast.
 * Otherwise the selected paths are sorted by slot index and joined into a cluster path. PhotoPage
 * is then started for result with request code 2, which SelectPageState.onStateResult handles.
 */
package com.dalrifen.xiangjia.photopage;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class OpenSelectionClickListener implements android.view.View.OnClickListener{
	
	final SelectPageState owner;
	OpenSelectionClickListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}


	@Override
	public void onClick(View v) {
		Map selection = owner.getSelectedItems();
		if ((selection == null) || (selection.size() == 0)){
			ToastUtil.getInstance().show(2131427505);
			return;
		}
		
		ArrayList selectedItems = owner.sortedSelection(selection);
		Bundle bundle = new Bundle();

	    // Pager positions are stored in the thumbnail cache before leaving. On return,
	    // onStateResult reads them back through ThumbnailProvider.
	    owner.pager.savePositions(ThumbnailCache.getInstance(owner.activity));
	    bundle.putInt("index-hint", 0);
	    bundle.putInt("open-action", 0);
	    bundle.putParcelable("album_obj", owner.album);
	    bundle.putInt("local-action", 1);
	    bundle.putString("media-set-path", owner.buildClusterPath(selectedItems));
	    // The first sorted path, the one with the lowest slot index, names the item PhotoPage
	    // shows first.
	    bundle.putString("media-item-path",((MediaPath)selectedItems.get(0)).toString());
	    owner.activity.getStateManager().startStateForResult(PhotoPage.class, 2, bundle);
	}
	
}
