/*
 * Turns loader status messages into calls on the owning adapter's loading listener, on this
 * handler's thread: what 1 means loading started and what 2 means loading finished, as
 * LoaderThread.setBusy sends them.
 */
package com.dalrifen.xiangjia.data;

import android.os.Message;

import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;

class CallbackHandler extends RenderLockedHandler
{
    CallbackHandler(ItemAdapter parent, RenderRoot galleryActivity)
    {
        super(galleryActivity);
        owner = parent;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:
            if (owner.listener != null)
            {
                owner.listener.onLoadingStarted();
            }
            return;

        case 2:
            if (owner.listener != null)
            {
                owner.listener.onLoadingFinished();
            }
            return;

        // Here obj must hold a Runnable, which runs on the handler's thread.
        case 3:
            ((Runnable)message.obj).run();
            return;
        }
    }

    final ItemAdapter owner;
}
