/*
 * Click listener for a BaseDialog's buttons. A click on the positive or negative button sends a
 * copy of that button's message if one is set, and every click then sends message 1, carrying the
 * dialog, to the dialog's handler.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.os.Message;
import android.view.View;

class MessageClickListener implements View.OnClickListener {
		final BaseDialog dialog;

		MessageClickListener(BaseDialog basedialog) {
			dialog = basedialog;
		}

		@Override
		public void onClick(View view) {
			Message message = null;
			if (view == dialog.positiveButton && dialog.positiveMessage != null)
				message = Message.obtain(dialog.positiveMessage);
			else if (view == dialog.negativeButton && dialog.negativeMessage != null)
				message = Message.obtain(dialog.negativeMessage);
			if (message != null) {
				message.sendToTarget();
			}
			dialog.handler.obtainMessage(1, dialog).sendToTarget();
		}
	}
