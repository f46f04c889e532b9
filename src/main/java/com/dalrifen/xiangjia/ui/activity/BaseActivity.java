package com.dalrifen.xiangjia.ui.activity;

import android.app.Activity;

/**
 * Base of the screens without an action bar.
 */
public class BaseActivity extends Activity {
}
