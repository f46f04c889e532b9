/*
 * Holder for dialog settings, filled by DialogBuilder setters and read by the dialog constructors.
 * cancelable starts true and theme starts at 0.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

public class DialogParams {

	public Context context;
	public boolean cancelable;
	public CharSequence message;
	public CharSequence title;
	public int theme = 0;
	
	public CharSequence positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public CharSequence negativeText;
	public DialogInterface.OnClickListener negativeListener;
	/**
	 * When true, ConfirmDialog uses its single-button layout.
	 */
	public boolean showButtons;

	public android.content.DialogInterface.OnCancelListener cancelListener;
	
	public CharSequence extraText;

	/**
	 * ConfirmDialog attaches this to the message text, ClickableDialog to its cancel button.
	 */
	public android.view.View.OnClickListener contentClickListener;
	
	public DialogParams(Context _context) {
		context = _context;
		cancelable = true;
	}
}
