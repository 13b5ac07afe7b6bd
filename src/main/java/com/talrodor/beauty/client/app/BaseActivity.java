/*
 * Shared base for the app's activities; adds nothing to FragmentActivity.
 */
package com.talrodor.beauty.client.app;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

}
