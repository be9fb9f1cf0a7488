package com.selrivex.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;

/**
 * The device's part of libvlc: its native libraries. On a JVM they cannot load, and LibVLC's
 * loader then ends the process; here loading them does nothing. With "org.videolan" among the
 * instrumented packages, libvlc's native methods do nothing too, so a player can be built and
 * told to play without drawing anything.
 */
@Implements(LibVLC.class)
public class ShadowLibVLC {

    @Implementation
    protected static void loadLibraries() {
    }
}
