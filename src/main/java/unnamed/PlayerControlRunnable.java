/*
 * Runnable that calls one of two methods on a player control view: n() for type 0 and b() for any
 * other type.
 */
package unnamed;

import com.google.android.exoplayer2.ui.PlayerControlView;

public final class PlayerControlRunnable implements Runnable {
    public final int type;
    public final PlayerControlView view;

    public PlayerControlRunnable(PlayerControlView playerControlView, int type) {
        this.type = type;
        this.view = playerControlView;
    }

    @Override
    public final void run() {
        // Type 0 matches the empty case and leaves the switch to reach the call below.
        switch (this.type) {
            default: {
                this.view.b();
                return;
            }
            case 0: 
        }
        PlayerControlView playerControlView = this.view;
        int n = PlayerControlView.h0;
        playerControlView.n();
    }
}
