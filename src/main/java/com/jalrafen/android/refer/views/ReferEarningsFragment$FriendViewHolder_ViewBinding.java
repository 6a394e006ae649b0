/*
 * Assigns the six views of a friend row layout to the matching FriendViewHolder fields by id, and
 * nulls them again in unbind, which throws if called a second time.
 */
package com.jalrafen.android.refer.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ReferEarningsFragment$FriendViewHolder_ViewBinding implements Unbinder {
  private ReferEarningsFragment.FriendViewHolder target;

  public ReferEarningsFragment$FriendViewHolder_ViewBinding(ReferEarningsFragment.FriendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing; the typed ones also throw if the view is not a
    // TypefaceTextView, while the three bare View fields only need the id to exist.
    target.friendName = Utils.findRequiredViewAsType(source, R.id.refer_friend_name, "field 'friendName'", TypefaceTextView.class);
    target.friendAmount = Utils.findRequiredViewAsType(source, R.id.refer_friend_amount, "field 'friendAmount'", TypefaceTextView.class);
    target.referSignup = Utils.findRequiredView(source, R.id.refer_signup, "field 'referSignup'");
    target.referTransaction = Utils.findRequiredView(source, R.id.refer_transaction, "field 'referTransaction'");
    target.referLine = Utils.findRequiredView(source, R.id.refer_line, "field 'referLine'");
    target.onHoldStatus = Utils.findRequiredViewAsType(source, R.id.on_hold_status, "field 'onHoldStatus'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ReferEarningsFragment.FriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is reset first so a repeated call reaches the check above.
    this.target = null;

    target.friendName = null;
    target.friendAmount = null;
    target.referSignup = null;
    target.referTransaction = null;
    target.referLine = null;
    target.onHoldStatus = null;
  }
}
