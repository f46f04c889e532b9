/*
 * Dialog base class that routes its two buttons through a main-thread Handler. A click sends a
 * prepared Message, and handleMessage either runs that button's listener or dismisses the dialog.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Base of the app's dialogs. A button click sends its prepared message to handler, which calls
 * the button's DialogInterface.OnClickListener (what = BUTTON_POSITIVE or BUTTON_NEGATIVE); then
 * message 1 dismisses the dialog.
 */
public class BaseDialog extends Dialog implements Handler.Callback {
	DialogParams params;
	Window window;
	Context context;
	/**
	 * Built on the main looper, so listeners and dismiss always run on the UI thread, whatever
	 * thread sends the message.
	 */
	Handler handler;
	Message positiveMessage;
	Message negativeMessage;
	Button positiveButton;
	Button negativeButton;
	View.OnClickListener buttonListener = new MessageClickListener(this);

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		window = getWindow();
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
			// A button with no listener still consumes its message and does nothing.
			if (message.obj != null) {
				((DialogInterface.OnClickListener) message.obj).onClick(this, message.what);
			}
			return true;
		// 1 cannot clash with BUTTON_POSITIVE and BUTTON_NEGATIVE, which are negative; obj must be
		// a DialogInterface here.
		case 1:
			((DialogInterface) message.obj).dismiss();
			return true;
		// false lets the Handler fall back to its own handleMessage.
		default:
			return false;
		}
	}
}
