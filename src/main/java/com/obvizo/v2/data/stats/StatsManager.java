/*
 * Stand-in: no stats service is part of this program, so the tracked events are only logged.
 */
package com.obvizo.v2.data.stats;

import com.obvizo.v2.utils.GBLog;

public class StatsManager
{
    static final String TAG = StatsManager.class.getSimpleName();
    private static StatsManager sInstance;

    public static StatsManager getInstance()
    {
        if (sInstance == null)
            sInstance = new StatsManager();
        return sInstance;
    }

    public void trackItemShared(String itemId, String sectionId, String title)
    {
        GBLog.i(TAG, "Item shared : " + itemId + " (section " + sectionId + ") " + title);
    }
}
