/*
 * Binds the invite dialog's views to the fragment's fields and wires the close button, then clears
 * them again. bind returns an InnerUnbinder whose constructor looks up each required view in
 * source by resource id and assigns it to the target. unbind nulls the same fields and detaches
 * the close listener. The unbinder keeps the target and the close view between the two calls, so
 * each bind allows exactly one unbind.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The target's fields are filled as soon as this returns, because every lookup runs inside the
 * InnerUnbinder constructor.
 */
public class InviteDialogFragment$$ViewBinder<T extends InviteDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InviteDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener that was set on the close view.
     */
    private View closeInviteView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each findRequiredView call fails if the id is absent from source; the quoted text names
      // the field in that error.
      target.mRecyclerView = finder.findRequiredViewAsType(source, 2131690940, "field 'mRecyclerView'", RecyclerView.class);
      target.mUserListViewSwitcher = finder.findRequiredViewAsType(source, 2131690934, "field 'mUserListViewSwitcher'", ViewSwitcher.class);
      target.mUserInviteCoverimageCnt = finder.findRequiredViewAsType(source, 2131690935, "field 'mUserInviteCoverimageCnt'", RelativeLayout.class);
      target.mCoverImageShim = finder.findRequiredView(source, 2131690939, "field 'mCoverImageShim'");
      target.mInviteHeading = finder.findRequiredViewAsType(source, 2131690944, "field 'mInviteHeading'", TextView.class);
      target.mCoverImage = finder.findRequiredViewAsType(source, 2131690936, "field 'mCoverImage'", MYNDraweeView.class);
      target.mBtnInviteAll = finder.findRequiredViewAsType(source, 2131690511, "field 'mBtnInviteAll'", TypefaceButton.class);
      target.mBtnSkip = finder.findRequiredViewAsType(source, 2131690945, "field 'mBtnSkip'", TextView.class);
      target.toolbar = finder.findRequiredView(source, 2131690942, "field 'toolbar'");
      target.toolbarShadow = finder.findRequiredView(source, 2131689716, "field 'toolbarShadow'");
      // One lookup serves two roles: the view becomes mBtnCloseInvite and also the click target
      // for closeDialog.
      View view = finder.findRequiredView(source, 2131690943, "field 'mBtnCloseInvite' and method 'closeDialog'");
      target.mBtnCloseInvite = finder.castView(view, 2131690943, "field 'mBtnCloseInvite'");
      closeInviteView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so one double tap calls closeDialog
      // only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeDialog();
        }
      });
      target.referralLink = finder.findRequiredViewAsType(source, 2131690941, "field 'referralLink'", TypefaceTextView.class);
      target.inviteHeadingText = finder.findRequiredViewAsType(source, 2131690937, "field 'inviteHeadingText'", TypefaceTextView.class);
      target.inviteDescriptionText = finder.findRequiredViewAsType(source, 2131690938, "field 'inviteDescriptionText'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws here instead of touching cleared
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecyclerView = null;
      target.mUserListViewSwitcher = null;
      target.mUserInviteCoverimageCnt = null;
      target.mCoverImageShim = null;
      target.mInviteHeading = null;
      target.mCoverImage = null;
      target.mBtnInviteAll = null;
      target.mBtnSkip = null;
      target.toolbar = null;
      target.toolbarShadow = null;
      target.mBtnCloseInvite = null;
      target.referralLink = null;
      target.inviteHeadingText = null;
      target.inviteDescriptionText = null;

      // Removing the listener drops the anonymous class's reference to the fragment.
      closeInviteView.setOnClickListener(null);
      closeInviteView = null;

      // Nulling target marks this unbinder as spent for the check at the top of unbind.
      this.target = null;
    }
  }
}
