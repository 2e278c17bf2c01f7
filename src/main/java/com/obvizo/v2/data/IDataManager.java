package com.obvizo.v2.data;

public interface IDataManager
{
    interface ImageListener
    {
        /** The photo photoId is now the local file at absoluteUrl. Called on the main thread. */
        void imageRetrieved(String photoId, String absoluteUrl);
    }
}
