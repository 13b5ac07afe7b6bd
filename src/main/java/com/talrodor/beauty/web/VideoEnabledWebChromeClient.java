/*
 * Connects a WebView's chrome events to the activity's layout. onShowCustomView moves the page's
 * full-screen view into the video container and hides the normal layout, and onHideCustomView
 * undoes that and tells WebView through the stored callback. Between the two calls videoView is
 * non-null, and the optional fullscreen callback hears each change. The title listener gets each
 * page title.
 */
package com.talrodor.beauty.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page title to a listener and shows a page's full-screen video in the video layout,
 * hiding the normal layout meanwhile. Without a video layout, full-screen requests are declined.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface WebTitleListener {
        void onReceivedTitle(String title);
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private WebTitleListener titleListener;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * Non-null only while a full-screen view is shown; the show and hide methods set and clear it
     * together with videoViewCallback.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                       VideoEnabledWebView webView, WebTitleListener titleListener) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.titleListener = titleListener;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A request while one is already shown, or with no container, is declined at once through
        // its own callback, so WebView is not left waiting.
        if (activityVideoView == null || videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.INVISIBLE);
        }
        // MATCH_PARENT makes the video fill the video container.
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        activityVideoView.removeView(videoView);
        // INVISIBLE rather than GONE, so the container keeps its place in the layout.
        activityVideoView.setVisibility(View.INVISIBLE);
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.VISIBLE);
        }
        videoView = null;
        // videoView is cleared before the callback runs, so an onHideCustomView reached again from
        // inside it finds null and returns early.
        videoViewCallback.onCustomViewHidden();
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is made visible each time WebView asks; without one, WebChromeClient's
        // default is returned.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
