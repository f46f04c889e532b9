/*
 * Shows a paged introduction with a dot indicator, and on the last page a start button that begins
 * WeChat login. Login runs as a chain. loginWithWeChat registers a local broadcast receiver and
 * sends the auth request. handleWxResult turns a result Intent into the next step. requestWxLogin
 * sends the auth code to the server in a Volley request whose callbacks are built with this
 * activity. Three dialogs live in fields, each replaced or closed through its dismiss method, and
 * onDestroy closes them all. Back must be pressed twice to leave.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;
import com.dalrifen.xiangjia.util.net.NetworkHelper;
import com.dalrifen.xiangjia.wxapi.WXEntryActivity;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

public class WelcomeActivity extends BaseActionBarActivity implements
	 ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private View startButton;
	private ViewGroup indicatorLayout;
	private int startPage;
	/**
	 * Holds the generic dialog that is open, here the missing-app notice. dismissLoadingDialog
	 * cancels it.
	 */
	private Dialog loadingDialog;
	private ProgressDialog wechatProgressDialog;
	private ProgressDialog syncProgressDialog;
	/**
	 * Non-null only while registered. Registering again or onDestroy unregisters it.
	 */
	private BroadcastReceiver wxResultReceiver;
	private long lastBackPressTime;
	public String TAG = "WelcomeActivity";
	String wxState;
	String wxCode;
	String albumId, albumTitle;
	int[] pageIconIds = { R.drawable.index_pic1, R.drawable.index_pic2, R.drawable.index_pic3 };
	private boolean homePressed = false;
	
	/**
	 * Created with the activity, so it is bound to the thread that built it. saveReceiver is built
	 * on it.
	 */
	private Handler handler = new Handler();
	SaveReceiver saveReceiver = new SaveReceiver(handler);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Page to open first, taken from the launching Intent's "page" extra, with 0 as the
		// default.
		startPage = getIntent().getIntExtra("page", 0);
		
		// Must run before initViewPager, because its first indicator update sets the start
		// button's visibility.
		bindStartButton();
		initViewPager();
		
		// The indicator was set for page 0. Moving to a different start page updates it through
		// onPageSelected.
		viewPager.setCurrentItem(startPage);
	}

	private void bindStartButton() {
		startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(new WeChatLoginClickListener(this));
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to four pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(this);
		viewPager.setPageTransformer(true, new FadePageTransformer(this));

		indicatorLayout = (ViewGroup) findViewById(R.id.indicator_layout);
		updatePageIndicator(0);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the auth receiver, drops the network helper registration and closes every
		// dialog so none outlives the window.
		super.onDestroy();

		if (wxResultReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					wxResultReceiver);
			wxResultReceiver = null;
		}
		NetworkHelper.unregister(this);
		dismissLoadingDialog();
		dismissWeChatProgress();
		dismissSyncProgress();
	}

	private void showWeChatMissingDialog() {
		// Closes any earlier dialog first, since loadingDialog holds only one reference.
		dismissLoadingDialog();

		DialogBuilder dialogBuilder = new DialogBuilder(this, getClass());
		dialogBuilder.setMessage(R.string.wechat_no_installed_msg)
				.setPositiveButton(R.string.dialog_hint_ok, new WelcomeNoOpClickListener(this));

		loadingDialog = dialogBuilder.createDialog(1);
		loadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * When the app is installed, the receiver is registered before the request is sent, so no
	 * result broadcast is missed. The progress dialog can be cancelled and is closed at once if
	 * the request cannot be sent. Otherwise an analytics event is logged, only when AppSettings
	 * enables it, and an explanatory dialog is shown.
	 */
	final void loginWithWeChat() {
		WeChatShare weChatShare = WeChatShare.getInstance(this);
		if (weChatShare.isWeChatInstalled()) {
			registerWxReceiver();

			wechatProgressDialog = new ProgressDialog(this);
			wechatProgressDialog.setMessage(getString(R.string.pls_enter_wechat_sign_in));
			wechatProgressDialog.setCanceledOnTouchOutside(false);
			wechatProgressDialog.setCancelable(true);
			wechatProgressDialog.show();

			if (!WeChatShare.getInstance(this).sendAuthRequest()) {
				dismissWeChatProgress();
			}

		} else {
			if (AppSettings.getInstance().isEnabled()) {
				EventLogger.logEvent("newUser_login_weChatLogin_uninstall");
			}

			showWeChatMissingDialog();
		}
	}

	final void dismissWeChatProgress() {
		if (wechatProgressDialog != null) {
			wechatProgressDialog.dismiss();
			wechatProgressDialog = null;
		}
	}

	/**
	 * Replaces any open login progress dialog. Cancelling it runs LoginCancelListener.
	 */
	private void showSyncProgress() {
		dismissSyncProgress();

		syncProgressDialog = new ProgressDialog(this);
		syncProgressDialog.setMessage(getString(R.string.login_please_wait));
		syncProgressDialog.setCanceledOnTouchOutside(false);
		syncProgressDialog.setCancelable(true);
		syncProgressDialog.setOnCancelListener(new LoginCancelListener(this));
		syncProgressDialog.show();
	}

	void onLoginFailed() {
		dismissSyncProgress();
	}

	/**
	 * Only the WeChat progress dialog is closed; the login progress dialog is left as it is.
	 */
	void onTimeout() {
		dismissWeChatProgress();
	}

	final void dismissSyncProgress() {
		if (syncProgressDialog != null) {
			syncProgressDialog.cancel();
			syncProgressDialog = null;
		}
	}

	/**
	 * Drops a receiver left from an earlier attempt before creating a new one. Repeated taps
	 * therefore keep a single registration listening for the four auth outcomes.
	 */
	private void registerWxReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WXEntryActivity.ACTION_AUTH_SUCCESS);
		intentFilter.addAction(WXEntryActivity.ACTION_AUTH_FAIL);
		intentFilter.addAction(WXEntryActivity.ACTION_AUTH_CANCEL);
		intentFilter.addAction(WXEntryActivity.ACTION_AUTH_ERROR);
		if (wxResultReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					wxResultReceiver);
		}

		wxResultReceiver = new ActionReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				wxResultReceiver, intentFilter);
	}

	/**
	 * Success logs an event and starts the server login with the auth code. Fail and error both
	 * log events and show a failure toast. Cancel only logs. The WeChat progress closes after any
	 * action, even one not listed, and exceptions are printed rather than rethrown.
	 */
	final void handleWxResult(Intent intent) {
		try {
			String action = intent.getAction();
			if (WXEntryActivity.ACTION_AUTH_SUCCESS.equals(action)) {

				if (AppSettings.getInstance().isEnabled()) {
					EventLogger.logEvent("newUser_login_weChatLogin_success");
				}

				String code = intent.getStringExtra(WXEntryActivity.EXTRA_AUTH_CODE);
				Logger.info("LDF", " code received");
				requestWxLogin(code);
			} else if (WXEntryActivity.ACTION_AUTH_FAIL.equals(action) || WXEntryActivity.ACTION_AUTH_ERROR.equals(action)) {

				if (AppSettings.getInstance().isEnabled()) {
					EventLogger.logEvent("newUser_login_weChatLogin_fail");
				}

				EventLogger.logEventId(380037);

				ToastUtil.getInstance().show(R.string.wechat_auth_failed);
			} else if (WXEntryActivity.ACTION_AUTH_CANCEL.equals(action)) {
				if (AppSettings.getInstance().isEnabled()) {
					EventLogger.logEvent("newUser_login_weChatLogin_cancel");
				}
			}
			dismissWeChatProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the login progress before sending. The first request argument joins the device id and
	 * the Wi-Fi MAC address with "|". This activity is passed to NetworkHelper along with the
	 * request.
	 */
	private void requestWxLogin(String authCode) {
		Logger.info("WXcode", "auth code received");

		LoginResponseCallback successListener = new LoginResponseCallback(this);
		LoginErrorCallback errorListener = new LoginErrorCallback(this);

		showSyncProgress();
		TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId(); 

		WifiManager wifi = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		Logger.debug(TAG, "CODE received");
		Logger.debug(TAG, "IMEI:" + device_id + "MAC:" + macAddress);

		com.android.volley.Request request = ApiService.authCodeRequest(device_id + "|"+ macAddress, authCode,
				successListener, errorListener);

		// Volley's policy arguments are timeout, retry count and backoff multiplier: a 15-second
		// timeout with no retry.
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
				15000, 0, 0.0f));
		NetworkHelper.addRequest(request, this);
	}

	/**
	 * Saves the signed-in user through AccountHelper.
	 */
	void persistUser(User user) {
		AccountHelper.writeUser(this, user);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes the activity, and the item is still passed to super afterwards.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updatePageIndicator(position);
	}

	/**
	 * When position is inside the child range, deselects every indicator and selects the one at
	 * position. The start button shows only on the last indicator. With three children, position 2
	 * selects the third and shows the button, while position 1 hides it. A null layout leaves
	 * everything unchanged, and an empty one hides the button.
	 */
	private void updatePageIndicator(int position) {
		if (indicatorLayout != null) {
			int childCount = indicatorLayout.getChildCount();
			if (position < childCount) {
				for (int i = 0; i < childCount; i++) {
					ImageView imageView = (ImageView) indicatorLayout
							.getChildAt(i);
					imageView.setSelected(false);
				}
				ImageView selected = (ImageView) indicatorLayout
						.getChildAt(position);
				selected.setSelected(true);
			}

			if (position == (childCount - 1)) {
				startButton.setVisibility(View.VISIBLE);
			} else {
				startButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// hides the soft keyboard
		hideKeyboard(this);

		// homePressed is set by a HOME key and cleared by any other key. While it is set, resuming
		// skips the delayed WelcomeTimeoutRunnable.
		if (startButton != null && !homePressed) {
			// A new runnable is posted on every resume that gets here.
			startButton.postDelayed(new WelcomeTimeoutRunnable(this), 500);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// HOME is passed straight on. Any other key clears homePressed first.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			homePressed = true;
			return super.onKeyDown(keyCode, event);
		} else {
			homePressed = false;
		}

		// Back must be pressed twice within the configured interval to close. lastBackPressTime
		// starts at 0, so the first press always shows the toast. With a 2000 ms interval, presses
		// 1500 ms apart close the screen, while presses 2500 ms apart only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
			long currentTime = System.currentTimeMillis();
			if (currentTime
					- lastBackPressTime > getResources().getInteger(
					R.integer.time_config_double_click_time)) {
				lastBackPressTime = currentTime;
				ToastUtil.getInstance().show(R.string.toast_press_again_quit);
				return true;
			}
			ToastUtil.getInstance().cancel();

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Hides the soft keyboard using the decor view's window token. A null activity is ignored.
	 */
	private void hideKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	ResultListener wxLoginCallback = new WelcomeServiceCallback(
			this);
		
}
