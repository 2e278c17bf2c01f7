package com.obvizo.v2.utils.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.GBLog;

import java.io.IOException;
import java.util.List;

/**
 * Plays the sounds of a playlist through one MediaPlayer. When a sound ends, the next one of the playlist plays by
 * itself (after the last one, playback stops) and ACTION is broadcast with the extra "action" = "auto_next".
 */
public class SoundManager implements MediaPlayer.OnCompletionListener
{
    static final String TAG = SoundManager.class.getSimpleName();
    public static final String ACTION = "com.obvizo.v2.utils.media.soundmanager.action";
    private static SoundManager sInstance;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private List<GBSound> mPlayList;
    private GBSound mSound;
    private boolean mPlaying;
    private boolean mPrepared;

    private SoundManager(Context context)
    {
        mContext = context;
    }

    /** One manager for the running application. */
    public static SoundManager instance()
    {
        Context context = GBApplication.getAppContext();
        if (sInstance == null || sInstance.mContext != context)
            sInstance = new SoundManager(context);
        return sInstance;
    }

    /** Plays sound, of playList, from its start; the sound already loaded goes on from where it was. */
    public void play(List<GBSound> playList, GBSound sound)
    {
        mPlayList = playList;
        if (mMediaPlayer != null && sound.getStreamUrl().equals(mSound.getStreamUrl()))
        {
            if (mPrepared)
                mMediaPlayer.start();
            mPlaying = true;
            return;
        }
        release();
        mSound = sound;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mPrepared = true;
                if (mPlaying)
                    mp.start();
            }
        });
        try
        {
            mMediaPlayer.setDataSource(sound.getStreamUrl());
            mMediaPlayer.prepareAsync();
            mPlaying = true;
        }
        catch (IOException e)
        {
            GBLog.w(TAG, "Can't play " + sound.getStreamUrl() + " : " + e);
            release();
        }
    }

    /** Pauses sound when it is the one playing, else plays it. */
    public void playOrPause(List<GBSound> playList, GBSound sound)
    {
        if (isPlaying(sound.getStreamUrl()))
            pause();
        else
            play(playList, sound);
    }

    public void pause()
    {
        if (mPrepared && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        mPlaying = false;
    }

    /** Whether the stream of url is the one playing (or about to, while it is being prepared). */
    public boolean isPlaying(String url)
    {
        return mPlaying && mSound.getStreamUrl().equals(url);
    }

    /** The sound loaded, playing or paused; null when none is. */
    public GBSound getSound()
    {
        return mSound;
    }

    /** Where the loaded sound is, in milliseconds; 0 while it is not prepared. */
    public int getPosition()
    {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** How long the loaded sound is, in milliseconds; 0 while it is not prepared. */
    public int getDuration()
    {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        GBSound ended = mSound;
        release();
        for (int i = 0; i < mPlayList.size() - 1; i++)
        {
            if (mPlayList.get(i).getStreamUrl().equals(ended.getStreamUrl()))
            {
                play(mPlayList, mPlayList.get(i + 1));
                break;
            }
        }
        mContext.sendBroadcast(new Intent(ACTION).putExtra("action", "auto_next"));
    }

    private void release()
    {
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = null;
        mSound = null;
        mPlaying = false;
        mPrepared = false;
    }
}
