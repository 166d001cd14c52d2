package com.belriro.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belriro.app.BelriRoApplication;
import com.belriro.app.R;
import com.belriro.app.api.PurchasePath;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

/**
 * Web pages of the purchase path named by the settings (AppPrefs.getDeviceInfo()): register
 * (extra IS_REGISTER), or the page named by extra START_URL ("offers", "confirm-security-code",
 * "unsub"), with the session id of extra UNIQ_ID (query parameter session_id) when given. When a page hands back a unique id
 * (query parameter uniq_id), LoginActivity signs in with it. Back returns to the activity named by
 * extra FROM, else to StartAppActivity, since every caller finishes itself.
 */
public class WebViewLoginActivity extends AppCompatActivity {

    static final String PARAM_UNIQ_ID = "uniq_id";

    TokenManager clientIdSource;

    private WebView webView;
    private ProgressBar progressBar;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_login);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        webView = (WebView) findViewById(R.id.webview_login_activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_login_activity_progress);

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        from = extras.getString("FROM");
        String startUrl = extras.getString("START_URL");
        if (!AppUtils.isNotBlank(startUrl) && extras.getBoolean("IS_REGISTER", false)) {
            startUrl = "register";
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUniqueId(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(buildUrl(startUrl, extras.getString("UNIQ_ID")));
    }

    private String buildUrl(String page, String uniqueId) {
        PurchasePath urls = AppPrefs.getDeviceInfo();
        Uri.Builder builder = Uri.parse(urls != null ? urls.getPath() : "").buildUpon();
        if (AppUtils.isNotBlank(page)) {
            builder.appendPath(page);
        }
        if (clientIdSource != null && clientIdSource.getClientId() != null) {
            builder.appendQueryParameter("client_id", clientIdSource.getClientId());
        }
        if (AppUtils.isNotBlank(uniqueId)) {
            builder.appendQueryParameter("session_id", uniqueId);
        }
        return builder.build().toString();
    }

    /**
     * A page that hands back a unique id ends the web flow: LoginActivity signs in with it.
     */
    private boolean handleUniqueId(String url) {
        String uniqueId = url != null ? Uri.parse(url).getQueryParameter(PARAM_UNIQ_ID) : null;
        if (!AppUtils.isNotBlank(uniqueId)) {
            return false;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("UNIQ_ID", uniqueId);
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Class<?> target = StartAppActivity.class;
        if (AppUtils.isNotBlank(from)) {
            try {
                target = Class.forName(from);
            } catch (ClassNotFoundException e) {
                target = StartAppActivity.class;
            }
        }
        startActivity(new Intent(this, target));
        finish();
    }
}
