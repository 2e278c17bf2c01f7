package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * A page of the section of the argument "section_id": a WebView in a ScrollView. The gallery bridge reads where
 * the page is through its getters.
 */
public class SectionPageFragment extends Fragment
{
    protected ScrollView mScrollView;
    protected WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mScrollView = new ScrollView(getActivity());
        mWebView = new WebView(getActivity());
        mScrollView.addView(mWebView);
        return mScrollView;
    }

    public String getSectionId()
    {
        return getArguments().getString("section_id");
    }

    public int getWebViewTop()
    {
        return mWebView.getTop();
    }

    public int getWebViewScrollY()
    {
        return mWebView.getScrollY();
    }

    public int getScrollViewScrollY()
    {
        return mScrollView.getScrollY();
    }

    public int getScrollY()
    {
        return mScrollView.getScrollY();
    }
}
