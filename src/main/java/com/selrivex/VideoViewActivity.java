/*
 * Plays one video chosen by intent extras, either in a YouTube player or in a plain VideoView.
 * When "isYoutubeVideo" is true, "path" is used as a YouTube video id and loaded once the player
 * is ready. Otherwise it is parsed as a URI and playback starts at once. The close button just
 * finishes the activity.
 */
package com.selrivex;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.selrivex.custom.vlcLiveStreamVideo.VlcListener;
import com.selrivex.custom.vlcLiveStreamVideo.VlcVideoLibrary;

import org.videolan.libvlc.MediaPlayer;

import java.util.Map;

public class VideoViewActivity extends AppCompatActivity implements VlcListener {
    VideoView videoView;
    SurfaceView surfaceVideoView;
    YouTubePlayerView youtubePlayerView;
    private String[] options = {":fullscreen"};

    Map<Integer, VlcVideoLibrary> libraryMap;
    AppCompatImageView imgCloseVideo;
    boolean isYoutubeVideo;
    String path = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        videoView = findViewById(R.id.videoViewNotification);
        surfaceVideoView = findViewById(R.id.viewVideoPlay);
        youtubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the player view as a lifecycle observer lets it receive this activity's
        // lifecycle events, tying it to the screen's lifetime.
        getLifecycle().addObserver(youtubePlayerView);

        path = getIntent().getStringExtra("path");
        // Defaults to false, so an intent without this extra takes the VideoView branch and parses
        // path as a URI.
        isYoutubeVideo = getIntent().getBooleanExtra("isYoutubeVideo", false);

        if (isYoutubeVideo) {
            youtubePlayerView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            surfaceVideoView.setVisibility(View.GONE);

            youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                    // Start playback once the player reports it is ready
                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // Starts the video identified by path from zero seconds.
                            youTubePlayer.loadVideo(path, 0);
                        }
                    });
                }
            }, true);
        } else {
            youtubePlayerView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Playback is started right after the URI is set, without waiting for any prepared
            // callback here.
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
        }

        imgCloseVideo = findViewById(R.id.imgCloseVideo);
        imgCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The VlcListener callbacks have empty bodies, so completion, error and buffering events cause
     * no action on this screen.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onBuffering(MediaPlayer.Event event) {
    }
}
