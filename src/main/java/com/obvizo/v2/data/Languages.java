/*
 * Returns the localized "choose picture" text from the app's string resources, reached through the
 * application.
 */
package com.obvizo.v2.data;

import com.obvizo.v2.GBApplication;
import com.obvizo.yovanmma.R;

public class Languages
{
    public static String getPluginChoosePicture()
    {
        return GBApplication.getAppResources().getString(R.string.plugin_choose_picture);
    }
}
