/*
 * Stand-in for android-youtube-player's old package
 * (com.pierfrancescosoffritti.androidyoutubeplayer.player), which no registry serves:
 * YouTubePlayer. No YouTube player can run here; this one keeps the video it is asked to load.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The player of a YouTubePlayerView. Its listeners hear onReady once the view reports the player
 * ready.
 */
public class YouTubePlayer {

    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private float startSeconds;

    YouTubePlayer() {
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Loads the video with this YouTube id and starts it at the given second.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        this.startSeconds = startSeconds;
    }

    void onReady() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }
}
