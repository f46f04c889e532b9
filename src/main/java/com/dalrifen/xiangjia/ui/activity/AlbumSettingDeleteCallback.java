/*
 * Turns the result code of the album delete request into an event log entry, a dismissed progress
 * dialog and a toast. Success and ownership pick the logged event and the toast text. Success also
 * marks the album state 2, dispatches the change and closes the screen.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

/**
 * Handles the result of the delete request started by SaveConfirmClickListener.
 */
class AlbumSettingDeleteCallback implements ResultListener{
	final AlbumSettingActivityNew activity;
	AlbumSettingDeleteCallback(AlbumSettingActivityNew paramAlbumSettingActivityNew)
	{
	  this.activity = paramAlbumSettingActivityNew;
	}
	  
	public void onResult(int paramInt, Bundle paramBundle)
	{
	  // The logged event depends on both success and whether the user owns the album.
	  if (paramInt == 0)
	  {
	    // isOwner is read from the activity each time, so it must be set before the result
	    // arrives.
	    if (this.activity.isOwner) {
	    	EventLogger.logEventId(380025);
	    } else {
	    	EventLogger.logEventId(380046);
	    }
	  } else {
		  if (activity.isOwner) {
			  EventLogger.logEventId(380024);
		  } else {
			  EventLogger.logEventId(380045);
		  }
	  }
	  
	  // The progress dialog is closed for every result code before any toast.
	  activity.dismissProgressDialog();
	  switch (paramInt)
	  {
	  case 0:
	    // Owners and non-owners see different success toasts.
	    ToastUtil.getInstance().show(this.activity.isOwner ? 2131427416 : 2131427419);
	    // Only code 0 changes the album state and notifies listeners before closing.
	    this.activity.album.setState(2);
	    // Scope 3 is the scope under which AlbumPhotosChangeListener.onAlbumChanged copies the
	    // album state.
	    AlbumActions.dispatchAlbumStateChanged(this.activity.album, 3);
	    // finish runs after the dispatch, so the state change is already sent when the screen
	    // closes.
	    this.activity.finish();
	    break;
	  // Code 200000 only shows a toast, and the screen stays open.
	  case 200000:
	    ToastUtil.getInstance().show(2131427573);
	    break;
	  case 300000:
	    ToastUtil.getInstance().show(2131427574);
	    // Code 300000 restarts at WelcomeActivity with these flags and closes the settings screen.
	    Intent localIntent = new Intent(this.activity, WelcomeActivity.class);
	    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    this.activity.startActivity(localIntent);
	    this.activity.finish();
	    break;
	  // Any other code shows a toast and keeps the screen open.
	  default:
	    ToastUtil.getInstance().show(2131427575);
	  }
	}
}
