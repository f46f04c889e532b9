/*
 * Receives the result of an upgrade check and shows either a toast or the upgrade dialog.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.upgrade.UpgradeCallback;
import com.dalrifen.xiangjia.util.ToastUtil;

class AlbumUpgradeCallback implements UpgradeCallback {
    final AlbumListActivity activity;

    AlbumUpgradeCallback(AlbumListActivity albumlistactivity) {
        activity = albumlistactivity;
    }

    public void onUpgradeResult(boolean flag, UpdateResponse updateresponse) {
        // Because of short-circuiting, the response is not read when flag is false. A versionCode
        // of 0 is handled the same way as a failed check.
        if (!flag || updateresponse.versionCode == 0)
            ToastUtil.getInstance().show(0x7f0b00a0);
        else
            activity.showUpgradeDialog(updateresponse);
    }
}
