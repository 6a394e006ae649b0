package com.jalrafen.matrix.utils;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.DebugTextViewHelper;

/**
 * The player's debug readout, which subclasses extend with their own lines.
 */
public class RichDebugTextViewHelper extends DebugTextViewHelper {

    public RichDebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        super(player, textView);
    }
}
