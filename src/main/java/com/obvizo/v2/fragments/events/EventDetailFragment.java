/*
 * The event page fragment, which also exposes its WebView's left and right padding in pixels, read
 * from the view on each call.
 */
package com.obvizo.v2.fragments.events;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An event. */
public class EventDetailFragment extends SectionPageFragment
{
    public int getPaddingLeftOfWebView()
    {
        return mWebView.getPaddingLeft();
    }

    public int getPaddingRightOfWebView()
    {
        return mWebView.getPaddingRight();
    }
}
