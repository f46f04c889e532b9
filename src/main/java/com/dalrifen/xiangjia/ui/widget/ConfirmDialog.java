/*
 * Confirmation dialog built from DialogParams: it sets the confirm_dialog layout, fills in title,
 * message and extra text, then wires the buttons. showButtons selects the single-button layout
 * btn_layout; otherwise the two-button layout btn_layout2 is used, with positive on confirm_btn2_1
 * and negative on confirm_btn2_2. Each wired button stores a message obtained from handler that
 * carries its DialogInterface listener, and all of them share buttonListener for clicks.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

/**
 * 确认提示对话框
 */
public class ConfirmDialog extends BaseDialog {
	
	public ConfirmDialog(Context context, DialogParams args) {
		super(context);
		params = args;
		// The content view must be set before the view lookups in initMessages and initButtons.
		initWindow();
		initMessages();
		initButtons();
	}

	private void initButtons() {
		
		if(params.showButtons) {
			//只使用一个按钮
			window.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
			window.findViewById(R.id.btn_layout2).setVisibility(View.GONE);
			
			CharSequence positiveButtonText = params.positiveText;
			if (positiveButtonText != null) {
				// The positive text takes precedence: when both texts are set, the single-button
				// layout shows only the positive one.
				positiveMessage = handler.obtainMessage(Dialog.BUTTON_POSITIVE, params.positiveListener);
				positiveButton = (Button)window.findViewById(R.id.confirm_btn1);
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(buttonListener);
			} else {
				//只有取消按钮
				CharSequence negativeButtonText = params.negativeText;
				// Here the same confirm_btn1 view acts as the negative button; with neither text
				// set it stays unwired.
				if (negativeButtonText != null) {
					negativeMessage = handler.obtainMessage(Dialog.BUTTON_NEGATIVE, params.negativeListener);
					negativeButton = (Button)window.findViewById(R.id.confirm_btn1);
					negativeButton.setText(negativeButtonText);
					negativeButton.setOnClickListener(buttonListener);
				}
			}
		} else {
			//使用左右排列的两个按钮
			window.findViewById(R.id.btn_layout).setVisibility(View.GONE);
			window.findViewById(R.id.btn_layout2).setVisibility(View.VISIBLE);
			
			CharSequence positiveButtonText = params.positiveText;
			if (positiveButtonText != null) {
				positiveMessage = handler.obtainMessage(Dialog.BUTTON_POSITIVE, params.positiveListener);
				positiveButton = (Button)window.findViewById(R.id.confirm_btn2_1);
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(buttonListener);
			}
			
			CharSequence negativeButtonText = params.negativeText;
			if (negativeButtonText != null) {
				negativeMessage = handler.obtainMessage(Dialog.BUTTON_NEGATIVE, params.negativeListener);
				negativeButton = (Button)window.findViewById(R.id.confirm_btn2_2);
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(buttonListener);
			}
		}

		// The cancel listener is set only when one was supplied.
		if (params.cancelListener != null) {
            setOnCancelListener(params.cancelListener);
        }
	}

	public final void initWindow() {
		window.requestFeature(Window.FEATURE_NO_TITLE);//不显示标题
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.confirm_dialog);
	}
	
	private final void initMessages(){
		//title messages
		CharSequence title = params.title;
		// A null title hides the whole title layout, not just the text.
		if (title != null) {
			((TextView)window.findViewById(R.id.confirm_title)).setText(title);
		} else {
			//如果没有标题就隐藏
			window.findViewById(R.id.confirm_title_layout).setVisibility(View.GONE);
		}
		//confirm messages
		CharSequence message = params.message;
		// Whitespace-only messages count as empty: "  " hides confirm_message and shows
		// confirm_message_none instead.
		if (message != null && !message.toString().trim().equals("")) {
			TextView messageView = (TextView)window.findViewById(R.id.confirm_message);
			messageView.setText(message);
			// The content click listener is attached only when a real message is shown.
			if(params.contentClickListener != null) {
				messageView.setOnClickListener(params.contentClickListener);
			}
		} else{
			window.findViewById(R.id.confirm_message).setVisibility(View.GONE);
			window.findViewById(R.id.confirm_message_none).setVisibility(View.VISIBLE);
		}
		CharSequence extraText = params.extraText;
		// The extra text view is made visible only when extra text exists.
		if(extraText != null) {
			TextView extraTextView = (TextView)window.findViewById(R.id.confirm_extra_text);
			extraTextView.setVisibility(View.VISIBLE);
			extraTextView.setText(extraText);
		}
		setCancelable(params.cancelable);
	}
	
}
