/*
 * Opens the album with the newest pending photos when the upload notice container is tapped in its
 * new-photo state. It walks every key of AlbumSyncService.albumNewPhotoIds, looks up each album by
 * remote id and keeps the one with the largest newAddTime. It then starts ShareAlbumActivity with
 * that album through the hosting activity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.service.AlbumSyncService;

import java.util.Iterator;
import java.util.Map.Entry;

class ShareNewestClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    ShareNewestClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
        String lastKey = null;
        long latestTime = 0L;
        Iterator iMap = AlbumSyncService.albumNewPhotoIds.entrySet().iterator();
        while (iMap.hasNext()) {
            Entry entry = (Entry) iMap.next();
            String key = (String) entry.getKey();
            Album keyAlbum = AlbumDao.queryByRemoteId(key);
            // A key with no stored album counts as time 0, and only a strictly greater time wins,
            // so if every time is 0 the tap does nothing. On a tie, the first key in map order
            // wins.
            long newAddTime = keyAlbum != null ? keyAlbum.getNewAddTime() : 0L;
            if (newAddTime > latestTime) {
                lastKey = key;
                latestTime = newAddTime;
            }
        }
        if (lastKey == null) {
            return;
        }
        Album targetAlbum = AlbumDao.queryByRemoteId(lastKey);
        Intent shareAlbumIntent = new Intent(this.adapter.fragment.getActivity(), ShareAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, targetAlbum);
        shareAlbumIntent.putExtras(bundle);
        this.adapter.fragment.getActivity().startActivity(shareAlbumIntent);
    }
}
