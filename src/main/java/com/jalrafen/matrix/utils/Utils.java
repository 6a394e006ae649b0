package com.jalrafen.matrix.utils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

/**
 * Small helpers for track selection and bandwidth logs.
 */
public class Utils {

    public static boolean isHardwareAccelerated(MediaCodecInfo decoder) {
        return decoder.hardwareAccelerated;
    }

    /**
     * The format's bitrate and size, e.g. "bitrate: 800000, 1280x720".
     */
    public static String getStringForNetworkBandwidthLog(Format format) {
        return "bitrate: " + format.bitrate + ", " + format.width + "x" + format.height;
    }
}
