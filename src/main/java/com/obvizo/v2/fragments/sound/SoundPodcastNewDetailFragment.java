/*
 * Shows the detail page for one podcast sound: a cover image, title and date, an embedded player
 * with an optional equalizer animation, and an HTML body in a WebView. The arguments bundle
 * carries the section id, the sound, the text size, the first and last flags and the playlist.
 * onCreate restores them, builds the page HTML and prepares the gallery JavaScript bridge.
 * onCreateView builds the native views and the player, and onStart loads the HTML, then fetches
 * the photos and fades each one in through imageRetrieved. While resumed, a broadcast receiver
 * refreshes the player on "auto_next", and scroll events are passed on to the host activity.
 */
package com.obvizo.v2.fragments.sound;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.activities.SoundPodcastNewDetailActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.CustomWebChromeClient;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.EqualizatorLayout;
import com.obvizo.v2.views.ObservableScrollView;
import com.obvizo.v2.views.ObservableWebView;
import com.obvizo.v2.views.SoundPodcastNewPlayer;
import com.obvizo.yovanmma.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Acts as deep-link listener, image-download listener and scroll callback for its own views, so
 * these callbacks all arrive on this fragment.
 */
public class SoundPodcastNewDetailFragment extends Fragment implements GBLinksManager.DeepLinkListener, IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback
{
    static final String TAG = SoundPodcastNewDetailFragment.class.getSimpleName();
    /**
     * Passed as the third argument of the page's fadeIn JavaScript call for every retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Substituted in pixels for the template's [BORDER_WIDTH] placeholder.
     */
    private static int BORDER_WIDTH = 1;

    private WebView mWebView;
    private SoundPodcastNewPlayer mPlayer;
    private GBSound mSound;
    private String mSectionId;
    private ArrayList<GBSound> mPlayList;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    private String        htmlContent;
    /**
     * Paddings in pixels written into the HTML template by formatHtml; they are never changed
     * after construction.
     */
    private int mPaddingLeft=8;
    private int mPaddingRight=8;
    private int mPaddingTop=0;
    private int mPaddingBottom=0;
    /**
     * Body text size from the arguments; it is used for the text font CSS and for [FONTSIZE]
     * instead of a size from section settings.
     */
    private int mTextFontSize;
    private boolean mIsRtl = false;
    private ObservableScrollView mScrollView;
    /**
     * Height in pixels that onScroll compares with the player's visible bottom edge.
     */
    private int mMiniplayerHeight = 0;

    /*Equalization*/
    private LinearLayout llMainContainerEqualizator;
    private EqualizatorLayout equalizatorLayout;

    /*controls the forward and backward in the palyer*/
    private boolean mIsLast = false;
    /**
     * Initial navigation state; onCreateView disables rewind on the first sound and forward on the
     * last one.
     */
    private boolean mIsFirst = true;

    /**
     * Last scroll positions reported to onScroll; they start at different values so the two never
     * match before the first scroll event.
     */
    private int scrollYCurrentNew = 0;
    private int scrollYCurrentOld = 1;

