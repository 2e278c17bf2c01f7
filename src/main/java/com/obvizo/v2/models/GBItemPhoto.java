/*
 * An immutable pair of id and URL that can travel in intents and bundles as a Parcelable.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an item: its id, which the page's images carry, and its URL.
 */
public class GBItemPhoto implements Parcelable
{
    private final String mId;
    private final String mUrl;

    public GBItemPhoto(String id, String url)
    {
        mId = id;
        mUrl = url;
    }

    public String getId()
    {
        return mId;
    }

    public String getUrl()
    {
        return mUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the order createFromParcel reads in: id first, then URL.
        dest.writeString(mId);
        dest.writeString(mUrl);
    }

    public static final Creator<GBItemPhoto> CREATOR = new Creator<GBItemPhoto>()
    {
        @Override
        public GBItemPhoto createFromParcel(Parcel in)
        {
            // Java evaluates arguments from left to right, so the first readString becomes the id
            // and the second the URL.
            return new GBItemPhoto(in.readString(), in.readString());
        }

        @Override
        public GBItemPhoto[] newArray(int size)
        {
            return new GBItemPhoto[size];
        }
    };
}
