/*
 * Checks the IntentUtils helpers against Robolectric's package manager: an intent starts only once
 * a resolver is registered for it, share wraps its intent in a chooser and logs stats only for an
 * item id, and the detail page's WebView client routes links either to CustomBrowserActivity or to
 * another app. Started intents are read back one at a time from the activity's shadow.
 */
package com.obvizo.v2.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.activities.SoundPodcastNewDetailActivity;
import com.obvizo.v2.start.Start;
import com.obvizo.yovanmma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest
{
    private Activity mActivity;

    @Before
    public void setUp()
    {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Another app takes intent. */
    private void installAppFor(Intent intent)
    {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        // Once registered, resolving an intent that matches this one finds an app.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private Intent started()
    {
        // Takes the oldest started intent off the shadow's queue; null when nothing was started.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void viewMailAndCallStartOnlyWhatAnAppTakes()
    {
        IntentUtils.doActionView(mActivity, "https://maps.example.org/river");
        IntentUtils.sendMail(mActivity, "Hello", "Text", "a@example.org");
        // With nothing to resolve them, none of the three helpers starts an activity; only the
        // call helper's toast is checked.
        assertNull(started());
        IntentUtils.callNumber(mActivity, "0123");
        assertNull(started());
        assertEquals("Call impossible", ShadowToast.getTextOfLatestToast());

        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example.org/river")));
        // The mail resolver is registered for ACTION_SEND with type text/plain, the form the mail
        // helper's intent is expected to match.
        installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        installAppFor(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0123")));
        IntentUtils.doActionView(mActivity, "https://maps.example.org/river");
        assertEquals("https://maps.example.org/river", started().getDataString());
        IntentUtils.sendMail(mActivity, "Hello", "Text", "a@example.org");
        assertArrayEquals(new String[]{"a@example.org"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
        IntentUtils.callNumber(mActivity, "0123");
        assertEquals("tel:0123", started().getDataString());
        // A number already prefixed with tel: is not prefixed again.
        IntentUtils.callNumber(mActivity, "tel:0123");
        assertEquals("tel:0123", started().getDataString());
    }

    @Test
    public void shareOpensAChooserAndTracksOnlyAnItemWithAnId()
    {
        IntentUtils.share(mActivity, "River", "https://content.example.com/river", "", "podcast");
        // The started intent is a chooser whose EXTRA_INTENT holds the share; its text is the
        // title, " : " and the URL.
        Intent shared = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("River : https://content.example.com/river", shared.getStringExtra(Intent.EXTRA_TEXT));
        // An empty item id logs nothing under the StatsManager tag; id "12" adds exactly one
        // entry.
        assertTrue(ShadowLog.getLogsForTag("StatsManager").isEmpty());
        IntentUtils.share(mActivity, "River", "https://content.example.com/river", "12", "podcast");
        assertEquals(1, ShadowLog.getLogsForTag("StatsManager").size());
    }

    @Test
    public void thePhotoChooserIsTitledInTheAppLanguage()
    {
        IntentUtils.startGetPhotoChooser(mActivity, 7);
        ShadowActivity.IntentForResult chooser = shadowOf(mActivity).getNextStartedActivityForResult();
        // The request code given is passed through unchanged to the chooser started for a result.
        assertEquals(7, chooser.requestCode);
        assertEquals("Choose a picture", chooser.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    }

    @Test
    public void theCustomBrowserShowsItsUrl()
    {
        IntentUtils.startCustomBrowser(mActivity, "https://content.example.com/river", "podcast");
        Intent intent = started();
        assertEquals("podcast", intent.getStringExtra("sectionId"));
        Activity browser = Robolectric.buildActivity(CustomBrowserActivity.class, intent).setup().get();
        // The browser activity's page is expected as the first child of the content frame, loaded
        // with the url extra.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://content.example.com/river", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePageOpensItsOwnLinksInsideAndOthersInTheirApp() throws Exception
    {
        mActivity = Robolectric.buildActivity(SoundPodcastNewDetailActivity.class, Start.intent("src/start/sounds.json"))
                .setup().get();
        WebView page = mActivity.findViewById(R.id.sound_webview);
        // A link on content.example.com is handled in the app: the client returns true and starts
        // CustomBrowserActivity with the link as its url extra.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://content.example.com/river"));
        Intent own = started();
        assertEquals(CustomBrowserActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("https://content.example.com/river", own.getStringExtra("url"));

        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example.org/river")));
        // A link for which another app is registered is also consumed, and goes out as
        // ACTION_VIEW.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://maps.example.org/river"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }
}