    /**
     * Listens for the sound manager broadcast; only the "auto_next" action is handled, and every
     * other action is ignored.
     */
    private BroadcastReceiver mMusicChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = (String)intent.getExtras().get("action");
            GBLog.e("Activity received : ",action);
            switch (action)
            {
                case "auto_next":
                    refreshPlayerUI();


                    // The equalizer follows whether the player is playing this fragment's own
                    // sound, not merely whether something is playing.
                    if(mPlayer.isPlaying(mSound.getStreamUrl()))
                    {
                        equalizatorLayout.start();
                    }
                    else
                    {
                        equalizatorLayout.stop();

                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Arguments are read again in onCreate, so state restored from the bundle is available even
     * when the framework recreates the fragment through this constructor.
     */
    public SoundPodcastNewDetailFragment()
    {
        recoverBundle(getArguments());
    }

    /**
     * Packs every value into the arguments bundle rather than into fields, so onCreate restores
     * the same state after recreation.
     */
    public SoundPodcastNewDetailFragment(String sectionId, List<GBSound> sounds, GBSound sound, int textFontSize,
                                         boolean isFirst, boolean isLast)
    {
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("sound", sound);
        args.putInt("text_size", textFontSize);
        args.putBoolean("isFirst", isFirst);
        args.putBoolean("isLast", isLast);

        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        ArrayList<GBSound> list = new ArrayList<>(sounds);

        args.putParcelableArrayList("play_list", list);
        setArguments(args);
    }

    /**
     * With a null bundle every field keeps its default, so the sound is treated as first and not
     * last.
     */
    private void recoverBundle(Bundle b)
    {
        if (b!=null)
        {
            mSectionId = b.getString("section_id");
            mSound = b.getParcelable("sound");
            mTextFontSize = b.getInt("text_size");
            mIsFirst = b.getBoolean("isFirst");
            mIsLast = b.getBoolean("isLast");

            mPlayList = b.getParcelableArrayList("play_list");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This has to run before formatHtml and the settings lookups below, because those read
        // mSectionId and mSound.
        recoverBundle(getArguments());
        mMiniplayerHeight = getResources().getDimensionPixelSize(R.dimen.sound_miniplayer_height);

        // Must be set before formatHtml, which forces right alignment for title, subtitle and body
        // when the section is right-to-left.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        List<GBItemPhoto> listPhoto = mSound.getImages();
        // Add thumbnail if needed
        if(mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty())
        {
            if(mSound.getImages() != null && mSound.getImages().size()>0 && mSound.getImages().get(0) != null && mSound.getImages().get(0).getUrl()!=null && !mSound.getImages().get(0).getUrl().isEmpty())
            {
                if(mSound.getOriginalThumbnail().split("\\?v=").length > 0 && mSound.getImages().get(0).getUrl().split("\\?v=").length>0
                        && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1 && mSound.getImages().get(0).getUrl().split("\\?v=")[0].split("/art/").length> 1
                        && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 && mSound.getImages().get(0).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1)
                {
                    String thumbnailKey = mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1];
                    String firstImageKey = mSound.getImages().get(0).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1];
                    if(!thumbnailKey.equals(firstImageKey))
                    {
                        GBItemPhoto thumb = new GBItemPhoto("thumb", mSound.getOriginalThumbnail());
                        if(listPhoto == null)
                        {
                            listPhoto = new ArrayList<>();
                        }
                        listPhoto.add(0, thumb);
                    }
                }
                else
                {
                    GBItemPhoto thumb = new GBItemPhoto("thumb", mSound.getOriginalThumbnail());
                    if(listPhoto == null)
                    {
                        listPhoto = new ArrayList<>();
                    }
                    listPhoto.add(0, thumb);
                }
            }
            else
            {
                GBItemPhoto thumb = new GBItemPhoto("thumb", mSound.getOriginalThumbnail());
                if(listPhoto == null)
                {
                    listPhoto = new ArrayList<>();
                }
                listPhoto.add(0, thumb);
            }
        }

        // A LinkedHashSet keeps the image order and drops repeated URLs before the list reaches
        // the gallery bridge.
        Set<String> listImagesUrl = new LinkedHashSet<>();
        for (int i = 0; mSound.getImages() != null && i < mSound.getImages().size(); i++)
        {
            listImagesUrl.add(mSound.getImages().get(i).getUrl());
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered on the application context and paired with the unregister in onPause, so
        // updates are received only while the fragment is resumed.
        getActivity().getApplicationContext().registerReceiver(mMusicChangeReceiver, new IntentFilter("com.obvizo.v2.utils.media.soundmanager.action"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().getApplicationContext().unregisterReceiver(mMusicChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View        v = inflater.inflate(R.layout.sound_podcast_new_detail_classic_fragment, container, false);
        Resources   res = GBApplication.getAppResources();

        RelativeLayout rl = v.findViewById(R.id.player_page);
        mScrollView = v.findViewById(R.id.sound_scrollview);
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // The player page is made as tall as the screen minus the status bar; for example, 1920
        // minus 72 gives 1848 pixels, so it fills the first screen before the web content.
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                res.getDisplayMetrics().heightPixels - res.getDimensionPixelSize(R.dimen.statusbar_height)));

        ImageView im = v.findViewById(R.id.sound_thumb);
        // The section's default thumbnail bitmap is passed with the image URL.
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), im,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
        if(mSound.getOriginalThumbnail()!= null && !mSound.getOriginalThumbnail().isEmpty())
        {
            // The thumbnail URL is also added to the gallery list, so tapping the cover opens it
            // in the gallery.
            mOpenPhotoJavascriptInterface.getmList().add(mSound.getOriginalThumbnail());
            im.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    float density = getResources().getDisplayMetrics().density;
                    // Index -1 is passed for the cover. Its top is the sum of the tops of the
                    // image and its three ancestors, converted to density-independent units; for
                    // example, 10+20+0+100 = 130 pixels at density 2 gives 65.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(-1, Math.round(((v.getTop() + ((LinearLayout)v.getParent()).getTop()
                            + ((RelativeLayout)v.getParent().getParent()).getTop() + ((LinearLayout)v.getParent().getParent().getParent()).getTop())/density)),
                            Math.round(v.getHeight()/density), 0, 0);
                }
            });
        }
        /**Set the ilustration border if the option is enabled*/
        if(Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId))
        {
            // The player tint at 25% opacity is used as the cover's background colour when cover
            // borders are enabled.
            im.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f));
        }

        TextView    title = v.findViewById(R.id.sound_title);
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        title.setText(mSound.getTitle());

        TextView    date = v.findViewById(R.id.sound_date);
        date.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        date.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        date.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        date.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));


        /**initialize equalization engine**/
        llMainContainerEqualizator = v.findViewById(R.id.llMainContainerEqualizator);
        // The equalizer is always created and handed to the player, but it is only added to the
        // layout when the setting below enables it.
        equalizatorLayout = new EqualizatorLayout(getActivity());
        int equalizerColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float equalizerOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        equalizatorLayout.setColorEqualizator(UiUtils.addOpacity(equalizerColor, equalizerOpacity));


        /**enable or disable or disable equalization based on settings*/
        boolean equalizerEnabled = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);
        if(equalizerEnabled)
        {
            llMainContainerEqualizator.addView(equalizatorLayout);
        }


        mPlayer = v.findViewById(R.id.sound_player);
        // The playlist has to be set before initUI and songChanged so the player knows the sounds
        // around the current one; false loads this sound without starting playback.
        mPlayer.setPlayList(mPlayList);
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId),equalizatorLayout);

        // The host activity must be SoundPodcastNewDetailActivity; the cast fails for any other
        // host.
        mPlayer.setListener((SoundPodcastNewDetailActivity) getActivity());

        mPlayer.songChanged(mSound,false);

        mWebView = v.findViewById(R.id.sound_webview);

        mScrollView.setOnScrollChangedCallback(this);

        mPlayer.setRewindEnabled(!mIsFirst);
        mPlayer.setForwardEnabled(!mIsLast);

        return (v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart()
    {
        // The screen width in pixels is the width requested for every photo download in
        // onPageFinished.
        final Point   screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient()
        {
            // onPageFinished can fire more than once per load, and this flag keeps photo requests
            // to one round per client; onStart sets a new client, which starts with the flag
            // cleared.
            private boolean imagesRequested = false;

            @Override
            public void onPageFinished(WebView view, String url)
            {
                List<GBItemPhoto> photos = mSound.getImages();
                if ((photos != null) && !imagesRequested)
                {
                    for (GBItemPhoto p : photos)
                    {
                        // Removes the photo URL from the stored HTML as each download is
                        // requested, so the photos appear only through the fadeIn calls.
                        htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()),"");

                        // Loading image
                        DataManager.instance().getItemPhoto(p.getId(), p.getUrl(),
                                SoundPodcastNewDetailFragment.this, screenSizePixels.x, 10);
                    }

                    imagesRequested = true;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url!=null && url.length()>0)
                {
                    try
                    {
                        if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(),
                                SoundPodcastNewDetailFragment.this, url, mSectionId, false))
                        {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    }
                    catch (Exception e)
                    {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });

        // JavaScript is needed for the fadeIn calls and for the bridge exposed to the page as
        // "GalleryPicture".
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page is loaded with no base URL, from the HTML built in onCreate.
        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Software layer rendering is used on API 11 and later; together with the transparent
        // background, the scroll view's colour shows through the page.
        if (Utils.hasHoneycomb_API11())
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        super.onStart();
    }

    /**
     * Fills the raw template's placeholders with styles from section settings. The sound's content
     * is inserted only after every style placeholder is replaced, so tokens inside the content are
     * left untouched. Photo URLs are then removed from the whole page.
     */
    private String formatHtml()
    {
        int marginTop = 0;
        int marginBottom = 0;
        int marginLeft = 0;
        int marginRight = 0;

        // The sound replaces its own tags in this wrapper; the result fills [CONTENT] at the end.
        String contentHtml = "<div class=\"content\">[CONTENT]</div>";
        contentHtml = mSound.replaceTagsInString(contentHtml);
        // Adds width and height attributes to every img and iframe tag in the content.
        contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        String mainHtml = DataManager.instance().getStringFromResources(R.raw.new_sound_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss!=null)
            mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">"+customCss+"</style>");

        // Processing the html with all the different font, color, etc... from the backoffice colorscheme
        mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));


        // Margins are always 0px; only the paddings come from fields.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
        // Each font CSS string is built from the font name, size, colour and alignment, and each
        // font-face rule points at the font's absolute URL.
        String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);

        String titleFontFaceCss = Utils.fontFaceCss(titleFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
        String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);

        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);

        String textFontFaceCss = Utils.fontFaceCss(textFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // All three font-face rules are written in place of the one [FONT-FACE] placeholder, one
        // per line.
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss,
                textFontFaceCss));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Links use the subtitle colour; no separate link colour is read.
        int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The base colour 0 is combined with the list background opacity from settings.
        int backgroundColor = 0;
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor, backgroundOpacity)));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

        List<GBItemPhoto> photos = mSound.getImages();

        if (photos != null)
        {
            for (GBItemPhoto p : photos)
            {
                mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
            }
        }

        return mainHtml;
    }


    @Override
    public void imageRetrieved(String photoId, String absoluteUrl)
    {
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);

        if (mWebView != null)
        {
            String jsCommand = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://" + absoluteUrl,
                    FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + jsCommand);
            mWebView.loadUrl(jsCommand);
        }
    }

    public GBSound getSound()
    {
        return mSound;
    }


    @Override
    public void onScroll(int oldY, int newY)
    {
        // Gives the player's bottom edge relative to the viewport. With a bottom of 1800 and newY
        // of 1700, the result is 100.
        int podcastPlayerBottom = mPlayer.getBottom() - newY;
        int oldPodcastPlayerBottom = mPlayer.getBottom() - oldY;

        ((SoundPodcastNewDetailActivity) getActivity()).onScroll(oldY, newY, podcastPlayerBottom);

        // Refreshes when the player bottom passes back below the miniplayer line while scrolling
        // up. With bottom 1800 and height 150, oldY 1700 gives 100 and newY 1600 gives 200, which
        // triggers it.
        if(oldPodcastPlayerBottom < mMiniplayerHeight && podcastPlayerBottom > mMiniplayerHeight)
        {
            mPlayer.refreshUIWithoutPostingRunnable();
        }

        scrollYCurrentOld = oldY;
        scrollYCurrentNew = newY;


    }

    /**
     * This getter also scrolls the scroll view to the stored position before returning it.
     */
    public int getScrollYCurrentNew()
    {
        if(mScrollView != null)
        {
            mScrollView.scrollTo(0, scrollYCurrentNew);
        }
        return scrollYCurrentNew;
    }

    public int getScrollYCurrentOld()
    {
        return scrollYCurrentOld;
    }

    public int getPodcastPlayerBottom()
    {
        // 3000 is returned while the player is missing or not yet laid out, that is, while its
        // bottom is 0.
        return mPlayer != null && mPlayer.getBottom() != 0 ? mPlayer.getBottom() : 3000;
    }

    @Override
    public void onDeepLinkingFailed(String url)
    {
        IntentUtils.doActionView(getActivity(), url);
    }

    public void refreshPlayerUI()
    {
        if(mPlayer != null)
        {
            mPlayer.refreshUI();
        }
    }

    /**
     * The position must be a valid index into the playlist. The player must already exist, so this
     * call needs onCreateView to have run. With five sounds, position 4 disables forward and
     * position 0 disables rewind.
     */
    public void updateFromActivity(int position, Boolean shouldAutoplay)
    {
        if (mPlayList != null && mPlayList.size() != 0)
        {
            GBSound s = mPlayList.get(position);
            if (s!=null)
                mPlayer.songChanged(s, shouldAutoplay);

            mPlayer.setRewindEnabled(position != 0);
            mPlayer.setForwardEnabled(position != (mPlayList.size() - 1));
        }
    }

    public String getSectionId()
    {
        return mSectionId;
    }

    /**
     * The result is the WebView's top plus its parent's top, which assumes the parent is a
     * LinearLayout.
     */
    public int getWebViewTop()
    {
        int top = mWebView.getTop();
        return top+((LinearLayout)mWebView.getParent()).getTop();
    }

    public int getScrollViewScrollY()
    {
        return mScrollView.getScrollY();
    }
}
