/*
 * Broadcast receiver tied to one activity through the public mActivity field, and nothing happens
 * until that field is set. It reacts to four app-defined actions: finish the activity, show a
 * force-upgrade dialog, show or close a curtain or throttle dialog, and show a cart-block dialog.
 * The curtain and throttle branches first look up an attached fragment by its tag. A later
 * broadcast then closes or leaves the shown dialog instead of stacking another copy. Any exception
 * in the dialog branches is logged rather than passed on.
 */
package com.jalrafen.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrafen.android.BaseBroadcastReceiver;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.fragments.CartBlockDialogFragment;
import com.jalrafen.android.fragments.CurtainDialogFragment;
import com.jalrafen.android.fragments.ThrottleDialogFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;

public class MyntraBroadCastReceiver extends BaseBroadcastReceiver {

    /**
     * Set by the owning activity. While it is null, every broadcast is ignored once the base class
     * has handled it.
     */
    public AbstractBaseActivity mActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (mActivity == null)
            return;

        String action = intent.getAction();
        if (action.equals("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")) {
            mActivity.finish();
        } else if (action.equals("com.jalrafen.android.activities")) {
            Bundle bundle = intent.getExtras();
            // Only a bundle with forceUpdate true shows the dialog. The message falls back to the
            // force_update_msg resource when the extra is absent.
            if (bundle != null && bundle.getBoolean("forceUpdate")) {
                MiscUtils.showForceUpgradeDialog(mActivity, bundle.getString("force_update_message", mActivity.getResources().getString(R.string.force_update_msg)));
            }
        }
        else if(action.equals("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION")){
            try {
                if (intent.getExtras() != null) {
                    // DIALOG_TYPE 1 selects the curtain dialog. Any other value selects the
                    // throttle dialog, including 0, which getInt returns when the extra is
                    // missing.
                    int dialog_type = intent.getExtras().getInt("DIALOG_TYPE");
                    if (dialog_type == 1){
                        // Neither dialog is shown over the login/register screen.
                        if(!(mActivity instanceof LoginRegisterActivity)) {
                            Bundle bundle = intent.getExtras();
                            // Reusing the fragment found by tag keeps one curtain dialog per
                            // activity. A new one is created only when none is attached.
                            CurtainDialogFragment frag = (CurtainDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mActivity.getString(R.string.curtain_dialog));
                            if (frag == null) {
                                frag = new CurtainDialogFragment();
                            }
                            // CLOSE_FLAG picks the operation: true dismisses a visible dialog and
                            // false shows a hidden one. A close request for a hidden dialog, or a
                            // show request for a visible one, does nothing.
                            boolean intentClose = bundle.getBoolean("CLOSE_FLAG", false);
                            if (frag.isVisible()) {
                                if (intentClose) {
                                    frag.dismiss();
                                    // Running pending transactions at once applies the dismissal
                                    // now, so the next broadcast's lookup by tag sees the current
                                    // state.
                                    mActivity.getSupportFragmentManager().executePendingTransactions();

                                }
                            } else {
                                if (!intentClose) {
                                    // The whole intent bundle becomes the fragment's arguments, so
                                    // the dialog reads the broadcast's extras itself.
                                    frag.setArguments(bundle);
                                    frag.show(mActivity.getSupportFragmentManager(), mActivity.getString(R.string.curtain_dialog));
                                    mActivity.getSupportFragmentManager().executePendingTransactions();
                                }
                            }
                        }
                    }
                    else{
                        if (!(mActivity instanceof LoginRegisterActivity)) {
                            Bundle bundle = intent.getExtras();
                            ThrottleDialogFragment frag = (ThrottleDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mActivity.getString(R.string.throttle_dialog));
                            if (frag == null) {
                                frag = new ThrottleDialogFragment();
                            }

                            // Same show-or-close rule as the curtain branch, using the throttle
                            // dialog's own tag.
                            boolean intentClose = bundle.getBoolean("CLOSE_FLAG", false);
                            if (frag.isVisible()) {
                                if (!intentClose) {
                                    MYNBlockResponse blockResponse = (MYNBlockResponse) bundle.get("BLOCKED_RESPONSE");
                                    if (blockResponse != null) {
                                        long blockedTime = blockResponse.timeToBlock;
                                    }
                                } else {
                                    frag.dismiss();
                                    mActivity.getSupportFragmentManager().executePendingTransactions();
                                }
                            } else {
                                if (!intentClose) {
                                    frag.setArguments(bundle);
                                    frag.show(mActivity.getSupportFragmentManager(), mActivity.getString(R.string.throttle_dialog));
                                    mActivity.getSupportFragmentManager().executePendingTransactions();
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                L.logException(e);
            }
        }
        else if (action.equals("com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION")){
            try{
                // A fresh cart-block dialog is created for each such broadcast, with no lookup by
                // tag as in the branches above.
                CartBlockDialogFragment cartBlockDialogFragment = new CartBlockDialogFragment();
                cartBlockDialogFragment.show(mActivity.getSupportFragmentManager(),"cart_block_fragment");
            }
            catch (Exception e) {
                L.logException(e);
            }
        }
    }
}
