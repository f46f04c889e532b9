/*
 * Click listener for an InputDialog button that blocks empty input: empty or null text puts an
 * error on the dialog's input view, and any other text passes the click on to the dialog's own
 * button listener.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.text.TextUtils;
import android.view.View;

class EmptyCheckClickListener implements View.OnClickListener {
		final InputDialog dialog;

		EmptyCheckClickListener(InputDialog inputDialog) {
			dialog = inputDialog;
		}

		@Override
		public void onClick(View view) {
			if (TextUtils.isEmpty(dialog.getInputText())) {
				dialog.inputView.setError(dialog.context.getString(2131427555));
			} else {
				dialog.buttonListener.onClick(view);
			}

		}
	}
