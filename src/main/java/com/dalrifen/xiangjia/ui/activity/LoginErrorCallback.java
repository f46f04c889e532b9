/*
 * Volley error listener for the login request. Any error shows the server-failure toast and then
 * runs WelcomeActivity's onLoginFailed.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.ToastUtil;

class LoginErrorCallback implements Response.ErrorListener {

  final WelcomeActivity activity;

  LoginErrorCallback(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    ToastUtil.getInstance().show(R.string.Status_server_fail);
    activity.onLoginFailed();
  }
}
