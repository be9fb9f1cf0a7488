package com.selrivex.listener;

/**
 * Tap on a video tile; pos is the 0-based position. Not View.OnClickListener.
 */
public interface OnClickListener {

    void OnClickListener(int pos);
}
