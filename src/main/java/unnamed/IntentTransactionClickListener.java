/*
 * Dialog button handler whose type picks one of two actions on the stored
 * OpenIntentTransactionActivity, each ending by dismissing the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valdano.intent.sdk.ui.OpenIntentTransactionActivity;

public final class IntentTransactionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final OpenIntentTransactionActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        OpenIntentTransactionActivity openIntentTransactionActivity = this.activity;
        switch (this.type) {
            case 0:
                // Calls d.a with the activity's b and c and the activity itself, then increments
                // h.
                openIntentTransactionActivity.d.a(openIntentTransactionActivity.b, openIntentTransactionActivity.c, openIntentTransactionActivity);
                openIntentTransactionActivity.h++;
                // Dismissal follows the action, so if the action throws, the dialog stays open.
                dialogInterface.dismiss();
                return;
            default:
                int status = OpenIntentTransactionActivity.i;
                // Passes a new empty Intent and the result of a.i("FAILED") to the activity's b
                // method.
                openIntentTransactionActivity.b(new Intent(), openIntentTransactionActivity.a.i("FAILED"));
                dialogInterface.dismiss();
                return;
        }
    }

    public IntentTransactionClickListener(OpenIntentTransactionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
