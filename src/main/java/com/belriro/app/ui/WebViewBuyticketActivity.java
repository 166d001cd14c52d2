/*
 * Shows a single web page, passed in the START_URL_BUY_TICKET extra, in a WebView with JavaScript
 * enabled, and keeps the user on that page. The nested client cancels every link navigation and
 * switches between a progress bar and the WebView as loads start and finish, so the page stays
 * hidden until it has loaded.
 */
package com.belriro.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belriro.app.R;
import com.belriro.app.utils.AppUtils;

public class WebViewBuyticketActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar pbLoading;
    /**
     * Stays empty when no extras arrive, and becomes null when the extras lack the key; only a
     * non-blank value is loaded.
     */
    private String buyticketUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_buyticket);

        // retrieve views
        webView = (WebView) findViewById(R.id.webview_buyticket_activity_webview);
        pbLoading = (ProgressBar) findViewById(R.id.webview_buyticket_activity_progress);

        // set webview settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BuyticketWebViewClient());

        // retrieve data sent by the caller
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            buyticketUrl = extras.getString("START_URL_BUY_TICKET", null);
            if (AppUtils.isNotBlank(buyticketUrl)) {
                // load URL
                webView.loadUrl(buyticketUrl);
            }
        }
    }

    // override the default web client behavior
    private class BuyticketWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // block navigation to linked pages
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // block navigation to linked pages
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pbLoading.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // hide loader
            pbLoading.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
