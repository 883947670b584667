/*
 * Takes the title and page address from the launching intent's data Uri and sets up the WebView
 * with JavaScript on. It hands the WebView callbacks to this activity's CommonWebViewListener
 * methods, which drive the progress bar and the error toast. Every link the page follows is
 * reloaded in the same WebView instead of going to another app.
 */
package com.evverix.Bicycle_Client.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.widget.commonwebview.CommonWebViewListener;

/**
 * In-app page screen opened by routes of the form {@code <scheme>://webview?type=<title>&url=<url>}:
 * shows the title and loads the url, keeping followed links inside.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, CommonWebViewListener {

    /**
     * Set in onCreate after setContentView.
     */
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The activity must be started with a data Uri, such as a route passed to
        // BaseActivity.startActivity(String).
        Uri uri = getIntent().getData();
        initActionBar(uri.getQueryParameter("type"), true, "", this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the url itself. The listener method
                // loads it instead, so navigation stays in this view.
                WebViewActivity.this.shouldOverrideUrlLoading(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewActivity.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback fires for load errors of the main page, for example when
                // there is no connection.
                onPageError();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewActivity.this.onProgressChanged(newProgress);
            }
        });
        // Loaded last, after both clients are set, so progress and errors for the first page are
        // reported.
        webView.loadUrl(uri.getQueryParameter("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /** Followed links open in this same view. */
    @Override
    public void shouldOverrideUrlLoading(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The bar hides at 100; at 40 it shows 40%, given the bar's default maximum of 100.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // Lets the page-side listener change the screen orientation of this activity.
        setRequestedOrientation(screenOrientation);
    }

    @Override
    public void onPageFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageError() {
        showToast("页面加载失败");
    }
}
