package com.obvizo.v2.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.obvizo.v2.utils.IntentUtils;

import java.lang.ref.WeakReference;

/**
 * Decides where a link tapped in a page opens.
 */
public class GBLinksManager
{
    private static GBLinksManager sInstance;

    public interface DeepLinkListener
    {
        /** An own link could not be opened inside the app. */
        void onDeepLinkingFailed(String url);
    }

    public static GBLinksManager instance()
    {
        if (sInstance == null)
            sInstance = new GBLinksManager();
        return sInstance;
    }

    /**
     * Opens the app's own links, those under the content base URL of the settings, in the internal browser (any
     * link with forceInternal) and returns true. Returns false for any other link: the caller opens it.
     */
    public boolean launchInternalLinkChecking(Activity activity, DeepLinkListener listener, String url,
                                              String sectionId, boolean forceInternal)
    {
        if (!forceInternal && !url.startsWith(Settings.getGbsettingsContentBaseUrl()))
            return false;
        try
        {
            IntentUtils.openInternalBrowser(sectionId, url, new WeakReference<>(activity));
        }
        catch (ActivityNotFoundException e)
        {
            listener.onDeepLinkingFailed(url);
        }
        return true;
    }
}
