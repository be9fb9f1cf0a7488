/*
 * Plays the video whose address arrives in the launching intent's "videoUrl" extra through
 * VlcVideoLibrary on a SurfaceView, with the URL label hidden. Playback starts in onCreate and is
 * stopped in onDestroy, and the VlcListener callbacks do nothing. An image button switches the
 * requested screen orientation between portrait and landscape and uses its own selected state to
 * track which one is active.
 */
package com.selrivex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.selrivex.custom.vlcLiveStreamVideo.VlcListener;
import com.selrivex.custom.vlcLiveStreamVideo.VlcVideoLibrary;
import com.selrivex.widget.CustomProgressDialog;

import java.util.Arrays;

import org.videolan.libvlc.MediaPlayer;

public class DateWiseVideoViewActivity extends Header implements VlcListener {
    VlcVideoLibrary vlcVideoLibrary;
    SurfaceView videoView;
    CustomProgressDialog dialog;
    AppCompatImageView imgFullScreen;
    AppCompatTextView txtTimerCounter, txtUrl;
    String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // The header is set with an empty title.
        setHeader(R.layout.activity_date_wise_video_view, "", false);

        imgFullScreen = (AppCompatImageView) findViewById(R.id.imgVideoFullScreen);
        videoView = (SurfaceView) findViewById(R.id.surfaceViewDateWise);
        txtTimerCounter = (AppCompatTextView) findViewById(R.id.txtTimerCounter);
        txtUrl = (AppCompatTextView) findViewById(R.id.txtUrl);

        // Null when the launching intent carries no "videoUrl" extra.
        videoUrl=getIntent().getStringExtra("videoUrl");


        // This activity acts both as the context and as the VlcListener that receives playback
        // events.
        vlcVideoLibrary = new VlcVideoLibrary(this, this, videoView);
        // options is an instance field, initialised before onCreate runs, so it is already filled
        // here.
        vlcVideoLibrary.setOptions(Arrays.asList(options));

        txtUrl.setVisibility(View.GONE);

        // Both branches end in play(videoUrl); stop runs first only when the library already
        // reports playing.
        if (vlcVideoLibrary.isPlaying()) {
            vlcVideoLibrary.stop();
            vlcVideoLibrary.play(videoUrl);
        }
        else {
            vlcVideoLibrary.play(videoUrl);

        }

        imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means landscape is active, so the first tap switches to landscape and
                // the next one back to portrait.
                if (imgFullScreen.isSelected()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imgFullScreen.setSelected(false);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imgFullScreen.setSelected(true);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (vlcVideoLibrary != null) {
            // Stops playback before the activity and its surface are torn down.
            vlcVideoLibrary.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBuffering(MediaPlayer.Event event) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {

    }

    /**
     * The single VLC option handed to the library through setOptions in onCreate.
     */
    private String[] options = {
            ":fullscreen"
    };
}
