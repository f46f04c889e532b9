// Stand-in for WeChat sign-in and share: WeChat's service can't be had here. It reports WeChat as
// installed, answers an auth request at once with the success broadcast carrying the auth code set
// by setAuthCode (the photo server turns the code into a user), and records what is shared.
package com.dalrifen.xiangjia.wxapi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class WeChatShare {

    private static String authCode = "wechat-user";
    /** Each shared page as {title, description, url}. */
    public static final List<String[]> shared = new ArrayList<String[]>();

    private final Context context;

    private WeChatShare(Context context) {
        this.context = context;
    }

    public static WeChatShare getInstance(Context context) {
        return new WeChatShare(context.getApplicationContext());
    }

    /** The code the next sign-in hands back; the photo server reads "name" or "name:albumId". */
    public static void setAuthCode(String code) {
        authCode = code;
    }

    public boolean isWeChatInstalled() {
        // Always true here, whereas a real check asks whether the WeChat app is on the device.
        return true;
    }

    public boolean sendAuthRequest() {
        Intent intent = new Intent(WXEntryActivity.ACTION_AUTH_SUCCESS);
        intent.putExtra(WXEntryActivity.EXTRA_AUTH_CODE, authCode);
        // Answers at once with a success broadcast instead of opening WeChat for the user to
        // approve.
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean shareWebPage(String title, String description, String url) {
        synchronized (shared) {
            shared.add(new String[] {title, description, url});
        }
        return true;
    }

    public boolean share(String title, String description, String url) {
        return shareWebPage(title, description, url);
    }
}
