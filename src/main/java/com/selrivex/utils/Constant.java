/*
 * Holds a static streaming base URL and, in FMS, three camera identifier strings.
 */
package com.selrivex.utils;

public class Constant {
    public static String videoUrl = "rtmp://video.tracker.example/video/";

    public static class FMS {
        public static final String CAMERA_FIRST = "camera_first";
        public static final String CAMERA_SECOND = "camera_second";
        public static final String CAMERA_THIRD = "camera_third";
    }
}
