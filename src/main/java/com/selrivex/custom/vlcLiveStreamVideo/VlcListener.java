package com.selrivex.custom.vlcLiveStreamVideo;

import org.videolan.libvlc.MediaPlayer;

/**
 * Playback events of a VlcVideoLibrary.
 */
public interface VlcListener {

    /**
     * The stream or recording reached its end.
     */
    void onComplete();

    /**
     * The player could not open or play the address.
     */
    void onError();

    /**
     * The player is filling its buffer; event.getBuffering() gives the percentage.
     */
    void onBuffering(MediaPlayer.Event event);
}
