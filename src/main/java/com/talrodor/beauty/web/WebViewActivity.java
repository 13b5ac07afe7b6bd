/*
 * Opens the URL handed in through its start intent in a WebView with JavaScript enabled, and
 * copies every title the page reports into the screen's bar. Callers start it only through start,
 * which puts the URL under the same extra key that onCreate reads back.
 */
package com.talrodor.beauty.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrodor.beauty.R;
import com.talrodor.beauty.client.app.SimpleBarActivity;

/**
 * Shows a web page, with the page's title in the bar. Links stay inside this screen.
 */
public class WebViewActivity extends SimpleBarActivity {

    /**
     * Extra key written by start and read in onCreate; if the extra is missing, getStringExtra
     * gives null and that null is what loadUrl receives.
     */
    private static final String URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, the WebView loads clicked links itself instead of offering
        // them to other apps as intents.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // onReceivedTitle can fire more than once for one page, and each call overwrites
                // the bar title.
                getTitleBar().setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
