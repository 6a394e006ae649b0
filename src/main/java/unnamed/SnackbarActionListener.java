/*
 * Handles a click on a Snackbar action, using the snackbar's own context when a screen is opened.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar action. Type 0 opens the system settings screen. Any other value dismisses the bar.
 */
public final class SnackbarActionListener implements View.OnClickListener {
    public final int type;
    public final Snackbar snackbar;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Held as its BaseTransientBottomBar supertype, which declares both getContext and
        // dismiss.
        BaseTransientBottomBar bottomBar = this.snackbar;
        switch (this.type) {
            case 0:
                // This branch leaves the bar showing; only the other branch dismisses it.
                Intent intent = new Intent("android.settings.SETTINGS");
                bottomBar.getContext().startActivity(intent);
                return;
            default:
                bottomBar.dismiss();
                return;
        }
    }

    public SnackbarActionListener(Snackbar snackbar, int type) {
        this.type = type;
        this.snackbar = snackbar;
    }
}
