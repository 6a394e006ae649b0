/*
 * Binds a ContactAccessPermissionHalfCard's reward text and its skip and allow buttons, and wires
 * each button's click to the matching fragment method. The constructor finds each view in source,
 * casts it into the target's field and keeps both button views so unbind can remove their
 * listeners. unbind clears the fields and listeners, and calling it a second time throws
 * IllegalStateException.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ContactAccessPermissionHalfCard$$ViewBinder<T extends ContactAccessPermissionHalfCard> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ContactAccessPermissionHalfCard> implements Unbinder {
        protected T target;

        private View view2131690318;

        private View view2131690319;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.rewardTitle = finder.findRequiredViewAsType(source, R.id.ttv_rewards_text, "field 'rewardTitle'", TypefaceTextView.class);
            // One lookup serves both the field and the click binding; the view is found once and
            // then cast to the field's type.
            view = finder.findRequiredView(source, R.id.tb_skip_button, "field 'skipButton' and method 'onClickSkipButton'");
            target.skipButton = (TypefaceButton) finder.castView(view, R.id.tb_skip_button, "field 'skipButton'");
            view2131690318 = view;
            // The debouncing listener drops a click that arrives right after another, so each tap
            // reaches onClickSkipButton once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickSkipButton();
                }
            });
            view = finder.findRequiredView(source, R.id.tb_allow_button, "field 'allowButton' and method 'onClickAllow'");
            target.allowButton = (TypefaceButton) finder.castView(view, R.id.tb_allow_button, "field 'allowButton'");
            view2131690319 = view;
            // Same debouncing as for skip, here routing a tap to onClickAllow.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickAllow();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.rewardTitle = null;
            target.skipButton = null;
            target.allowButton = null;

            // Listeners are removed before the views are released so the buttons no longer call
            // into a fragment whose fields are cleared.
            view2131690318.setOnClickListener(null);
            view2131690318 = null;
            view2131690319.setOnClickListener(null);
            view2131690319 = null;

            this.target = null;
        }
    }
}
