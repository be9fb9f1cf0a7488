package com.selrivex.listener;

/**
 * Tap on a camera label; pos is the 1-based camera number.
 */
public interface OnCameraTxtClick {

    void OnCamClick(int pos);
}
