/*
 * Butter Knife binder for D7UpgradeUserOnBoardingFragment. bind creates an InnerUnbinder whose
 * constructor looks up eight views in source and assigns them to the fragment's fields, and unbind
 * later sets those same fields back to null. The unbinder keeps the link to the fragment and drops
 * it on unbind, so a second unbind call throws.
 */
package com.jalrafen.android.retention.fragments;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.common.MyntraTextView;

public class D7UpgradeUserOnBoardingFragment$$ViewBinder<T extends D7UpgradeUserOnBoardingFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends D7UpgradeUserOnBoardingFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws if the id is missing from source or the view has
            // another type. The quoted text names the field in that error message.
            target.welcomeText = finder.findRequiredViewAsType(source, R.id.fragment_onboarding_welcome_text, "field 'welcomeText'", MyntraTextView.class);
            target.onboardingImage = finder.findRequiredViewAsType(source, R.id.onboarding_image, "field 'onboardingImage'", MYNDraweeView.class);
            target.onboardingTitle = finder.findRequiredViewAsType(source, R.id.onboarding_title, "field 'onboardingTitle'", MyntraTextView.class);
            target.onboardingSubTitle = finder.findRequiredViewAsType(source, R.id.onboarding_sub_title, "field 'onboardingSubTitle'", MyntraTextView.class);
            target.buttonOne = finder.findRequiredViewAsType(source, R.id.layout_rl_button_one, "field 'buttonOne'", RelativeLayout.class);
            target.buttonTwo = finder.findRequiredViewAsType(source, R.id.layout_rl_button_two, "field 'buttonTwo'", RelativeLayout.class);
            target.bottomTextOne = finder.findRequiredViewAsType(source, R.id.tv_bottom_text_one, "field 'bottomTextOne'", MyntraTextView.class);
            target.bottomTextTwo = finder.findRequiredViewAsType(source, R.id.tv_bottom_text_two, "field 'bottomTextTwo'", MyntraTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag: null means unbind already ran, so a repeat call
            // fails here instead of quietly doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.welcomeText = null;
            target.onboardingImage = null;
            target.onboardingTitle = null;
            target.onboardingSubTitle = null;
            target.buttonOne = null;
            target.buttonTwo = null;
            target.bottomTextOne = null;
            target.bottomTextTwo = null;

            // Dropping the reference lets the fragment be collected and arms the check above for
            // any repeat call.
            this.target = null;
        }
    }
}
