/*
 * Forwards every scroll change of this ScrollView to one optional callback, reusing the callback
 * type declared by ObservableWebView.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each vertical scroll to its callback.
 */
public class ObservableScrollView extends ScrollView
{
    private ObservableWebView.OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback)
    {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical offsets go out, old before new; a null callback just skips the report.
        if (mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(oldt, t);
    }
}
