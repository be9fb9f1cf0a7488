package com.selrivex.custom.vlcLiveStreamVideo;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a stream address (RTMP live channel or recorded file URL) with LibVLC into a SurfaceView
 * and reports end, error and buffering to a VlcListener. Each instance has its own player, so
 * several can play at once.
 * <p>
 * LibVLC loads native code, so it is created only when play() starts the first playback, never
 * by the constructor.
 */
public class VlcVideoLibrary implements MediaPlayer.EventListener {

    private final Context context;
    private final VlcListener vlcListener;
    private final SurfaceView surfaceView;
    private List<String> options = new ArrayList<String>();
    private LibVLC libVLC;
    private MediaPlayer player;

    /**
     * The address handed to the latest play(); null before the first one.
     */
    public String url;

    /**
     * Keeps the video output's size equal to the surface's, which can change after play().
     */
    private final View.OnLayoutChangeListener surfaceLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (player != null) {
                player.getVLCVout().setWindowSize(right - left, bottom - top);
            }
        }
    };

    public VlcVideoLibrary(Context context, VlcListener vlcListener, SurfaceView surfaceView) {
        this.context = context;
        this.vlcListener = vlcListener;
        this.surfaceView = surfaceView;
    }

    /**
     * Media options (such as ":fullscreen") added to every address played afterwards.
     */
    public void setOptions(List<String> options) {
        this.options = new ArrayList<String>(options);
    }

    /**
     * Starts playing the address, replacing whatever this instance was playing.
     */
    public void play(String url) {
        this.url = url;
        if (libVLC == null) {
            libVLC = new LibVLC(context.getApplicationContext());
        }
        if (player == null) {
            player = new MediaPlayer(libVLC);
            player.setEventListener(this);
            IVLCVout vout = player.getVLCVout();
            vout.setVideoView(surfaceView);
            vout.setWindowSize(surfaceView.getWidth(), surfaceView.getHeight());
            vout.attachViews();
            surfaceView.addOnLayoutChangeListener(surfaceLayoutListener);
        }
        Media media = new Media(libVLC, Uri.parse(url));
        for (String option : options) {
            media.addOption(option);
        }
        player.setMedia(media);
        // The player holds its own reference to the media.
        media.release();
        player.play();
    }

    /**
     * Stops playback and frees the player and LibVLC; play() may be called again afterwards.
     */
    public void stop() {
        if (player != null) {
            surfaceView.removeOnLayoutChangeListener(surfaceLayoutListener);
            player.stop();
            player.getVLCVout().detachViews();
            player.release();
            player = null;
        }
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                vlcListener.onComplete();
                break;
            case MediaPlayer.Event.EncounteredError:
                vlcListener.onError();
                break;
            case MediaPlayer.Event.Buffering:
                vlcListener.onBuffering(event);
                break;
        }
    }
}
