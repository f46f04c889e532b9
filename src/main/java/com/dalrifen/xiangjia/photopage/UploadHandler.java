/*
 * Reacts to upload progress messages for SelectPageState. A what of -1 shows the progress overlay,
 * 2 closes it and returns to the album, and 0 closes it and shows a toast chosen by the result
 * code in arg1. Cases 0 and 2 both re-enable the upload button that uploadSelected disabled.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.ui.activity.WelcomeActivity;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class UploadHandler extends RenderLockedHandler {

	final SelectPageState owner;

	UploadHandler(SelectPageState selectPageState, RenderRoot root) {
		super(root);
		owner = selectPageState;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			owner.progressOverlay.dismiss();
			int result = message.arg1;
			// Returns to the album before the button is re-enabled.
			owner.returnToAlbum();
			owner.uploadText.setEnabled(true);
			return;
		case 0:
			owner.uploadText.setEnabled(true);
			owner.progressOverlay.dismiss();
			int resultCode = message.arg1;
			Context context = owner.activity;
			switch (resultCode) {
			case 200000:
				ToastUtil.getInstance().show(2131427573);
				return;

			case 300000:
                ToastUtil.getInstance().show(2131427574);
                // Result 300000 also starts WelcomeActivity with the flags set in the next line,
                // after its toast.
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.addFlags(268468224);  //清空登录界面栈
                Logger.e("selectpage", context.getClass().getName() + "");
                context.startActivity(intent);
				return;

			default:
				ToastUtil.getInstance().show(2131427575);
				break;
			}
			return;

		case -1:
			owner.progressOverlay.show();
			break;
		default:
			return;

		}
	}
}
