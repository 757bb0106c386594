/*
 * Shows the privacy policy page inside the app in a WebView. Because the client returns false from
 * shouldOverrideUrlLoading, links followed on the page load in the same WebView instead of an
 * outside browser.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class PrivacyPolicyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        // The anonymous subclass adds only an empty onPageFinished; navigation is handled by
        // webClient.
        webView.setWebViewClient(new webClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.loadUrl("http://pulse-community.example/privacy-policy/");
    }

    /**
     * Returning false lets the WebView itself load each URL it is sent to.
     */
    private class webClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return false;
        }
    }
}
