/*
 * Shows a full-width dialog anchored to the bottom of the screen, which hosts a
 * LoginRegisterHalfCardFragment as a child fragment. onCreateView gives the child its arguments:
 * the fromLoginDialog flag, plus loginHalfCardType copied from this dialog's own arguments. It
 * then either reuses the child already registered under the tag "loginHalfCardFragment" or adds
 * the new one, and the field keeps whichever is live so that activity results can be forwarded to
 * it. When the dialog is dismissed, the hosting activity is told if it implements
 * DialogInterface.OnDismissListener. Once the view exists, an ISnackyBarContainer activity
 * attaches to its root view.
 */
package com.jalrafen.android.fragments.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fragments.LoginRegisterHalfCardFragment;
import com.jalrafen.android.helpers.ISnackyBarContainer;

public class LoginDialogFragment extends DialogFragment {

    /**
     * Stays null unless the dialog's arguments are present; then it holds their loginHalfCardType,
     * which may itself be null.
     */
    private String mLoginType = null;
    /**
     * Null until onCreateView runs; after that it is the child actually attached, not necessarily
     * the instance created in that call.
     */
    private LoginRegisterHalfCardFragment mLoginRegisterHalfCardFragment;

    /**
     * Results reaching the dialog are passed on to the half card, which does the login work;
     * before onCreateView sets the field they are dropped.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginRegisterHalfCardFragment != null) {
            mLoginRegisterHalfCardFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the dialog is built later, in onCreateDialog, and picks up this
        // style and the LoginDialog theme then.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoginDialog);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the fragment's view becomes the dialog content, since a window feature
        // cannot be requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        ButterKnife.bind(this, view);

        // The field refers to the half card held by the child fragment manager, whether restored
        // or newly added.
        mLoginRegisterHalfCardFragment = new LoginRegisterHalfCardFragment();

        final Bundle bundle = new Bundle();
        // The flag is always sent, so the half card can tell it is inside this dialog even when
        // the dialog has no arguments.
        bundle.putBoolean("fromLoginDialog", true);
        if (getArguments() != null) {
            mLoginType = getArguments().getString("loginHalfCardType");
            bundle.putString("loginHalfCardType", mLoginType);
        }
        mLoginRegisterHalfCardFragment.setArguments(bundle);


        // After recreation the child manager has already restored the half card under this tag;
        // adding the new instance too would put a second copy in the container, so the new one is
        // dropped.
        final LoginRegisterHalfCardFragment restored = (LoginRegisterHalfCardFragment)
                getChildFragmentManager().findFragmentByTag("loginHalfCardFragment");
        if (restored != null) {
            mLoginRegisterHalfCardFragment = restored;
            return view;
        }
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_login_fragment_container, mLoginRegisterHalfCardFragment,
                "loginHalfCardFragment");
        // The commit is asynchronous, so the child attaches after this method returns.
        fragmentTransaction.commit();

        return view;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Full screen width, anchored to the bottom
        if (getDialog() != null) {
            // Example: on a 1080-pixel-wide screen the window is 1080 wide and only as tall as its
            // content.
            Point screenDimensions = MyntraApplication.getInstance().getScreenDimensions();
            final Window window = getDialog().getWindow();

            window.setLayout(screenDimensions.x, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the root of fragment_login_dialog to be a ViewGroup.
        if (getActivity() instanceof ISnackyBarContainer) {
            ((ISnackyBarContainer) getActivity()).attachTo((ViewGroup) view);
        }
    }
}
