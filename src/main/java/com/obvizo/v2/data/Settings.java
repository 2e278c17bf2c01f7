/*
 * Answers typed settings for each section from one JSON document in the raw resources, parsed on
 * the first lookup and kept afterwards. Every getter goes through value, which takes the key from
 * the section's own object under "sections" when it is there and from "defaults" otherwise. The
 * typed helpers then parse that string as a colour, an integer, a float or a boolean. A malformed
 * document makes the first lookup throw an IllegalStateException, and a value that doesn't parse
 * as its type makes the helper throw.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.yovanmma.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of each section, read from res/raw/settings.json: a section's own value of a key, else the one of
 * "defaults". Colours are written #RRGGBB, opacities from 0 to 1.
 */
public class Settings
{
    /**
     * Parsed once by value and reused for every later lookup.
     */
    private static JSONObject sSettings;

    private static String value(String sectionId, String key)
    {
        // Lazy load: the raw resource is read and parsed only on the first lookup.
        if (sSettings == null)
        {
            try
            {
                sSettings = new JSONObject(DataManager.instance().getStringFromResources(R.raw.settings));
            }
            catch (JSONException e)
            {
                throw new IllegalStateException("res/raw/settings.json is not valid JSON", e);
            }
        }
        // A sectionId that is null, as getGbsettingsContentBaseUrl passes, or that is not under
        // "sections" leaves section null, so the lookup goes to defaults.
        JSONObject section = sSettings.optJSONObject("sections").optJSONObject(sectionId);
        // The section wins only if it holds the key itself. A key in neither object yields
        // optString's empty string, which bool reads as false and the other parsers reject with an
        // exception.
        return (section != null && section.has(key) ? section : sSettings.optJSONObject("defaults")).optString(key);
    }

    private static int color(String sectionId, String key)
    {
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // otherwise; "#FF0000" gives 0xFFFF0000, fully opaque red.
        return Color.parseColor(value(sectionId, key));
    }

    private static int integer(String sectionId, String key)
    {
        // Decimal digits only: "12" gives 12, while "12.5" throws a NumberFormatException.
        return Integer.parseInt(value(sectionId, key));
    }

    private static float decimal(String sectionId, String key)
    {
        // For example, "0.8" gives 0.8f.
        return Float.parseFloat(value(sectionId, key));
    }

    private static boolean bool(String sectionId, String key)
    {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(value(sectionId, key));
    }

    /** The links under this URL are the app's own. */
    public static String getGbsettingsContentBaseUrl()
    {
        // The null section id makes this a global setting that is read from defaults.
        return value(null, "ContentBaseUrl");
    }

    /** The section's top margin, in dp, or in pixels when inPixels. */
    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels)
    {
        int marginTop = integer(sectionId, "SectionsMarginTop");
        // Scales dp by the display density and rounds: 10 dp at density 2.625 gives 26.25, so 26
        // pixels.
        return inPixels ? Math.round(marginTop * GBApplication.getAppResources().getDisplayMetrics().density) : marginTop;
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId)
    {
        return bool(sectionId, "SectionsIsrtl");
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId)
    {
        // Returned as stored and possibly relative; DataManager.getItemsAbsoluteUrl can resolve it
        // against ContentBaseUrl.
        return value(sectionId, "SectionsDefaultthumbImageUrl");
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId)
    {
        // A value from 0 to 1; UiUtils.addOpacity turns 0.5 into alpha 128.
        return decimal(sectionId, "SectionsListbackgroundopacity");
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId)
    {
        return color(sectionId, "SectionsBordercolor");
    }

    public static int getGbsettingsSectionsSeparatorcolor(String sectionId)
    {
        return color(sectionId, "SectionsSeparatorcolor");
    }

    public static int getGbsettingsSectionsSeparatortype(String sectionId)
    {
        // An index that UiUtils.borderTypeForCss maps to a CSS border style; values out of range
        // become "none" there.
        return integer(sectionId, "SectionsSeparatortype");
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId)
    {
        return bool(sectionId, "SectionDetailCoverbordersenabled");
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId)
    {
        // Raw CSS text, returned unchanged.
        return value(sectionId, "SectionDetailCustomcss");
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId)
    {
        return bool(sectionId, "SectionDetailEqualizerEnabled");
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId)
    {
        return color(sectionId, "SectionDetailEqualizerColor");
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId)
    {
        return decimal(sectionId, "SectionDetailEqualizerOpacity");
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId)
    {
        return color(sectionId, "SectionDetailListbackgroundcolor");
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId)
    {
        return decimal(sectionId, "SectionDetailListbackgroundopacity");
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId)
    {
        return color(sectionId, "SectionDetailPlayertintcolor");
    }

    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionId)
    {
        return value(sectionId, "SectionDetailTitlefontFonttype");
    }

    public static int getGbsettingsSectionDetailTitlefontSize(String sectionId)
    {
        // A plain integer, which Utils.fontCss writes in px.
        return integer(sectionId, "SectionDetailTitlefontSize");
    }

    public static int getGbsettingsSectionDetailTitlefontColor(String sectionId)
    {
        return color(sectionId, "SectionDetailTitlefontColor");
    }

    public static String getGbsettingsSectionDetailTitlefontAlign(String sectionId)
    {
        return value(sectionId, "SectionDetailTitlefontAlign");
    }

    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId)
    {
        // May be empty, in which case Utils.fontFaceCss emits no @font-face rule.
        return value(sectionId, "SectionDetailTitlefontUrl");
    }

    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionId)
    {
        return value(sectionId, "SectionDetailSubtitlefontFonttype");
    }

    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId)
    {
        return integer(sectionId, "SectionDetailSubtitlefontSize");
    }

    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId)
    {
        return color(sectionId, "SectionDetailSubtitlefontColor");
    }

    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionId)
    {
        return value(sectionId, "SectionDetailSubtitlefontAlign");
    }

    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId)
    {
        return value(sectionId, "SectionDetailSubtitlefontUrl");
    }

    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId)
    {
        return value(sectionId, "SectionDetailTextfontFonttype");
    }

    public static int getGbsettingsSectionDetailTextfontColor(String sectionId)
    {
        return color(sectionId, "SectionDetailTextfontColor");
    }

    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId)
    {
        return value(sectionId, "SectionDetailTextfontAlign");
    }

    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId)
    {
        return value(sectionId, "SectionDetailTextfontUrl");
    }
}
