package com.elrotro.mgarden.ui.base;

import android.app.Activity;

/**
 * Base of the activities that host a HuaweiPayManager; the host forwards onActivityResult to it.
 */
public class BaseActivity extends Activity {
}
