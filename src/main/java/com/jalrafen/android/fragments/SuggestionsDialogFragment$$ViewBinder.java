/*
 * Connects the suggestions dialog fragment's view fields to views found by ID in the inflated
 * layout, and wires the toolbar back button to close the dialog. bind builds an InnerUnbinder,
 * whose constructor does all the lookups in one pass. Its unbind later clears every field and the
 * button listener, which releases the views. The unbinder keeps the target until unbind runs, and
 * a second unbind call fails.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

public class SuggestionsDialogFragment$$ViewBinder<T extends SuggestionsDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup and listener is attached inside the constructor, so the returned Unbinder is
    // the only handle for releasing them later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SuggestionsDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the back button as a plain View so unbind can remove its click listener after the
     * typed field on the target has been set to null.
     */
    private View mBtnBackView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each findRequiredViewAsType call throws if the ID is absent from the layout or the view
      // has another type. The quoted field name appears in that error message.
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.user_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      target.mUserListViewSwitcher = finder.findRequiredViewAsType(source, R.id.switcher_user_list, "field 'mUserListViewSwitcher'", ViewSwitcher.class);
      target.mUserListMsg = finder.findRequiredViewAsType(source, R.id.tv_user_list_msg, "field 'mUserListMsg'", TextView.class);
      target.mUserSuggestionCoverimageCnt = finder.findRequiredViewAsType(source, R.id.rl_header_image_container, "field 'mUserSuggestionCoverimageCnt'", RelativeLayout.class);
      target.mCoverImageShim = finder.findRequiredView(source, R.id.cover_image_shim, "field 'mCoverImageShim'");
      target.mSuggestionHeading = finder.findRequiredViewAsType(source, R.id.tv_suggestion_heading, "field 'mSuggestionHeading'", TextView.class);
      target.mCoverImage = finder.findRequiredViewAsType(source, R.id.iv_cover_image, "field 'mCoverImage'", MYNDraweeView.class);
      target.mFollowAllButtonIcon = finder.findRequiredViewAsType(source, R.id.iv_done_button_icon, "field 'mFollowAllButtonIcon'", ImageView.class);
      target.mFollowAllButtonText = finder.findRequiredViewAsType(source, R.id.tv_follow_all_button_text, "field 'mFollowAllButtonText'", TextView.class);
      target.mFollowAllButtonPB = finder.findRequiredViewAsType(source, R.id.pb_follow_all_button_pb, "field 'mFollowAllButtonPB'", ProgressBar.class);
      target.mBtnFollowAll = finder.findRequiredView(source, R.id.ll_follow_all_button, "field 'mBtnFollowAll'");
      target.toolbar = finder.findRequiredView(source, R.id.custom_toolbar, "field 'toolbar'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
      View view;
      // The description names both the field and the click method, so a missing view reports both
      // uses in the error.
      view = finder.findRequiredView(source, R.id.iv_toolbar_back_button, "field 'mBtnBack' and method 'closeDialog'");
      target.mBtnBack = finder.castView(view, R.id.iv_toolbar_back_button, "field 'mBtnBack'");
      mBtnBackView = view;
      // The debouncing listener drops clicks that arrive in quick succession, so closeDialog is
      // not triggered twice by a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeDialog();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so calling it twice throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecyclerView = null;
      target.mUserListViewSwitcher = null;
      target.mUserListMsg = null;
      target.mUserSuggestionCoverimageCnt = null;
      target.mCoverImageShim = null;
      target.mSuggestionHeading = null;
      target.mCoverImage = null;
      target.mFollowAllButtonIcon = null;
      target.mFollowAllButtonText = null;
      target.mFollowAllButtonPB = null;
      target.mBtnFollowAll = null;
      target.toolbar = null;
      target.toolbarShadow = null;
      target.mBtnBack = null;

      // Removing the listener drops the anonymous class's reference to the target, so the view no
      // longer keeps the fragment alive.
      mBtnBackView.setOnClickListener(null);
      mBtnBackView = null;

      this.target = null;
    }
  }
}
