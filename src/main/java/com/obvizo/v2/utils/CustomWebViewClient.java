package com.obvizo.v2.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages extend it with their own link and loading handling.
 */
public class CustomWebViewClient extends WebViewClient
{
    @Override
    public void onPageFinished(WebView view, String url)
    {
        GBLog.d(CustomWebViewClient.class.getSimpleName(), "Page finished");
        super.onPageFinished(view, url);
    }
}
