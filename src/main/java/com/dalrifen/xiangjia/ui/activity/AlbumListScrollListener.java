/*
 * Keeps the fragment's running vertical scroll offset and pushes it to the data listener on every
 * scroll event.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalrifen.xiangjia.util.Logger;

class AlbumListScrollListener extends RecyclerView.OnScrollListener {

    final AlbumListFragment fragment;

    AlbumListScrollListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Adds each delta to the total, so a start of 0 followed by dy 30 and dy -10 gives 20.
        // This class never resets it.
        fragment.scrollY = dy+fragment.scrollY;
    	if(fragment.dataListener!=null){
    		Bundle bundle = new Bundle();
    		Logger.info(AlbumListFragment.TAG, "onscrolled");
    		bundle.putInt("data_scroll_yaxis", fragment.scrollY);
    		fragment.dataListener.onDataChanged(bundle);
    	}
    
    }
}
