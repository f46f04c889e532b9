package com.dalrifen.xiangjia.ui.activity;

import java.util.Comparator;

/**
 * Sorts by ascending getLayoutPosition(). A null holder sorts before any non-null one, and two nulls compare
 * equal.
 */
class AlbumItemComparator implements Comparator<AlbumHolder> {
    final AlbumListAdapter adapter;

    AlbumItemComparator(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public int compare(AlbumHolder cAlbumHolder, AlbumHolder cAlbumHolder2) {
        int tResult = 0;
        if (cAlbumHolder != null && cAlbumHolder2 == null) {
            tResult = 1;
        } else if (cAlbumHolder == null && cAlbumHolder2 != null) {
            tResult = -1;
        } else if (cAlbumHolder != null || cAlbumHolder2 != null) {
            tResult = cAlbumHolder.getLayoutPosition() - cAlbumHolder2.getLayoutPosition();
        }
        return tResult;
    }
}
