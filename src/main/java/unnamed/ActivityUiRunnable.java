/*
 * Runs one of three UI actions on a ReactActivity, chosen by the kind given at construction. Kind
 * 0 opens the image chooser dialog. Kind 1 puts the window into sticky immersive fullscreen. Any
 * other value restores a stable layout with a light status bar.
 */
package unnamed;

import android.view.View;

import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ImageChooserDialog;

public final class ActivityUiRunnable implements Runnable {
    public final int kind;
    public final ReactActivity activity;

    public ActivityUiRunnable(ReactActivity reactActivity, int kind) {
        this.kind = kind;
        this.activity = reactActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                this.activity.getClass();
                // The dialog is added through the activity's support fragment manager under the
                // tag "ImageChooserDialog", which is the tag needed to find it again.
                new ImageChooserDialog().show(this.activity.getSupportFragmentManager(), "ImageChooserDialog");
                return;
            case 1:
                int i2 = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                // IMMERSIVE_STICKY lets a swipe show the bars only for a moment. The LAYOUT_*
                // flags lay content out as if the bars were hidden, so it does not move when they
                // appear.
                this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                return;
            default:
                int i3 = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                // This call replaces the whole visibility value, so the hide flags from kind 1 are
                // cleared. LIGHT_STATUS_BAR asks for dark status bar icons.
                this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return;
        }
    }
}
