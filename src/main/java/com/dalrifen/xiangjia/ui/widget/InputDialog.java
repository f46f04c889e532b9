/*
 * Dialog with a text field plus OK and cancel buttons. params.title is put into the field as
 * starting text with the cursor at its end. OK goes through EmptyCheckClickListener, while cancel
 * uses the shared buttonListener. show() focuses the field and dismiss() hides the soft keyboard
 * afterwards.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalrifen.xiangjia.R;

public class InputDialog extends BaseDialog {

	public InputDialog(Context context, DialogParams args) {
		super(context);
		params = args;
		initWindow();
		initButtons();
	}

	private final void initWindow() {
		window.requestFeature(Window.FEATURE_NO_TITLE);//不显示标题
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.input_dialog);
	}
	
	private final void initButtons() {
		// The positive message carries params.positiveListener for later dispatch by the base
		// dialog's handler.
		positiveMessage = handler.obtainMessage(Dialog.BUTTON_POSITIVE, params.positiveListener);
        positiveButton = (Button)window.findViewById(R.id.confirm_ok);
        positiveButton.setOnClickListener(okClickListener);
        
        negativeButton = (Button)window.findViewById(R.id.confirm_cancel);
        negativeButton.setOnClickListener(buttonListener);
        
        // inputView is assigned only here, so getInputText, show and hideKeyboard depend on the
        // constructor having run initButtons.
        inputView = (EditText)window.findViewById(R.id.confirm_input);
        if(!TextUtils.isEmpty(params.title)) {
        	inputView.setText(params.title);
            // Putting the selection at the text length places the cursor after the prefilled text.
            inputView.setSelection(params.title.length());
        }
	}

	EditText inputView;
	public final String getInputText() {
		// Returns the entered text with surrounding whitespace removed.
		return inputView.getText().toString().trim();
	}
	public final String getTitleText() {
		// Returns an empty string when no title was given, never null.
		return TextUtils.isEmpty(params.title) ? "" : params.title.toString().trim();
	}
	
	@Override
	public void show() {
		super.show();
		inputView.requestFocus();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		hideKeyboard();
	}
	
	private final void hideKeyboard() {
		if(context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the field's window token.
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
    }

    /**
     * Field initializers run before the constructor body after super(), so this is already set
     * when initButtons wires the OK button.
     */
    private View.OnClickListener okClickListener = new EmptyCheckClickListener(this);
	
}
