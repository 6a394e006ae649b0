/*
 * Binds the half card's five view fields and wires two click listeners. The view with id
 * askPermission both fills requestPermissionAgain and calls askPermissionAgain; closeDialog has no
 * field and only calls dismissHalfCard. unbind nulls the fields and removes both listeners.
 */
package com.jalrafen.android.fragments.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class NotificationPermissionExplanationHalfCard_ViewBinding implements Unbinder {
    private NotificationPermissionExplanationHalfCard target;

    /**
     * The clickable views are kept so that unbind can remove their listeners; the target's fields
     * alone do not include closeDialog.
     */
    private View askPermissionView;
    private View closeDialogView;

    public NotificationPermissionExplanationHalfCard_ViewBinding(final NotificationPermissionExplanationHalfCard target,
                                                                 View source) {
        this.target = target;

        target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.permissionIcon, "field 'permissionIcon'", ImageView.class);
        target.permissionHeading = Utils.findRequiredViewAsType(source, R.id.permissionHeading, "field 'permissionHeading'", MyntraTextView.class);
        target.permissionMessage = Utils.findRequiredViewAsType(source, R.id.permissionMessage, "field 'permissionMessage'", MyntraTextView.class);
        View view;
        // The same view lookup serves both the field (through castView) and the listener, so one
        // id yields both.
        view = Utils.findRequiredView(source, R.id.askPermission, "field 'requestPermissionAgain' and method 'askPermissionAgain'");
        target.requestPermissionAgain = Utils.castView(view, R.id.askPermission, "field 'requestPermissionAgain'", MyntraButton.class);
        askPermissionView = view;
        // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.askPermissionAgain();
            }
        });
        target.redirectToSettings = Utils.findRequiredViewAsType(source, R.id.enablePermissionSettings, "field 'redirectToSettings'", MyntraButton.class);
        // The close view is looked up only for its listener.
        view = Utils.findRequiredView(source, R.id.closeDialog, "method 'dismissHalfCard'");
        closeDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.dismissHalfCard();
            }
        });
    }

    @Override
    public final void unbind() {
        NotificationPermissionExplanationHalfCard target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionIcon = null;
        target.permissionHeading = null;
        target.permissionMessage = null;
        target.requestPermissionAgain = null;
        target.redirectToSettings = null;

        // Removing the listeners drops their references to the fragment along with the fields.
        askPermissionView.setOnClickListener(null);
        askPermissionView = null;
        closeDialogView.setOnClickListener(null);
        closeDialogView = null;
    }
}
