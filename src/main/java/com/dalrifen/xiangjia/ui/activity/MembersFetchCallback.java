/*
 * Handles the result of a member fetch for AlbumManageFragment. It always clears isLoading, then
 * picks a reaction by code: hiding views when the list is empty, an error view and a network
 * toast, a key-error restart at WelcomeActivity, or an unknown-error toast.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ToastUtil;

class MembersFetchCallback implements ResultListener {

  final AlbumManageFragment owner;

  MembersFetchCallback(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(int code, Bundle data) {
    // Loading ends on every result code, before any branch runs.
    this.owner.isLoading = false;
    switch (code) {
      case 0:
        // Success hides everything only when no items are listed.
        if (owner.listAdapter.getItemCount() == 0) {
          owner.hideAll();
        }
        break;
      case 200000:
        // The error view replaces the list only when it is empty. The not-connected toast shows
        // either way.
        if (owner.listAdapter.getItemCount() == 0) {
          owner.showError();
        }
          ToastUtil.getInstance().show(R.string.Status_network_notConnectted);
        break;
      case 300000:
          // Shows the key-error toast, then restarts at WelcomeActivity with the back stack
          // cleared.
          ToastUtil.getInstance().show(R.string.Status_network_key_error);
          Intent intent=new Intent(owner.getActivity(), WelcomeActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          // The fragment itself is not closed here; the intent's flags clear the existing task.
          this.owner.startActivity(intent);
          break;
      default:
        ToastUtil.getInstance().show(R.string.Status_unknown_error);
        break;
    }
  }
}
