/*
 * Stand-in for android-youtube-player's old package
 * (com.pierfrancescosoffritti.androidyoutubeplayer.player), which no registry serves:
 * YouTubePlayerView. It shows no player; it hands out a YouTubePlayer that keeps what it is asked
 * to load.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

/**
 * The view that hosts a YouTube player. It observes the host's lifecycle; with nothing playing
 * there is nothing to pause or release.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private YouTubePlayer youTubePlayer;
    private boolean handleNetworkEvents;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the player and gives it to the listener, then reports the player ready to the
     * listeners added meanwhile.
     */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        this.handleNetworkEvents = handleNetworkEvents;
        youTubePlayer = new YouTubePlayer();
        initListener.onInitSuccess(youTubePlayer);
        youTubePlayer.onReady();
    }
}
