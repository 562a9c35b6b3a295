package com.bralefen.base;

import android.app.Activity;

/**
 * Base of the SDK's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {
}
