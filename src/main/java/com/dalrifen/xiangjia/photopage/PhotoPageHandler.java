/*
 * Runs on the render root's locked handler and turns PhotoPage's message codes into UI actions.
 * The codes cover the loading dialog (-1 shows it, 0 and 2 close it), toggling the bars (5), the
 * delayed hide of the bars (6) and closing the page (2). Code 6 checks owner.barVisible, which
 * BarVisibilityListener sets before scheduling that hide.
 */
package com.dalrifen.xiangjia.photopage;

import android.os.Message;

import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;

/**
 * Handles UI messages for a PhotoPage. A message code not listed below throws an AssertionError
 * that carries the code.
 */
class PhotoPageHandler extends RenderLockedHandler {
    final PhotoPage owner;

    PhotoPageHandler(PhotoPage photoPage, RenderRoot root) {
        super(root);
        owner = photoPage;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                throw new AssertionError(message.what);

            // Shows the same dialog that codes 0 and 2 dismiss.
            case -1:
                owner.loadingDialog.show();
                break;

            case 5:
                // Toggles the bars without checking barVisible, unlike code 6.
                owner.toggleBars();
                break;

            case 6:
                // This case acts only while the bar is visible. After hiding it, any queued code-6
                // messages are dropped so the hide does not fire again.
                if (owner.barVisible) {
                    owner.hideBar();
                    owner.handler.removeMessages(6);
                }
                break;

            case 0:
                // A failed upload only closes the progress dialog, so the user can try again.
                owner.loadingDialog.dismiss();
                break;

            case 2:
                owner.loadingDialog.dismiss();
                // The dialog is dismissed before finishActivity, so it is closed before the page's
                // activity is finished.
                owner.finishActivity();
                break;
        }
    }
}
