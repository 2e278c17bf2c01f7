/*
 * Colour and layout helpers that turn Android colour ints and settings values into CSS strings.
 */
package com.obvizo.v2.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.util.Locale;

public class UiUtils
{
    /** CSS border styles by the separator type of the settings. */
    private static final String[] BORDER_TYPES = {"none", "solid", "dashed", "dotted"};

    /** The color with its alpha set to opacity, from 0 (transparent) to 1 (opaque). */
    public static int addOpacity(int color, float opacity)
    {
        // Keeps the RGB bits and replaces the alpha: opacity 0.5 rounds to 128, so 0xFF336699
        // becomes 0x80336699.
        return (color & 0x00FFFFFF) | (Math.round(opacity * 255) << 24);
    }

    public static String colorForCss(int color)
    {
        // Locale.US keeps a dot as the decimal separator; alpha 128 prints as 0.50.
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color),
                Color.alpha(color) / 255f);
    }

    public static String borderTypeForCss(int separatorType)
    {
        // Types outside 0..3 fall back to "none".
        return separatorType >= 0 && separatorType < BORDER_TYPES.length ? BORDER_TYPES[separatorType] : "none";
    }

    public static Point getScreenDimensions(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
