/*
 * Runnable that calls one of two methods on a DASH media source, picked by the type code given at
 * construction.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceRunnable implements Runnable {
    public final int type;
    public final DashMediaSource source;

    public DashSourceRunnable(DashMediaSource dashMediaSource, int type) {
        this.type = type;
        this.source = dashMediaSource;
    }

    @Override
    public final void run() {
        // Type 0 falls out of the empty case and runs o() below. Any other type runs n(false) and
        // returns.
        switch (this.type) {
            default: {
                DashMediaSource dashMediaSource = this.source;
                int n = DashMediaSource.S;
                dashMediaSource.n(false);
                return;
            }
            case 0: 
        }
        DashMediaSource dashMediaSource = this.source;
        int n = DashMediaSource.S;
        dashMediaSource.o();
    }
}
