/*
 * Builds CSS fragments for the pages' fonts and checks the device's API level.
 */
package com.obvizo.v2.utils;

import android.os.Build;

public class Utils
{
    public static boolean hasHoneycomb_API11()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static String fontCss(String fontName, int fontSize, int fontColor, String align)
    {
        // For example, size 16 and opaque black give "font-size: 16px; color: rgba(0,0,0,1.00);".
        return String.format("font-family: '%s'; font-size: %dpx; color: %s; text-align: %s;", fontName, fontSize,
                UiUtils.colorForCss(fontColor), align);
    }

    /** The @font-face rule that loads fontName from fontUrl; none without a URL. */
    public static String fontFaceCss(String fontName, String fontUrl)
    {
        // A null or empty URL gives an empty string, which adds nothing when it is joined into a
        // stylesheet.
        if (fontUrl == null || fontUrl.isEmpty())
            return "";
        return String.format("@font-face { font-family: '%s'; src: url('%s'); }", fontName, fontUrl);
    }
}
