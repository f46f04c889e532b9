/*
 * Reacts to the end of loading on the picker page, but only while the page is resumed. An empty
 * adapter starts a sync of the media set, kept in pendingLoader, and shows a toast if that sync
 * has already finished.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.util.ToastUtil;

class EmptyStateListener
    implements LoadingListener
{

    EmptyStateListener(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    @Override
    public void onLoadingStarted()
    {
    }

    @Override
    public void onLoadingFinished()
    {
        if (owner.resumed)
        {
            if (owner.adapter.getSize() == 0)
            {
                // A sync is requested at most once; later empty results reuse the stored future.
                if (owner.pendingLoader == null)
                {
                    owner.pendingLoader = owner.mediaSet.requestSync(owner);
                }
                if (owner.pendingLoader.isDone())
                {
                    ToastUtil.getInstance().show(2131427590);
                }
            }
            if (owner.pendingLoader != null)
            {
                owner.pendingLoader.isDone();
            }
        }
    }

    final AlbumPickerPage owner;
}
