/*
 * Shows the page named by the launching intent's "url" extra in a WebView built in code, with
 * JavaScript on and the app's WebViewClient handling page events.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.obvizo.v2.utils.CustomWebViewClient;

/**
 * The app's own browser: shows the extra "url" of the section "sectionId".
 */
public class CustomBrowserActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before loadUrl so that the client also sees the events of the first page.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
