/*
 * Drives the podcast detail screen from a terminal: main hands the JSON path to a JUnit run
 * through a system property, the test builds the activity from it, then reads one command per line
 * from standard input, acts on the top screen and prints it. Activities the app starts are pushed
 * on a stack of screens and "back" pops them; show() runs the main looper between commands so
 * queued work and started activities take effect before the screen is printed.
 */
package com.obvizo.v2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.activities.SoundPodcastNewDetailActivity;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.EqualizatorLayout;
import com.obvizo.yovanmma.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: SoundPodcastNewDetailActivity under Robolectric with the playlist of the JSON file given, then
 * the commands of standard input, printing the screen after each (see README.md, which names the stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    /**
     * Minimum height given to each page, in pixels, so the scroll view has room for scroll
     * commands.
     */
    private static final int PAGE_HEIGHT = 2000;

    private final Deque<Activity> mScreens = new ArrayDeque<>();
    /**
     * Pages that already had their load-finished call, so each WebView receives it once.
     */
    private final Set<WebView> mLoaded = new HashSet<>();

    public static void main(String[] args)
    {
        // JUnitCore creates and calls the test itself, so the path can only reach start() through
        // a property.
        System.setProperty("start.sounds", args[0]);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // Exit code 0 when the test passed, 1 when it failed; failures are printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activity's intent for the JSON file; each stream is registered with Robolectric's MediaPlayer. */
    public static Intent intent(String jsonFile) throws Exception
    {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8));
        ArrayList<GBSound> sounds = new ArrayList<>();
        JSONArray items = json.getJSONArray("sounds");
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.getJSONObject(i);
            JSONArray images = item.optJSONArray("images");
            // photos stays null when the item has no images key, and the loop's own null check
            // keeps add from running then.
            List<GBItemPhoto> photos = images == null ? null : new ArrayList<>();
            for (int j = 0; images != null && j < images.length(); j++)
                photos.add(new GBItemPhoto(images.getJSONObject(j).getString("id"), images.getJSONObject(j).getString("url")));
            sounds.add(new GBSound(item.getString("title"),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(item.getString("date")), item.getString("stream"),
                    item.getString("thumbnail"), item.getString("content"), photos));
            // Each stream URL is registered with its duration, given in seconds in the JSON and
            // stored in milliseconds, so the simulated player can prepare and finish it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getString("stream")),
                    new ShadowMediaPlayer.MediaInfo(item.getInt("duration") * 1000, 0));
        }
        return new Intent(RuntimeEnvironment.getApplication(), SoundPodcastNewDetailActivity.class)
                .putExtra(SoundPodcastNewDetailActivity.SECTION_ID, json.getString("section"))
                .putParcelableArrayListExtra(SoundPodcastNewDetailActivity.PLAY_LIST, sounds)
                .putExtra(SoundPodcastNewDetailActivity.POSITION, json.getInt("position"));
    }

    @Test
    public void start() throws Exception
    {
        mScreens.push(Robolectric.buildActivity(SoundPodcastNewDetailActivity.class,
                intent(System.getProperty("start.sounds"))).setup().get());
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            // A limit of 2 keeps everything after the first space as one argument, so "tap Play"
            // gives ["tap", "Play"] and a text with spaces stays whole.
            String[] command = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            Activity top = mScreens.peek();
            WebView page = top.findViewById(R.id.sound_webview);
            switch (command[0])
            {
                case "tap":
                    // Clicks the TextView or Button whose text equals the argument and which is
                    // drawn last among visible views.
                    topmost(top.getWindow().getDecorView(), command[1]).performClick();
                    break;
                case "thumb":
                    top.findViewById(R.id.sound_thumb).performClick();
                    break;
                case "image":
                    ((OpenPhotoJavascriptInterface) shadowOf(page).getJavascriptInterface("GalleryPicture"))
                            .showDetailGalleryImage(Integer.parseInt(command[1]), 500, 90, 8, 8);
                    break;
                case "link":
                    // Stand-in for the device's browser: it takes this link.
                    ResolveInfo browser = new ResolveInfo();
                    browser.activityInfo = new ActivityInfo();
                    browser.activityInfo.packageName = "browser";
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(command[1])), browser);
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, command[1]);
                    break;
                case "scroll":
                    top.findViewById(R.id.sound_scrollview).scrollTo(0, Integer.parseInt(command[1]));
                    break;
                case "end":
                    SoundManager manager = SoundManager.instance();
                    // Advances the simulated clock by the time left in the current sound, e.g.
                    // 95000 − 10000 = 85000 ms, so its completion fires.
                    ShadowLooper.idleMainLooper(manager.getDuration() - manager.getPosition(), TimeUnit.MILLISECONDS);
                    break;
                case "back":
                    // Popping the last screen ends the run as a passing test.
                    mScreens.pop().finish();
                    if (mScreens.isEmpty())
                        return;
                    break;
                default:
                    System.out.println("unknown command");
            }
            show();
        }
    }

    /** Lets the screen settle: downloads arrive, started activities open, new pages load. */
    private void show() throws Exception
    {
        // Ten rounds of a 50 ms sleep and a looper idle give work from other threads time to post
        // its results.
        for (int i = 0; i < 10; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent naming a component is built and pushed as the new top screen; one without
            // a component went outside the app and is only reported.
            if (started != null && started.getComponent() != null)
                mScreens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get());
            else if (started != null)
                System.out.println("opened outside the app: " + started.getAction() + " " + started.getData());
            WebView page = mScreens.peek().findViewById(R.id.sound_webview);
            // HashSet.add returns false for a page seen before, so onPageFinished runs once per
            // WebView, right after it gets its height.
            if (page != null && mLoaded.add(page))
            {
                page.setMinimumHeight(PAGE_HEIGHT);
                shadowOf(page).getWebViewClient().onPageFinished(page, null);
            }
        }
        System.out.println("== " + mScreens.peek().getClass().getSimpleName());
        print(mScreens.peek().getWindow().getDecorView());
    }

    private void print(View v)
    {
        // Hidden or gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Button is a TextView and WebView is a ViewGroup, so these checks must stay before the
        // TextView and ViewGroup ones or those views would be printed the wrong way.
        if (v instanceof EqualizatorLayout)
            System.out.println("equalizer: " + (((EqualizatorLayout) v).isRunning() ? "moving" : "still"));
        else if (v instanceof WebView && v.getId() == R.id.sound_webview)
            System.out.println("page: " + text(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data)
                    + "\npage's last script: " + shadowOf((WebView) v).getLastLoadedUrl());
        else if (v instanceof WebView)
            System.out.println("web page: " + shadowOf((WebView) v).getLastLoadedUrl());
        else if (v instanceof Button)
            System.out.println("[" + ((Button) v).getText() + "]" + (v.isEnabled() ? "" : " (off)"));
        else if (v instanceof TextView && ((TextView) v).length() > 0)
            System.out.println(((TextView) v).getText());
        else if (v instanceof ImageView)
            System.out.println("image: " + (((ImageView) v).getDrawable() == null ? "none"
                    : ((ImageView) v).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) v).getDrawable().getIntrinsicHeight()));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }

    /** The page's text, without its style, script and tags. */
    private static String text(String html)
    {
        // (?s) lets . cross line breaks and \1 matches the closing tag of the same name; e.g.
        // "<p>A</p><script>x</script><p>B</p>" becomes "A B".
        return html.replaceAll("(?s)<(style|script).*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private View topmost(View v, String text)
    {
        // A later match replaces an earlier one and a match in a child replaces its parent, so the
        // result is the last matching view in child order, the one drawn on top; invisible
        // children are not searched, and null means no match.
        View found = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                View child = ((ViewGroup) v).getChildAt(i);
                View inChild = child.getVisibility() == View.VISIBLE ? topmost(child, text) : null;
                if (inChild != null)
                    found = inChild;
            }
        return found;
    }
}
