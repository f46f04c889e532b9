// Stand-in for the WeChat sign-in entry screen: WeChat's sign-in service can't be had here.
// It only names the local broadcasts with which WeChatShare answers an auth request.
package com.dalrifen.xiangjia.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

    public static final String ACTION_AUTH_SUCCESS = "com.dalrifen.xiangjia.wxapi.AUTH_SUCCESS";
    public static final String ACTION_AUTH_FAIL = "com.dalrifen.xiangjia.wxapi.AUTH_FAIL";
    public static final String ACTION_AUTH_CANCEL = "com.dalrifen.xiangjia.wxapi.AUTH_CANCEL";
    public static final String ACTION_AUTH_ERROR = "com.dalrifen.xiangjia.wxapi.AUTH_ERROR";
    public static final String EXTRA_AUTH_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once; a WeChat entry screen instead hands its launching intent to the WeChat
        // API to receive the sign-in result.
        finish();
    }
}
