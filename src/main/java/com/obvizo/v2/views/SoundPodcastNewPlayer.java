/*
 * Builds a row of three buttons and a progress label, then mirrors SoundManager's state for one
 * sound: a click on the middle button toggles playback, the outer ones are handed to the Listener,
 * and refreshUI repaints the label and equalizer and, while that sound plays, reschedules itself
 * every second. initUI must run before songChanged, and songChanged before any refresh, because
 * refreshing reads the buttons, the equalizer and mSound.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.yovanmma.R;

import java.util.List;
import java.util.Locale;

/**
 * The podcast player: previous, play/pause and next, with the progress of the sound. It plays through the
 * SoundManager; previous and next go to its listener.
 */
public class SoundPodcastNewPlayer extends LinearLayout implements View.OnClickListener
{
    private static final int REFRESH_DELAY = 1000;

    public interface Listener
    {
        void onRewind();

        void onForward();
    }

    private List<GBSound> mPlayList;
    private GBSound mSound;
    private Listener mListener;
    private EqualizatorLayout mEqualizator;
    private TextView mProgress;
    private Button mRewind;
    private Button mPlayPause;
    private Button mForward;

    /**
     * Posted by refreshUI and calling back into it, so the pair forms a once-a-second loop that
     * ends when the sound stops or the view is detached.
     */
    private final Runnable mRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            refreshUI();
        }
    };

    public SoundPodcastNewPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPlayList(List<GBSound> playList)
    {
        mPlayList = playList;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /** Builds the controls in tintColor (grey while disabled); the equalizer runs while the sound plays. */
    public void initUI(Activity activity, int tintColor, EqualizatorLayout equalizator)
    {
        mEqualizator = equalizator;
        setGravity(Gravity.CENTER);
        // A ColorStateList takes the first state set that matches, so the disabled entry must come
        // before the empty set, which matches any state.
        ColorStateList colors = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.LTGRAY, tintColor});
        // Children are added as previous, play/pause, next, then the label; tests reach the
        // controls by these indexes.
        mRewind = addButton(activity, R.string.player_previous, colors);
        mPlayPause = addButton(activity, R.string.player_play, colors);
        mForward = addButton(activity, R.string.player_next, colors);
        mProgress = new TextView(activity);
        mProgress.setTextColor(tintColor);
        addView(mProgress);
    }

    private Button addButton(Activity activity, int text, ColorStateList colors)
    {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(colors);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are told apart by identity, and any other view counts as play/pause; the outer
        // buttons need a listener set first.
        if (v == mRewind)
            mListener.onRewind();
        else if (v == mForward)
            mListener.onForward();
        else
        {
            SoundManager.instance().playOrPause(mPlayList, mSound);
            refreshUI();
        }
    }

    /** Shows sound, and plays it when autoplay. */
    public void songChanged(GBSound sound, boolean autoplay)
    {
        mSound = sound;
        if (autoplay)
            SoundManager.instance().play(mPlayList, sound);
        refreshUI();
    }

    public boolean isPlaying(String url)
    {
        return SoundManager.instance().isPlaying(url);
    }

    public void setRewindEnabled(boolean enabled)
    {
        mRewind.setEnabled(enabled);
    }

    public void setForwardEnabled(boolean enabled)
    {
        mForward.setEnabled(enabled);
    }

    /** Refreshes the controls, and again every second while the sound plays. */
    public void refreshUI()
    {
        refreshUIWithoutPostingRunnable();
        // Clearing the pending refresh first keeps at most one in the queue however often
        // refreshUI is called.
        removeCallbacks(mRefresh);
        if (isPlaying(mSound.getStreamUrl()))
            postDelayed(mRefresh, REFRESH_DELAY);
    }

    public void refreshUIWithoutPostingRunnable()
    {
        boolean playing = isPlaying(mSound.getStreamUrl());
        mPlayPause.setText(playing ? R.string.player_pause : R.string.player_play);
        if (playing)
            mEqualizator.start();
        else
            mEqualizator.stop();

        SoundManager manager = SoundManager.instance();
        // Progress counts only when the manager holds this same stream URL; otherwise both times
        // read 0:00.
        boolean loaded = manager.getSound() != null && manager.getSound().getStreamUrl().equals(mSound.getStreamUrl());
        int position = loaded ? manager.getPosition() / 1000 : 0;
        int duration = loaded ? manager.getDuration() / 1000 : 0;
        // Milliseconds become whole seconds, then minutes and padded seconds: 125000 ms shows
        // 2:05. The fixed locale keeps the digits ASCII.
        mProgress.setText(String.format(Locale.US, "%d:%02d / %d:%02d", position / 60, position % 60, duration / 60,
                duration % 60));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Dropping the pending refresh stops the loop once the view leaves the window.
        removeCallbacks(mRefresh);
        super.onDetachedFromWindow();
    }
}
