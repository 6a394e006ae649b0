/*
 * Wires the widget holder's four view fields to views found by id in a source view, and clears
 * them again. bind returns an InnerUnbinder whose constructor fetches the linear layout, the
 * relative-layout button, its title text view and its icon drawee view, each as its class. unbind
 * nulls those fields and then its own target.
 */
package com.jalrafen.android.listadapters;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class WidgetListAdapter$WidgetImageViewHolder$$ViewBinder<T extends WidgetListAdapter.WidgetImageViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends WidgetListAdapter.WidgetImageViewHolder>
            implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType both finds the id and casts the view to the given class; the
            // quoted name labels the error raised when either step fails.
            target.widgetLayout = finder.findRequiredViewAsType(source, R.id.widget_layout,
                    "field 'widgetLayout'", LinearLayout.class);
            target.layoutButton = finder.findRequiredViewAsType(source, R.id.layout_button,
                    "field 'layoutButton'", RelativeLayout.class);
            target.layoutButtonTitle = finder.findRequiredViewAsType(source,
                    R.id.layout_button_title, "field 'layoutButtonTitle'",
                    TypefaceTextView.class);
            target.layoutButtonIcon = finder.findRequiredViewAsType(source,
                    R.id.layout_button_icon, "field 'layoutButtonIcon'", MYNDraweeView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds the target already null and throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.widgetLayout = null;
            target.layoutButton = null;
            target.layoutButtonTitle = null;
            target.layoutButtonIcon = null;

            this.target = null;
        }
    }
}
