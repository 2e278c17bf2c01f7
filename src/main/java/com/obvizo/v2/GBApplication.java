/*
 * Keeps the running Application in a static field when it is created, so static code can reach the
 * app's context and resources without being handed one.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class GBApplication extends Application
{
    private static GBApplication sInstance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;
    }

    public static Context getAppContext()
    {
        // Both getters rely on onCreate having run first; before that, sInstance is null and the
        // call throws a NullPointerException.
        return sInstance.getApplicationContext();
    }

    public static Resources getAppResources()
    {
        return sInstance.getResources();
    }
}
