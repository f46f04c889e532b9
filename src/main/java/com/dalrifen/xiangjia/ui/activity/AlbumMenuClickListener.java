/*
 * Handles taps on the items of AlbumListActivity's popup window. The action is chosen by the
 * clicked view's id, and unknown ids do nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;

class AlbumMenuClickListener implements View.OnClickListener {

    final AlbumListActivity activity;

    AlbumMenuClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Despite the id, this item opens the account info screen.
            case R.id.exit_app:
                Intent intent = new Intent(activity, AccountInfoActivity.class);
                activity.startActivity(intent);
                activity.popupWindow.dismiss();
                break;
            case R.id.feedback:  // 消息
                // Unlike the other items that open a screen, this one leaves the popup open.
                Intent intent4 = new Intent(activity, ConversationDetailActivity.class);
                activity.startActivity(intent4);
                break;
            case R.id.help:
                activity.startActivity(new Intent(activity, SystemSettingActivity.class));
                activity.popupWindow.dismiss();
                break;
            case R.id.update:
                // Logs an analytics event, then asks the activity to check for an upgrade before
                // closing the popup.
                EventLogger.logEventId(380028);

                activity.checkUpgrade();
                activity.popupWindow.dismiss();
                break;
            case R.id.about:
                EventLogger.logEventId(380030);

                // Also logs an event before opening the about screen.
                activity.startActivity(new Intent(activity, AboutActivity.class));
                activity.popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
