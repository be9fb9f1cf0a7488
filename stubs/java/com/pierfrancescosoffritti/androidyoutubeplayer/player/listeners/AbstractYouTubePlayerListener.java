/*
 * Stand-in for android-youtube-player's old package
 * (com.pierfrancescosoffritti.androidyoutubeplayer.player), which no registry serves:
 * listeners.AbstractYouTubePlayerListener.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

/**
 * Player events, each doing nothing unless overridden.
 */
public abstract class AbstractYouTubePlayerListener {

    /**
     * The player is ready to take a video.
     */
    public void onReady() {
    }
}
