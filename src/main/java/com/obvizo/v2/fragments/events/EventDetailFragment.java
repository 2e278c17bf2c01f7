package com.obvizo.v2.fragments.events;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An event. */
public class EventDetailFragment extends SectionPageFragment
{
    public int getWebViewTop()
    {
        return mWebView.getTop();
    }

    public int getScrollViewScrollY()
    {
        return mScrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView()
    {
        return mWebView.getPaddingLeft();
    }

    public int getPaddingRightOfWebView()
    {
        return mWebView.getPaddingRight();
    }
}
