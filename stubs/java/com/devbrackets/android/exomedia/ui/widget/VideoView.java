/*
 * Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia.ui.widget), whose served
 * version lacks setVideoURI. It hands on to the platform's android.widget.VideoView, whose
 * setVideoURI(Uri) and start() the app calls.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A video view played by the platform's media player.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
