/*
 * Narrows the video track groups before the default selector sees them. When more than one group
 * is offered, it keeps only the group whose first format has a hardware decoder with the
 * best-ranked name (vp9 over hevc over avc). It then passes that single group and its matching
 * format-support row to the default selection.
 */
package com.jalrafen.matrix.core.trackselector;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.jalrafen.matrix.utils.Utils;

public class HardwareAcceleratedTrackSelector extends DefaultTrackSelector {

    @Override
    public final ExoTrackSelection.Definition selectVideoTrack(TrackGroupArray groups, int[][] formatSupport,
                                       int rendererIndex, Parameters params, boolean enableAdaptiveTrackSelection) throws ExoPlaybackException {
        // Keep only the group whose hardware decoder ranks best (vp9 > hevc > avc)
        if (groups != null && groups.length > 1) {
            // Rank 0 means no ranked hardware decoder was found; if no group scores above 0,
            // selectedIndex stays 0 and the first group is kept.
            int trackRank = 0;
            int selectedIndex = 0;
            for (int i = 0; i < groups.length; i++) {
                TrackGroup group = groups.get(i);
                try {
                    // Only format 0 of each group is checked, without requiring a secure or
                    // tunneling decoder; a failed query skips the group.
                    MediaCodecInfo decoder = MediaCodecUtil.getDecoderInfo(group.getFormat(0).sampleMimeType, false, false);
                    int currentTrackRank = 0;
                    if (decoder != null && Utils.isHardwareAccelerated(decoder)) {
                        // Names are tested in this order, so a decoder name containing both avc
                        // and hevc gets rank 1.
                        if (decoder.name.contains("avc")) {
                            currentTrackRank = 1;
                        } else if (decoder.name.contains("hevc")) {
                            currentTrackRank = 2;
                        } else if (decoder.name.contains("vp9")) {
                            currentTrackRank = 3;
                        }
                    }
                    // The strict comparison keeps the earliest group on a tie: two hevc groups at
                    // indices 1 and 3 yield index 1.
                    if (currentTrackRank > trackRank) {
                        trackRank = currentTrackRank;
                        selectedIndex = i;
                    }
                } catch (MediaCodecUtil.DecoderQueryException decoderQueryException) {
                    //Do NOT select this track
                    continue;
                }
            }
            groups = new TrackGroupArray(groups.get(selectedIndex));
            // formatSupport rows must stay aligned with the groups, so the row is cut down to the
            // same single index.
            formatSupport = new int[][] {formatSupport[selectedIndex]};
        }
        return super.selectVideoTrack(groups, formatSupport, rendererIndex, params, enableAdaptiveTrackSelection);
    }

    public HardwareAcceleratedTrackSelector() {
        super();
    }

    public HardwareAcceleratedTrackSelector(AdaptiveTrackSelection.Factory factory) {
        super(factory);
    }
}
