package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens with a support action bar.
 */
public class BaseActionBarActivity extends AppCompatActivity {
}
