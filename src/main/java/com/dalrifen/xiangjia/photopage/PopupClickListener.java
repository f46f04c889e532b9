/*
 * Shows the help popup. Each click inflates a fresh full-screen PopupWindow centred over the
 * clicked view and stores the window and its button on SelectPageState. PopupDismissListener then
 * finds the window there to close it.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalrifen.xiangjia.R;

class PopupClickListener implements android.view.View.OnClickListener {

	final SelectPageState owner;

	PopupClickListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(View view) {
		 View popWindow = LayoutInflater.from(owner.appContext).inflate(
				 2130903143, null, false);
		  // A new window replaces the owner's field on every click, so dismissal acts on the most
		  // recently created one.
		  owner.popupWindow = new PopupWindow(popWindow, LayoutParams.MATCH_PARENT,
		  LayoutParams.MATCH_PARENT);
		  
	        owner.popupContent = (Button) popWindow.findViewById(R.id.btnPopupContent);  
	        owner.popupContent.setOnClickListener(new PopupDismissListener(this));  
	        
	        owner.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);  
	  }
}
