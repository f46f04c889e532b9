/*
 * Handles the server's reply to an auth-code login. A zero code builds a User from the reply,
 * stores it through WelcomeActivity and records whether a guide is needed. It then picks what
 * follows: the album list when no guide is needed, an album sync when an invitation with an album
 * is attached, or the confirm screen otherwise. Any other code logs a failure event, shows a toast
 * and calls onLoginFailed.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class LoginResponseCallback implements Response.Listener {

    final WelcomeActivity activity;

    LoginResponseCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleLoginResponse((AuthCodeResponse) response);
    }

    public void handleLoginResponse(AuthCodeResponse response) {
        // Code 0 is success; every other value takes the failure branch at the bottom.
        if (response.code == 0) {
            if(AppSettings.getInstance().isNewUser()) {
                EventLogger.logEvent("newUser_login_server");
            }
            Logger.info("WelcomeActivity", "openid:SUCC");
            EventLogger.logEventId(380036);
            ToastUtil.getInstance().show(R.string.Status_server_welcome);
            Logger.info(activity.TAG, "response:" + response.userId);
            Logger.error(activity.TAG, "respnonseFlag:"+response.flag);
            User user = new User();
            user.setId(response.userId);
            user.setAuthKey(response.authKey);
            user.setAccountType(1);
            // Profile fields are copied only when the reply has userInfo. Otherwise the user keeps
            // just its id, auth key, account type and login time.
            if (response.userInfo != null) {
                user.setNickName(response.userInfo.nickName);
                user.setSex(response.userInfo.sex);
                user.setCountry(response.userInfo.country);
                user.setProvince(response.userInfo.province);
                user.setCity(response.userInfo.city);
                user.setAvatarUrl(response.userInfo.avatarUrl);
            }
            user.setLoginTime(System.currentTimeMillis());
            if (response.userInfo != null) {
                int sexType = response.userInfo.sexType;
            }
            // The user is persisted before any next screen starts or the album sync runs.
            activity.persistUser(user);
            Logger.info("LDF", " response.needGuide = " + response.needGuide);

            boolean needGuide = response.needGuide;
            // The key is prefixed with the user id, so id 42 gives "42show_guide_activity" and
            // each account keeps its own flag. The same value also becomes the app-wide new-user
            // state.
            AppPrefs.putBooleanPref(activity.getApplicationContext(), user.getId() + "show_guide_activity", needGuide);
            AppSettings.getInstance().setNewUser(needGuide);
            if (!needGuide) {
                Intent intent = new Intent(activity, AlbumListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else if (response.invitation != null && response.invitation.album != null) {
                activity.albumId = response.invitation.album.id;
                activity.albumTitle = response.invitation.album.title;
                activity.saveReceiver.setListener(activity.wxLoginCallback);
                AlbumService.syncAlbum(activity, AccountHelper.getCurrentUser(GalleryAppImpl.getAppContext()), activity.saveReceiver);
                EventLogger.logEvent("newUser_beInvited");
            } else {
                Intent intent = new Intent(activity, ConfirmLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Distribution 0 marks the path with no invitation; WelcomeServiceCallback passes
                // 1 instead.
                intent.putExtra("distribution", 0);
                activity.startActivity(intent);
                EventLogger.logEvent("newUser_noInvitation");
            }
        } else {
            EventLogger.logEventId(380037);
            ToastUtil.getInstance().show(R.string.Status_server_fail);
            activity.onLoginFailed();
        }
    }
}
