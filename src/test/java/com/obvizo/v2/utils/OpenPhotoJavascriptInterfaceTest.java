/*
 * Robolectric tests for the bridge that opens the photo gallery from a detail page. Each test
 * builds either the podcast detail screen or a bare fragment host, and triggers a click through
 * the thumbnail view or the object registered on the web view. It then reads the next started
 * activity to check the gallery intent's extras. The last test drives the gallery activity itself,
 * checking its counter, button states and image loading. Because gallery() pops the started
 * intent, each click is followed by exactly one gallery() call.
 */
package com.obvizo.v2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.activities.SoundPodcastNewDetailActivity;
import com.obvizo.v2.activities.SoundPodcastNewDetailActivityTest;
import com.obvizo.v2.fragments.about.AboutListClassic;
import com.obvizo.v2.fragments.about.AboutListImage;
import com.obvizo.v2.fragments.articles.ArticleDetailBannerFragment;
import com.obvizo.v2.fragments.articles.ArticleDetailClassicFragment;
import com.obvizo.v2.fragments.events.EventDetailFragment;
import com.obvizo.v2.fragments.map.MapsDetailFragment;
import com.obvizo.v2.fragments.video.VideoDetailBannerFragment;
import com.obvizo.v2.fragments.video.VideoDetailClassicFragment;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.start.Start;
import com.obvizo.yovanmma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class OpenPhotoJavascriptInterfaceTest
{
    /**
     * Takes the next started activity from the shadow's queue and asserts that it targets the
     * gallery. If nothing was started, the null intent makes the assertion line throw.
     */
    private static Intent gallery(Activity activity)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads back the object registered on the sound web view under the name "GalleryPicture". The
     * cast fails if another type was registered there.
     */
    private static OpenPhotoJavascriptInterface bridge(Activity activity)
    {
        WebView page = activity.findViewById(R.id.sound_webview);
        return (OpenPhotoJavascriptInterface) shadowOf(page).getJavascriptInterface("GalleryPicture");
    }

    @Test
    public void theThumbnailAndThePageImagesOpenTheGalleryAtTheirImage() throws Exception
    {
        Activity activity = Robolectric.buildActivity(SoundPodcastNewDetailActivity.class,
                Start.intent("src/start/sounds.json")).setup().get();
        // The thumbnail click opens the gallery at index 0 with isHeader set. Its item list puts
        // the cover before the page photo.
        activity.findViewById(R.id.sound_thumb).performClick();
        Intent thumb = gallery(activity);
        assertEquals(0, thumb.getIntExtra("clickedIndex", -1));
        assertTrue(thumb.getBooleanExtra("isHeader", false));
        assertEquals(Arrays.asList("file:src/start/cover1.png", "file:src/start/photo1.png"),
                thumb.getStringArrayListExtra("itemList"));

        // Page image 0 arrives as gallery index 1 because the cover holds index 0 of the list. A
        // page-image click carries no isHeader extra at all.
        bridge(activity).showDetailGalleryImage(0, 500, 90, 8, 8);
        Intent image = gallery(activity);
        assertEquals(1, image.getIntExtra("clickedIndex", -1));
        assertFalse(image.hasExtra("isHeader"));
    }

    @Test
    public void withoutThumbnailThePageImagesKeepTheirIndex()
    {
        // The fourth constructor argument is null, which the test name treats as no thumbnail. The
        // body has one img whose id matches the single photo.
        GBSound sound = new GBSound("River", new Date(), "https://content.example.com/1.mp3", null,
                "<img id=\"p1\" src=\"\">", new ArrayList<>(Collections.singletonList(new GBItemPhoto("p1", "file:p1.png"))));
        Activity activity = Robolectric.buildActivity(SoundPodcastNewDetailActivity.class,
                new Intent().putExtra(SoundPodcastNewDetailActivity.SECTION_ID, "podcast")
                        .putParcelableArrayListExtra(SoundPodcastNewDetailActivity.PLAY_LIST, new ArrayList<>(Collections.singletonList(sound))))
                .setup().get();
        // With no cover in the list, page image 0 stays at index 0 and the list holds only the
        // page photo.
        bridge(activity).showDetailGalleryImage(0, 500, 90, 8, 8);
        Intent image = gallery(activity);
        assertEquals(0, image.getIntExtra("clickedIndex", -1));
        assertEquals(Collections.singletonList("file:p1.png"), image.getStringArrayListExtra("itemList"));
    }

    @Test
    public void eachKindOfPageSendsItsClassItsSectionAndItsIndex()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Eight named page types plus a plain Fragment, which must be reported as "unknown" with
        // no section ID.
        Fragment[] pages = {new AboutListClassic(), new AboutListImage(), new ArticleDetailBannerFragment(),
                new ArticleDetailClassicFragment(), new EventDetailFragment(), new MapsDetailFragment(),
                new VideoDetailBannerFragment(), new VideoDetailClassicFragment(), new Fragment()};
        for (Fragment page : pages)
        {
            Bundle args = new Bundle();
            // The "section_id" argument is expected to come back as the "sectionID" extra for
            // every known page type.
            args.putString("section_id", "podcast");
            page.setArguments(args);
            // commitNow attaches the page synchronously, so it is already added when the bridge
            // reads it.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            new OpenPhotoJavascriptInterface(activity, new LinkedHashSet<>(Arrays.asList("a", "b")), page)
                    .showDetailGalleryImage(0, 500, 90, 8, 8);
            Intent image = gallery(activity);
            boolean known = page.getClass() != Fragment.class;
            assertEquals(known ? page.getClass().getSimpleName() : "unknown", image.getStringExtra("fragClass"));
            assertEquals(known ? "podcast" : null, image.getStringExtra("sectionID"));
            // These three page types shift the index by one, as the thumbnail case does, so image
            // 0 becomes 1. All the others keep 0.
            boolean header = page instanceof ArticleDetailBannerFragment || page instanceof MapsDetailFragment
                    || page instanceof AboutListImage;
            assertEquals(header ? 1 : 0, image.getIntExtra("clickedIndex", -1));
        }
    }

    @Test
    public void theGalleryShowsTheClickedImageAndMovesThroughThem() throws Exception
    {
        // Opens the gallery on the second of two images.
        Activity gallery = Robolectric.buildActivity(OpenPhotoGalleryActivity.class, new Intent()
                .putStringArrayListExtra("itemList", new ArrayList<>(Arrays.asList("file:src/start/cover1.png",
                        "file:src/start/photo1.png"))).putExtra("clickedIndex", 1)).setup().get();
        TextView count = gallery.findViewById(R.id.gallery_count);
        // The counter is one-based, so index 1 of 2 shows "2 / 2". The next button is disabled on
        // the last item.
        assertEquals("2 / 2", count.getText().toString());
        assertFalse(gallery.findViewById(R.id.gallery_next).isEnabled());
        ImageView image = gallery.findViewById(R.id.gallery_image);
        // The image loads asynchronously, so the test polls until the drawable is set and has the
        // expected intrinsic width of 160.
        SoundPodcastNewDetailActivityTest.waitUntil(
                () -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 160);

        // Stepping back reaches the first image, which disables the previous button.
        gallery.findViewById(R.id.gallery_previous).performClick();
        assertEquals("1 / 2", count.getText().toString());
        assertFalse(gallery.findViewById(R.id.gallery_previous).isEnabled());
    }
}
