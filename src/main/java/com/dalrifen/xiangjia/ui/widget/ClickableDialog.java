/*
 * Dialog using the clickable_dialog layout whose cancel button runs the content click listener
 * from DialogParams.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dalrifen.xiangjia.R;

public class ClickableDialog extends BaseDialog {
	
	private View cancelView;

	public ClickableDialog(Context context, DialogParams args) {
		super(context);
		params = args;
		initWindow();
		initCancelButton();
	}

	private final void initWindow() {
		// requestFeature has to come before setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);//不显示标题
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.clickable_dialog);
	}

	private final void initCancelButton(){
		// Without a content click listener the cancel button gets no listener.
		if(params.contentClickListener != null) {
			cancelView = window.findViewById(R.id.clickable_cancel_button);
			cancelView.setOnClickListener(params.contentClickListener);
		}
	}
}
