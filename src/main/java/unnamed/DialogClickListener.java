/*
 * Dialog button handler whose behaviour depends on the mode fixed at construction. Modes 0 and 1
 * run a stored Kotlin function, and any other mode closes the dialog and finishes a React
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalrafen.android.activities.react.ReactActivity;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final Object object;

    public DialogClickListener(int mode, Object object) {
        this.mode = mode;
        this.object = object;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            Function0 myFunction = (Function0) object;
            // A null function is allowed and makes the click do nothing.
            if (myFunction != null) {
                myFunction.invoke();
            }
        } else if (mode == 1) {
            Function0 myFunction = (Function0) object;
            if (myFunction != null) {
                myFunction.invoke();
            }
        } else {
            ReactActivity activity = (ReactActivity) object;
            // The dialog is dismissed before its activity is finished.
            dialog.dismiss();
            activity.finish();
        }
    }


}
