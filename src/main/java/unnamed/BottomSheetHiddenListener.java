/*
 * Watches a bottom sheet layout for state changes. When the sheet reaches HIDDEN, it removes the
 * activity's bottomsheet view from the layout by setting it GONE.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;

public final class BottomSheetHiddenListener implements BottomSheetLayout.OnSheetStateChangeListener {
    public final Activity activity;

    @Override // com.flipboard.bottomsheet.BottomSheetLayout.OnSheetStateChangeListener
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        // Other states are ignored, so nothing here makes the view visible again.
        if (state == BottomSheetLayout.State.HIDDEN) {
            View findViewById = this.activity.findViewById(R.id.bottomsheet);
            // If the activity does not contain that view, nothing happens.
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
        }
    }

    public BottomSheetHiddenListener(Activity activity) {
        this.activity = activity;
    }
}
