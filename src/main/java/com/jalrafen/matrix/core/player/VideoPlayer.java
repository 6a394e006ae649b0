/*
 * MediaPlayer subclass that passes every constructor argument through unchanged and reports player
 * type 0.
 */
package com.jalrafen.matrix.core.player;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.jalrafen.matrix.grouping.PlayerGroupManager;

public class VideoPlayer extends MediaPlayer{
    /**
     * drmSessionManager is accepted here but, as in MediaPlayer, it is not given to the underlying
     * player.
     */
    public VideoPlayer(@NonNull Context context, PlayerGroupManager playerGroupManager, @NonNull RenderersFactory renderersFactory, @NonNull TrackSelector trackSelector, @NonNull LoadControl loadControl, @NonNull BandwidthMeter bandwidthMeter, DrmSessionManager drmSessionManager, @NonNull Looper looper) {
        super(context, playerGroupManager, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, looper);
    }

    /**
     * Not final, so a subclass may report a type code other than 0, unlike TTSPlayer's fixed 4.
     */
    @Override
    public int getPlayerType() {
        return 0;
    }
}
