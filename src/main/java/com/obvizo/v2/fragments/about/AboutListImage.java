package com.obvizo.v2.fragments.about;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An about section under its image. */
public class AboutListImage extends SectionPageFragment
{
    public int getWebViewTop()
    {
        return mWebView.getTop();
    }

    public int getScrollViewScrollY()
    {
        return mScrollView.getScrollY();
    }
}
