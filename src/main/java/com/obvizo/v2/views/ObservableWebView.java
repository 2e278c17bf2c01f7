package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose scroll can be observed; its callback also serves ObservableScrollView.
 */
public class ObservableWebView extends WebView
{
    public interface OnScrollChangedCallback
    {
        void onScroll(int oldY, int newY);
    }

    public ObservableWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
