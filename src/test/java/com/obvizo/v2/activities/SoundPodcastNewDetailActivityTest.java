/*
 * Runs the podcast detail activity from the same JSON playlist Start uses and checks what it shows
 * and how playback, the miniplayer and the page's photos behave. Each test gets a fresh activity
 * from setUp; helpers read views by id, reach the page player's controls by child index and
 * advance the main looper, either by simulated time or, for work from other threads, by polling.
 */
package com.obvizo.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.start.Start;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.EqualizatorLayout;
import com.obvizo.yovanmma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SoundPodcastNewDetailActivityTest
{
    private SoundPodcastNewDetailActivity mActivity;
    private List<GBSound> mSounds;

    @Before
    public void setUp() throws Exception
    {
        // Start.intent also registers every stream with the simulated media player, so play
        // requests in these tests can prepare.
        Intent intent = Start.intent("src/start/sounds.json");
        mSounds = intent.getParcelableArrayListExtra(SoundPodcastNewDetailActivity.PLAY_LIST);
        mActivity = Robolectric.buildActivity(SoundPodcastNewDetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper until condition holds, for downloads that arrive from another thread. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 200 times 10 ms, about two seconds, then asserts, so a condition that never
        // holds fails the test instead of hanging it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id)
    {
        return mActivity.findViewById(id);
    }

    private String text(int id)
    {
        return ((TextView) view(id)).getText().toString();
    }

    /** The page player's control: 0 previous, 1 play/pause, 2 next. */
    private View control(int index)
    {
        // Indexes follow the order in which the player adds its children.
        return ((ViewGroup) view(R.id.sound_player)).getChildAt(index);
    }

    private boolean playing(int sound)
    {
        return SoundManager.instance().isPlaying(mSounds.get(sound).getStreamUrl());
    }

    private EqualizatorLayout equalizer()
    {
        // The equalizer is expected as the container's first child.
        return (EqualizatorLayout) ((ViewGroup) view(R.id.llMainContainerEqualizator)).getChildAt(0);
    }

    @Test
    public void showsTheSoundPageInItsSectionSettings()
    {
        assertEquals("Episode 1: The river", text(R.id.sound_title));
        assertEquals("2 November 2026", text(R.id.sound_date));
        assertEquals(0xFF3E2723, ((TextView) view(R.id.sound_title)).getCurrentTextColor());
        assertFalse(equalizer().isRunning());
        assertTrue(((ImageView) view(R.id.sound_thumb)).getDrawable() != null);
        String html = shadowOf((WebView) view(R.id.sound_webview)).getLastLoadDataWithBaseURL().data;
        // Content sits in a div with the content class and its img tags gain a max-width
        // attribute; a second style element follows the first.
        assertTrue(html.contains("<div class=\"content\"><p>We walk along the river.</p><img max-width=\"100%\""));
        assertTrue(html.contains("</style><style type=\"text/css\">.content { line-height: 1.5; }</style>"));
        // The photo's file name stays out of the HTML, and no token of upper-case letters,
        // underscores or dashes in square brackets is left.
        assertFalse(html.contains("photo1.png"));
        assertFalse(html.matches("(?s).*\\[[A-Z_-]+].*"));
    }

    @Test
    public void opensASoundWithoutAnImageListWithOrWithoutAThumbnail()
    {
        GBSound sound = mSounds.get(0);
        // Covers a null image list combined with the original thumbnail and with an empty string;
        // building the activity must not throw.
        for (String thumbnail : new String[]{sound.getOriginalThumbnail(), ""})
        {
            ArrayList<GBSound> sounds = new ArrayList<>(Collections.singletonList(new GBSound(sound.getTitle(),
                    sound.getDate(), sound.getStreamUrl(), thumbnail, "<p>No photos.</p>", null)));
            mActivity = Robolectric.buildActivity(SoundPodcastNewDetailActivity.class, new Intent(mActivity.getIntent())
                    .putParcelableArrayListExtra(SoundPodcastNewDetailActivity.PLAY_LIST, sounds)).setup().get();
            assertEquals("Episode 1: The river", text(R.id.sound_title));
        }
    }

    @Test
    public void aSectionUnknownToTheSettingsTakesTheDefaults()
    {
        assertTrue(Settings.getGbsettingsSectionDetailEqualizerEnabled("podcast"));
        assertFalse(Settings.getGbsettingsSectionDetailEqualizerEnabled("unknown"));
        assertEquals(0xFF000000, Settings.getGbsettingsSectionDetailTitlefontColor("unknown"));
    }

    @Test
    public void playsPausesAndMovesThroughThePlaylist()
    {
        control(1).performClick();
        // Advancing the looper by ten simulated seconds moves the position to exactly 10000 ms.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(playing(0) && equalizer().isRunning());
        assertEquals(10000, SoundManager.instance().getPosition());
        control(1).performClick();
        assertFalse(playing(0) || equalizer().isRunning());

        control(2).performClick();
        assertEquals("Episode 2: The mountain", text(R.id.sound_title));
        // After next the second sound plays at once, and the test expects previous on and next
        // off, so it is the last in the list.
        assertTrue(playing(1) && control(0).isEnabled() && !control(2).isEnabled());
        control(0).performClick();
        assertEquals("Episode 1: The river", text(R.id.sound_title));
        assertTrue(playing(0) && !control(0).isEnabled() && control(2).isEnabled());
    }

    @Test
    public void playsTheNextSoundWhenOneEndsAndStopsAfterTheLast()
    {
        control(1).performClick();
        // 96 simulated seconds are expected to take playback past the first sound's end, so the
        // player moves on by itself and broadcasts an auto_next action.
        ShadowLooper.idleMainLooper(96, TimeUnit.SECONDS);
        assertTrue(playing(1));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("auto_next", broadcast.getStringExtra("action"));
        // The page player's own sound is not the one playing, so it shows Play and a still
        // equalizer.
        assertFalse(equalizer().isRunning());
        assertEquals("Play", ((TextView) control(1)).getText().toString());

        // Another 121 seconds run past the last sound, after which the manager holds no sound.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertNull(SoundManager.instance().getSound());
    }

    @Test
    public void showsTheMiniplayerWhileThePlayerIsScrolledAway()
    {
        // Gives the page enough height for a 600-pixel scroll to move the player out of view.
        view(R.id.sound_webview).setMinimumHeight(2000);
        ShadowLooper.idleMainLooper();
        view(R.id.sound_scrollview).scrollTo(0, 600);
        assertEquals(View.VISIBLE, view(R.id.sound_miniplayer).getVisibility());
        assertEquals("Episode 1: The river", text(R.id.sound_miniplayer_title));
        view(R.id.sound_miniplayer_play).performClick();
        assertTrue(playing(0));
        assertEquals("Pause", text(R.id.sound_miniplayer_play));

        view(R.id.sound_scrollview).scrollTo(0, 0);
        assertEquals(View.GONE, view(R.id.sound_miniplayer).getVisibility());
        // Playback started from the miniplayer also shows on the page player once it is back in
        // view.
        assertEquals("Pause", ((TextView) control(1)).getText().toString());
    }

    @Test
    public void showsThePhotosInThePageOnceItHasLoaded() throws Exception
    {
        WebView page = (WebView) view(R.id.sound_webview);
        // onPageFinished is called by hand; the photos then arrive from another thread before the
        // fadeIn script for photo p1 with a local file URL is loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:fadeIn('p1', 'file:///"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("', 100, -1);"));
    }

    @Test
    public void anImageThatCantBeFetchedLeavesTheDefaultAndIsLogged() throws Exception
    {
        ImageView image = new ImageView(mActivity);
        Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap("");
        // The missing file makes the fetch fail; the test waits for a DataManager log entry and
        // then expects the same default bitmap instance in the view.
        DataManager.instance().loadItemImage("file:src/start/missing.png", image, defaultBitmap);
        waitUntil(() -> !ShadowLog.getLogsForTag("DataManager").isEmpty());
        assertSame(defaultBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
