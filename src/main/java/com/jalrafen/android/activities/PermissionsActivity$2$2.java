/*
 * Runnable that calls onBitmapDownloaded on the outer object's this$0, passing the outer val$a and
 * a null second argument.
 */
package com.jalrafen.android.activities;

class PermissionsActivity$2$2 implements Runnable {
    public final PermissionsActivity$2 outer;

    public PermissionsActivity$2$2(PermissionsActivity$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.this$0.onBitmapDownloaded(outer.val$a, null);
    }
}
