/*
 * Stand-in for android-youtube-player's old package
 * (com.pierfrancescosoffritti.androidyoutubeplayer.player), which no registry serves:
 * listeners.YouTubePlayerInitListener.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

/**
 * Told when a YouTubePlayerView has created its player.
 */
public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
