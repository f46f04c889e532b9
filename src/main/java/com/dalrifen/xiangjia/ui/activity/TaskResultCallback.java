/*
 * Result listener for a task started from AlbumManageFragment. On code 0 it logs an event chosen
 * by fromSource, shows the closed toast, finishes the activity and dispatches state 1 for the
 * fragment's album. Codes 200000 and 300000 each show their own message.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

class TaskResultCallback implements ResultListener {

  final AlbumManageFragment owner;

  TaskResultCallback(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(int code, Bundle data) {

    // The progress dialog is cancelled for every code, including the ones that fall through to
    // default.
    owner.progressDialog.cancel();
    switch (code) {
      case 0:
          if (owner.fromSource == 1) {
              EventLogger.logEventId(380010);
          } else {
              EventLogger.logEventId(380017);
          }
          ToastUtil.getInstance().show(R.string.Status_closed);
          owner.getActivity().finish();
          AlbumActions.dispatchAlbumStateChanged(owner.album, 1);
        break;
      case 200000:
          ToastUtil.getInstance().show(2131427433);
        break;
      case 300000:
          ToastUtil.getInstance().show(2131427434);
        break;
      default:
        break;
    }

  }
}
