/*
 * Builder that collects settings into one DialogParams and turns them into a dialog chosen by an
 * integer type code. Every dialog it creates gets show and dismiss listeners that add it to and
 * remove it from DialogRegistry under ownerClass. The same params object is reused by every dialog
 * the builder creates.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框建造者类，通过该类创建不同的对话框
 */
public class DialogBuilder {

	private final Context context;
	private final DialogParams params;
	/**
	 * Both listeners read this builder's ownerClass and dialog fields to keep DialogRegistry in
	 * step.
	 */
	private final DialogInterface.OnShowListener showListener = new DialogShowListener(this);
	private final DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
	final Class ownerClass;
	/**
	 * Holds the dialog from the most recent createDialog call; the show listener reads it.
	 */
	Dialog dialog;

	public DialogBuilder(Context _context, Class _ownerClass) {
		context = _context;
		ownerClass = _ownerClass;
		params = new DialogParams(context);
	}

	/**
	 * Codes: 1 single-button confirm, 2 two-button confirm, 3 loading, 10 clickable, 11 input; any
	 * other code gives a plain Dialog that ignores params.
	 */
	public Dialog createDialog(int type) {
		switch(type) {
			case 1:
				createConfirmDialogWithFlag();
				break;
			case 2:
				createConfirmDialog();
				break;
			case 3:
				createLoadingDialog();
				break;
			case 10:
				createClickableDialog();
				break;
			case 11:
				createInputDialog();
				break;
			default:
				dialog = new Dialog(context);
				break;
		}
		dialog.setOnDismissListener(dismissListener);
		dialog.setOnShowListener(showListener);
		return dialog;
	}

	private void createLoadingDialog() {
		// Loading dialogs are built non-cancelable; the caller's flag is restored so later dialogs
		// from this builder still get it.
		boolean cancelable = params.cancelable;
		params.cancelable = false;
		dialog = new LoadingDialog(context, params);
		params.cancelable = cancelable;
	}

	private void createConfirmDialog() {
		dialog = new ConfirmDialog(context, params);
	}

	private void createConfirmDialogWithFlag() {
		// showButtons is set only while the dialog is built, so a later type 2 dialog gets the
		// two-button layout.
		params.showButtons = true;
		dialog = new ConfirmDialog(context, params);
		params.showButtons = false;
	}
	
	private void createClickableDialog() {
		dialog = new ClickableDialog(context, params);
	}

	private void createInputDialog() {
		dialog = new InputDialog(context, params);
	}
	
	public DialogBuilder setTitle(String title) {
		params.title = title;
		return this;
	}
	
	public DialogBuilder setTitle(int titleId) {
        // Resource ids are resolved to strings at once through the builder's context.
        params.title = context.getString(titleId);
        return this;
    }

	public DialogBuilder setMessage(CharSequence message) {
		params.message = message;
		return this;
	}
	
	public DialogBuilder setMessage(int messageId) {
		params.message = context.getString(messageId);
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		params.cancelable = cancelable;
		return this;
	}
	
	public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		params.positiveListener = listener;
		params.positiveText = text;
		return this;
	}
	
	public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		params.positiveListener = listener;
		params.positiveText = context.getString(textId);
		return this;
	}
	
	public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		params.negativeListener = listener;
		params.negativeText = text;
		return this;
	}
	
	public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		params.negativeListener = listener;
        params.negativeText = context.getString(textId);
        return this;
	}

	public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }
	
	public DialogBuilder setContentClickListener(View.OnClickListener listener) {
		params.contentClickListener = listener;
		return this;
	}

}
