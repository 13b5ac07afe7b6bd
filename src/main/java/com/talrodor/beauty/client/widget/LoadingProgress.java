/*
 * Keeps at most one loading dialog at a time in a static field shared by every caller; showing a
 * new dialog first dismisses the current one.
 */
package com.talrodor.beauty.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talrodor.beauty.R;

public class LoadingProgress {


    /**
     * Shared across screens, so a dismiss from any caller closes whichever dialog was shown last.
     */
    private static Dialog dialog;


    /**
     * 加载Loading
     *
     * @param context
     */
    public static void showLoading(Context context) {
        // A null context shows nothing and leaves any current dialog open.
        if (context != null) {
            dismissLoading();
            dialog = new Dialog(context, R.style.ProgressLoading);
            View viewToLoad = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog.setContentView(viewToLoad);
            // The back key cancels the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 取消Loading
     */
    public static void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
