package com.obvizo.v2.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.yovanmma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the app's resources and fetches the images and fonts of the items into the app's cache.
 */
public class DataManager implements IDataManager
{
    static final String TAG = DataManager.class.getSimpleName();
    private static DataManager sInstance;

    private final ExecutorService mDownloads = Executors.newSingleThreadExecutor();

    public static DataManager instance()
    {
        if (sInstance == null)
            sInstance = new DataManager();
        return sInstance;
    }

    public String getStringFromResources(int resId)
    {
        try (Scanner scanner = new Scanner(GBApplication.getAppResources().openRawResource(resId), "UTF-8"))
        {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** A URL relative to the content base URL of the settings made absolute; an absolute one as it is. */
    public String getItemsAbsoluteUrl(String url)
    {
        if (url == null || url.isEmpty() || url.contains(":"))
            return url == null ? "" : url;
        return Settings.getGbsettingsContentBaseUrl() + url;
    }

    /** The cached image of a settings URL, else the app's default thumbnail. */
    public Bitmap getSettingsBitmap(String url)
    {
        File file = cacheFile(url);
        if (file.exists())
            return BitmapFactory.decodeFile(file.getPath());
        return BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.default_thumb);
    }

    /** The cached font of a URL, else the default one. */
    public Typeface getTypeface(String url)
    {
        File file = cacheFile(url);
        return file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
    }

    /** Shows defaultBitmap at once, then the image of url when it has arrived. */
    public void loadItemImage(String url, final ImageView imageView, Bitmap defaultBitmap)
    {
        imageView.setImageBitmap(defaultBitmap);
        if (url != null && !url.isEmpty())
        {
            getItemPhoto(url, url, new ImageListener()
            {
                @Override
                public void imageRetrieved(String photoId, String absoluteUrl)
                {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(absoluteUrl));
                }
            }, 0, 0);
        }
    }

    /**
     * Downloads the photo off the main thread from an http(s) or file: URL into the app's cache, then gives the
     * listener its local path on the main thread. The page scales the image itself: maxWidth and priority are
     * the caller's hints only. A photo that can't be fetched is logged and the listener is not called.
     */
    public void getItemPhoto(final String photoId, final String url, final ImageListener listener, int maxWidth,
                             int priority)
    {
        mDownloads.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final File file = cacheFile(url);
                try
                {
                    if (!file.exists())
                        download(url, file);
                }
                catch (IOException e)
                {
                    GBLog.w(TAG, "Image not retrieved " + url + " : " + e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.imageRetrieved(photoId, file.getPath());
                    }
                });
            }
        });
    }

    private File cacheFile(String url)
    {
        return new File(GBApplication.getAppContext().getCacheDir(), "item_" + Integer.toHexString(String.valueOf(url).hashCode()));
    }

    private void download(String url, File file) throws IOException
    {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part))
        {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        if (!part.renameTo(file))
            throw new IOException("Can't write " + file);
    }
}
