/*
 * Butter Knife view binding for AddProductsFragment. bind creates an InnerUnbinder, and its
 * constructor finds each required view in source, casts it and stores it in the fragment's fields.
 * It also wires the done button's click to submit. unbind reverses all of this by nulling the
 * fields and detaching the click listener, and it clears target so a second unbind throws.
 */
package com.jalrafen.android.forum.fragments;

import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.SlidingTabLayout;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class AddProductsFragment$$ViewBinder<T extends com.jalrafen.android.forum.fragments.AddProductsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.forum.fragments.AddProductsFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the done-button view so unbind can still detach its click listener after the
     * fragment's doneButton field has been nulled.
     */
    private View view2131690457;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing from source or the view is not of the
      // given class; the quoted text names the field in that error.
      target.tabs = finder.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
      target.tabPager = finder.findRequiredViewAsType(source, R.id.tab_pager, "field 'tabPager'", ViewPager.class);
      target.closeDialog = finder.findRequiredViewAsType(source, R.id.close_dialog, "field 'closeDialog'", ImageView.class);
      target.thumbContainer = finder.findRequiredViewAsType(source, R.id.thumb_container, "field 'thumbContainer'", LinearLayout.class);
      target.thumbHint = finder.findRequiredViewAsType(source, R.id.thumb_hint, "field 'thumbHint'", TypefaceTextView.class);
      target.thumbList = finder.findRequiredViewAsType(source, R.id.thumb_list, "field 'thumbList'", RecyclerView.class);
      target.warningMessageContainer = finder.findRequiredViewAsType(source, R.id.warning_msg_container, "field 'warningMessageContainer'", LinearLayout.class);
      // The done button is looked up once and used both for the doneButton field and for the
      // submit handler, so the error text names both.
      View view = finder.findRequiredView(source, R.id.done_btn, "field 'doneButton' and method 'submit'");
      target.doneButton = finder.castView(view, R.id.done_btn, "field 'doneButton'");
      view2131690457 = view;
      // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap does not run
      // submit twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.submit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target acts as the bound flag: it is non-null only between construction and the first
      // unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabs = null;
      target.tabPager = null;
      target.closeDialog = null;
      target.thumbContainer = null;
      target.thumbHint = null;
      target.thumbList = null;
      target.warningMessageContainer = null;
      target.doneButton = null;

      // Detaching the listener drops the click handler's hold on the fragment, so the button no
      // longer calls submit.
      view2131690457.setOnClickListener(null);
      view2131690457 = null;

      this.target = null;
    }
  }
}
