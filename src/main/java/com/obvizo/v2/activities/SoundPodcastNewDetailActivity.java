/*
 * Hosts the detail page of one sound of a playlist, both passed as intent extras, and rebuilds the
 * page fragment each time the player moves back or forward. onScroll, given the bottom edge of the
 * page's player, shows the miniplayer once that edge is above the miniplayer's height. The
 * miniplayer shows the sound the shared SoundManager has loaded, or the page's sound when none is.
 * Its button toggles playback through SoundManager and then refreshes both the miniplayer and the
 * fragment's player, so the two agree.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.v2.fragments.sound.SoundPodcastNewDetailFragment;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.SoundPodcastNewPlayer;
import com.obvizo.yovanmma.R;

import java.util.ArrayList;

/**
 * Shows the sound at POSITION of the PLAY_LIST of the section SECTION_ID, moves through the playlist for the
 * player, and shows a miniplayer while the page's player is scrolled out of sight.
 */
public class SoundPodcastNewDetailActivity extends FragmentActivity implements SoundPodcastNewPlayer.Listener
{
    public static final String SECTION_ID = "section_id";
    public static final String PLAY_LIST = "play_list";
    public static final String POSITION = "position";
    /**
     * The text size handed to every fragment that showSound builds.
     */
    private static final int TEXT_FONT_SIZE = 16;

    private String mSectionId;
    private ArrayList<GBSound> mPlayList;
    private int mPosition;
    private SoundPodcastNewDetailFragment mFragment;
    /**
     * The height in pixels, read from sound_miniplayer_height, that onScroll compares the player's
     * bottom edge against.
     */
    private int mMiniplayerHeight;
    private View mMiniplayer;
    private TextView mMiniplayerTitle;
    private Button mMiniplayerPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_podcast_new_detail_activity);
        mSectionId = getIntent().getStringExtra(SECTION_ID);
        mPlayList = getIntent().getParcelableArrayListExtra(PLAY_LIST);
        mPosition = getIntent().getIntExtra(POSITION, 0);
        mMiniplayerHeight = getResources().getDimensionPixelSize(R.dimen.sound_miniplayer_height);

        mMiniplayer = findViewById(R.id.sound_miniplayer);
        mMiniplayerTitle = findViewById(R.id.sound_miniplayer_title);
        mMiniplayerPlay = findViewById(R.id.sound_miniplayer_play);
        mMiniplayerPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles whichever sound the miniplayer shows, then redraws both controls so the
                // page's player matches the new state.
                SoundManager.instance().playOrPause(mPlayList, getMiniplayerSound());
                refreshMiniplayer();
                mFragment.refreshPlayerUI();
            }
        });
        showSound();
    }

    private void showSound()
    {
        // The last two arguments flag the first and last positions: with 3 sounds, position 0
        // gives true, false and position 2 gives false, true.
        mFragment = new SoundPodcastNewDetailFragment(mSectionId, mPlayList, mPlayList.get(mPosition), TEXT_FONT_SIZE,
                mPosition == 0, mPosition == mPlayList.size() - 1);
        // commitNow attaches the fragment before it returns, so onRewind and onForward can call
        // updateFromActivity on it right afterwards.
        getSupportFragmentManager().beginTransaction().replace(R.id.sound_fragment_container, mFragment).commitNow();
    }

    @Override
    public void onRewind()
    {
        // mPosition must stay inside the playlist, because showSound reads
        // mPlayList.get(mPosition) with it.
        mPosition--;
        showSound();
        mFragment.updateFromActivity(mPosition, true);
    }

    @Override
    public void onForward()
    {
        mPosition++;
        showSound();
        mFragment.updateFromActivity(mPosition, true);
    }

    /** The miniplayer shows while the bottom of the page's player is above the miniplayer's. */
    public void onScroll(int oldY, int newY, int podcastPlayerBottom)
    {
        // With a 56-pixel miniplayer, a player bottom of 40 shows the miniplayer and a bottom of
        // 80 hides it.
        boolean show = podcastPlayerBottom < mMiniplayerHeight;
        mMiniplayer.setVisibility(show ? View.VISIBLE : View.GONE);
        // It is refreshed only while visible, so each scroll step that shows it picks up the
        // current sound and play state.
        if (show)
            refreshMiniplayer();
    }

    /** The sound playing, or paused, else the page's. */
    private GBSound getMiniplayerSound()
    {
        GBSound sound = SoundManager.instance().getSound();
        // Falls back to the page's own sound, so the miniplayer still has a title before anything
        // has played.
        return sound != null ? sound : mFragment.getSound();
    }

    private void refreshMiniplayer()
    {
        GBSound sound = getMiniplayerSound();
        mMiniplayerTitle.setText(sound.getTitle());
        // The label follows the shared player: it reads Pause only while this sound's stream is
        // the one playing.
        mMiniplayerPlay.setText(SoundManager.instance().isPlaying(sound.getStreamUrl()) ? R.string.player_pause
                : R.string.player_play);
    }
}
