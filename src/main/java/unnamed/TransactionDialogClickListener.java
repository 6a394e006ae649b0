/*
 * Dialog button handler for the transaction screen. The id fixed at construction decides which
 * call on the activity's j runs and whether the dialog is dismissed, cancelled or left open.
 */
package unnamed;

import android.content.DialogInterface;

import com.valdano.intent.sdk.ui.TransactionActivity;

public final class TransactionDialogClickListener implements DialogInterface.OnClickListener {
    public final TransactionActivity activity;
    public final int id;

    public TransactionDialogClickListener(TransactionActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ids 0 and 1 dismiss first, with id 1 passing "FAILED". id 2 leaves the dialog open.
        // Other ids make their call first and then cancel, which, unlike dismiss, also fires any
        // cancel listener.
        switch (this.id) {
            case 0:
                dialog.dismiss();
                activity.j.n();
                break;
            case 1:
                dialog.dismiss();
                activity.j.g("FAILED");
                break;
            case 2:
                activity.j.j();
                break;
            default:
                activity.j.o();
                dialog.cancel();
                break;
        }
    }
}
