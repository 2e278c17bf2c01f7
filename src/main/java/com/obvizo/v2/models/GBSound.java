/*
 * An immutable podcast episode passed between screens as a Parcelable, carrying its photos as a
 * nested list of GBItemPhoto. writeToParcel and CREATOR must keep the same field order. The date
 * is flattened to epoch milliseconds and rebuilt from them. replaceTagsInString fills an HTML
 * template with the episode's content.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One podcast episode: its stream, its thumbnail, its HTML content and the photos that content shows.
 */
public class GBSound implements Parcelable
{
    private final String mTitle;
    private final Date mDate;
    private final String mStreamUrl;
    private final String mOriginalThumbnail;
    private final String mContent;
    private final List<GBItemPhoto> mImages;

    public GBSound(String title, Date date, String streamUrl, String originalThumbnail, String content,
                   List<GBItemPhoto> images)
    {
        mTitle = title;
        mDate = date;
        mStreamUrl = streamUrl;
        mOriginalThumbnail = originalThumbnail;
        mContent = content;
        mImages = images;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public Date getDate()
    {
        return mDate;
    }

    /**
     * Formats the date it is given, not the sound's own, in the device's default locale, so month
     * names follow the device language.
     */
    public String getFormattedDate(String format, Date date)
    {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public String getStreamUrl()
    {
        return mStreamUrl;
    }

    public String getOriginalThumbnail()
    {
        return mOriginalThumbnail;
    }

    /** The sound's own list, not a copy. */
    public List<GBItemPhoto> getImages()
    {
        return mImages;
    }

    /** Puts the sound's HTML content in place of [CONTENT]. */
    public String replaceTagsInString(String s)
    {
        // String.replace swaps every occurrence of the tag, not just the first.
        return s.replace("[CONTENT]", mContent);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mTitle);
        // Written as milliseconds since the epoch; the sound must have a date, because getTime is
        // called on it.
        dest.writeLong(mDate.getTime());
        dest.writeString(mStreamUrl);
        dest.writeString(mOriginalThumbnail);
        dest.writeString(mContent);
        // Pairs with createTypedArrayList in CREATOR, with each photo going through GBItemPhoto's
        // own parcel code.
        dest.writeTypedList(mImages);
    }

    public static final Creator<GBSound> CREATOR = new Creator<GBSound>()
    {
        @Override
        public GBSound createFromParcel(Parcel in)
        {
            // Java evaluates arguments from left to right, so title, date, stream URL, thumbnail
            // and content are read in the order writeToParcel wrote them.
            return new GBSound(in.readString(), new Date(in.readLong()), in.readString(), in.readString(),
                    in.readString(), in.createTypedArrayList(GBItemPhoto.CREATOR));
        }

        @Override
        public GBSound[] newArray(int size)
        {
            return new GBSound[size];
        }
    };
}
