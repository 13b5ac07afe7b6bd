/*
 * Subclasses WebView with the three usual constructors, each passing its arguments straight to
 * WebView, so the view can be built in code or inflated from layout XML with or without a default
 * style.
 */
package com.talrodor.beauty.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that VideoEnabledWebChromeClient shows full-screen video for.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
