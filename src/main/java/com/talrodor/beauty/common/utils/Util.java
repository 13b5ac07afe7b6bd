/*
 * Helpers for screens: formatting a date, loading text into a WebView through ResourceHelper's
 * HTML template, converting dp to pixels, showing one shared toast, sliding a view up or down, and
 * reading image width and height from a URL query.
 */
package com.talrodor.beauty.common.utils;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static final long MILLSECONDS_OF_SECOND = 1000;

    /**
     * One shared toast: later calls only change its text, so quick messages replace each other
     * instead of queuing, and it keeps the context of the first call.
     */
    public static Toast toast = null;


    /**
     * Takes seconds and prints a two-digit year, such as 24-03-05.
     */
    public static String formatUnixTime(long time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

        return sdf.format(new Date(time * MILLSECONDS_OF_SECOND));
    }

    /**
     * A null or empty string leaves the WebView unchanged. Newlines become <br> before the text
     * goes into the template, and the full page is logged at info level.
     */
    public static void loadWebView(Context context, WebView webView, String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.replaceAll("\n", "<br>");
            str = ResourceHelper.getContentHtml(context, str);
            Log.i("action", str);
            webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
        }
    }

    public static int dipTopx(Context act, int dipvalue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipvalue, act.getResources().getDisplayMetrics());
    }

    public static void toast(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
        }
        toast.show();
    }


    private static final long DURATION = 300;

    /**
     * Moves the view up by its own height over 300 ms. Without fillAfter the view is drawn back in
     * place when the animation ends, and a view not yet laid out has height 0 and does not move.
     */
    public static void setTranslateAnimationUpHide(View v) {
        Animation animation = new TranslateAnimation(0f, 0f, 0f,
                -v.getHeight());
        animation.setDuration(DURATION);
        v.startAnimation(animation);
    }

    /**
     * Starts one view height above the layout position and slides down into place.
     */
    public static void setTranslateAnimationDownShow(View v) {
        Animation animation = new TranslateAnimation(0f, 0f,
                -v.getHeight(), 0);
        animation.setDuration(DURATION);
        v.startAnimation(animation);

    }

    /**
     * Reads "w/<n>" and "/h/<n>" from the query. For example, "x/w/200/h/300" gives (200, 300).
     * Both stay 0 when "/h/" comes before "w/", and any value that can't be parsed stays 0.
     */
    public static Pair<Integer, Integer> getImageWH(String url) {
        String W = "";
        String H = "";
        try {
            URL thumb_url = new URL(url);
            String query = thumb_url.getQuery();
            if (query != null) {
                // lastIndexOf uses the last match of each marker; the +2 and +3 offsets skip "w/"
                // and "/h/".
                int beginW = query.lastIndexOf("w/");
                int beginH = query.lastIndexOf("/h/");
                if (beginW >= 0 && beginH > beginW) {
                    W = query.substring(beginW + 2, beginH);
                    H = query.substring(beginH + 3);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // If the width fails to parse, the height is never tried and stays 0; if only the height
        // fails, the width keeps its parsed value.
        int w = 0, h = 0;
        try {
            w = Integer.parseInt(W);
            h = Integer.parseInt(H);
        } catch (Exception e) {
        }
        return new Pair<Integer, Integer>(w, h);
    }

}
