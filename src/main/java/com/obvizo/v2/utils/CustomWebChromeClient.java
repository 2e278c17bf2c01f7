package com.obvizo.v2.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient: the pages' script messages go to the log.
 */
public class CustomWebChromeClient extends WebChromeClient
{
    @Override
    public boolean onConsoleMessage(ConsoleMessage message)
    {
        GBLog.d(CustomWebChromeClient.class.getSimpleName(), message.message());
        return true;
    }
}
