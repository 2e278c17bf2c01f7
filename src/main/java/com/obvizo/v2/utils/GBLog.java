/*
 * Thin wrappers over android.util.Log that turn a null message into "null" and can log a long text
 * in pieces that fit logcat.
 */
package com.obvizo.v2.utils;

import android.util.Log;

public class GBLog
{
    /** Logcat cuts a message at about 4000 characters, so bigString logs in chunks of this size. */
    private static final int CHUNK = 4000;

    public static void e(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }

    public static void bigString(String tag, StringBuilder sb)
    {
        for (int start = 0; start < sb.length(); start += CHUNK)
        {
            // With 9000 characters, this logs 0-4000, 4000-8000 and 8000-9000; an empty builder
            // logs nothing.
            d(tag, sb.substring(start, Math.min(sb.length(), start + CHUNK)));
        }
    }
}
