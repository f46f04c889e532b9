/*
 * Dispatches messages for the flash activity. Message 1 marks the activity finished and then
 * navigates on, message 2 only navigates, and any other message is ignored.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Handler;
import android.os.Message;

class FlashHandler extends Handler
{
    final FlashActivity activity;

    FlashHandler(FlashActivity flashactivity) {
        activity = flashactivity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 1:
            activity.markFinished();
            activity.navigateNext();
            return;

        case 2:
            activity.navigateNext();
            break;
        }
    }
}
