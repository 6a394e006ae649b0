/*
 * Runnable that shows or hides a content loading progress bar when run, depending on the id fixed
 * at construction.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarVisibilityRunnable implements Runnable {

    public final int id;
    public final ContentLoadingProgressBar loadingProgressBar;

    public ProgressBarVisibilityRunnable(ContentLoadingProgressBar loadingProgressBar, int id) {
        this.id = id;
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    public void run() {
        // id 0 sets GONE, which also frees the bar's layout space, and any other id makes it
        // VISIBLE.
        switch (this.id) {
            case 0:
                loadingProgressBar.setVisibility(View.GONE);
                break;

            default:
                System.currentTimeMillis();
                loadingProgressBar.setVisibility(View.VISIBLE);
                break;
        }
    }
}
