/*
 * Static wrappers that set a view's next keyboard navigation cluster and whether the view is
 * important for autofill.
 */
package unnamed;

import android.view.View;

public final class ViewAccessibilityCompat {
    public static void setNextClusterForwardId(int i, View view) {
        view.setNextClusterForwardId(i);
    }

    public static void setImportantForAutofill(int i, View view) {
        view.setImportantForAutofill(i);
    }
}
