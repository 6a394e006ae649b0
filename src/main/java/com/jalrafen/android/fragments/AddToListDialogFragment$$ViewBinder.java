/*
 * Binds an AddToListDialogFragment's list recycler, view switcher and create button, and wires the
 * button's click to createCollection. bind returns an InnerUnbinder whose constructor finds each
 * view in source and stores it in the target's fields. It also keeps the button view so unbind can
 * later remove the listener. unbind clears every bound field, so it may run only once; a second
 * call throws IllegalStateException.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;

public class AddToListDialogFragment$$ViewBinder<T extends AddToListDialogFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends AddToListDialogFragment> implements Unbinder {
        protected T target;

        private View view2131690464;

        /**
         * The findRequired lookups fail at bind time when a view is absent or of the wrong type,
         * so no field is left null. The message strings name the field for that error.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mListsRV = finder.findRequiredViewAsType(source, R.id.rv_lists, "field 'mListsRV'", RecyclerView.class);
            target.mListsSwitch = finder.findRequiredViewAsType(source, R.id.vs_lists_switch, "field 'mListsSwitch'", ViewSwitcher.class);
            view = finder.findRequiredView(source, R.id.tb_create_new_button, "field 'mCreateNewBtn' and method 'createCollection'");
            target.mCreateNewBtn = (TypefaceButton) finder.castView(view, R.id.tb_create_new_button, "field 'mCreateNewBtn'");
            view2131690464 = view;
            // The debouncing listener drops a click that arrives right after another, so one tap
            // calls createCollection once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.createCollection();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mListsRV = null;
            target.mListsSwitch = null;
            target.mCreateNewBtn = null;

            // The listener holds the final target, so removing it releases the fragment from the
            // button.
            view2131690464.setOnClickListener(null);
            view2131690464 = null;

            this.target = null;
        }
    }
}
