/*
 * Shared base for the app's fragments; adds nothing to the support Fragment.
 */
package com.talrodor.beauty.client.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
