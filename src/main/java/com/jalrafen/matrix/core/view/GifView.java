/*
 * Adapts the video view for GIF playback. The playback controller is hidden and kept off, and the
 * controller and playback-stopped callbacks do nothing. A player group id is passed to the current
 * player as well as stored on the view.
 */
package com.jalrafen.matrix.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;
import com.jalrafen.matrix.core.player.MediaPlayer;

public class GifView extends VideoView {
    @Override
    public final void prepareGifPlayback() {
        hideController();
        // The super method is called directly because this class's own setUseController ignores
        // every call.
        super.setUseController(false);
    }

    @Override
    public void setPlayerGroupId(int id) {
        Player player = this.getPlayer();
        // The cast assumes that any attached player is a MediaPlayer.
        if (player != null) {
            ((MediaPlayer) player).setPlayerGroupId(id);
        }

        playerGroupId = id;
    }

    @Override
    public void setUseController(boolean useController) {
        //NA for GIF
    }

    @Override
    public final void onPlaybackStopped() {
        //NA for GIF
    }

    public GifView(@NonNull Context context) {
        super(context);
    }

    public GifView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
