/*
 * Looks up each view of the earnings header layout by id and assigns it to the matching field of
 * an EarningsHeaderViewHolder, then clears those fields again on request. The constructor fills
 * eighteen fields and unbind nulls the same eighteen. unbind may be called only once per binding.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ReferEarningsFragment$EarningsHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder only between construction and unbind; a null value afterwards marks the
   * bindings as cleared.
   */
  private ReferEarningsFragment.EarningsHeaderViewHolder target;

  public ReferEarningsFragment$EarningsHeaderViewHolder_ViewBinding(
      ReferEarningsFragment.EarningsHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // source or the view is not of the given class. A layout change therefore fails here rather
    // than as a later null dereference in bindDetails.
    target.referTotalEarnings = Utils.findRequiredViewAsType(source, R.id.refer_total_earnings, "field 'referTotalEarnings'", TypefaceTextView.class);
    target.invitedBy = Utils.findRequiredViewAsType(source, R.id.invited_by, "field 'invitedBy'", TypefaceTextView.class);
    target.invitedAmount = Utils.findRequiredViewAsType(source, R.id.invited_amount, "field 'invitedAmount'", TypefaceTextView.class);
    // These use findRequiredView without a type, so only the presence of the id is checked and the
    // field stays a plain View.
    target.invitedStatus = Utils.findRequiredView(source, R.id.invited_status, "field 'invitedStatus'");
    target.inviteLayout = Utils.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout'");
    target.firstOrderLayout = Utils.findRequiredView(source, R.id.first_order_layout, "field 'firstOrderLayout'");
    target.firstOrderReward = Utils.findRequiredViewAsType(source, R.id.first_order_reward, "field 'firstOrderReward'", TypefaceTextView.class);
    target.verifyOtp = Utils.findRequiredViewAsType(source, R.id.verify_otp, "field 'verifyOtp'", TypefaceTextView.class);
    target.yourReferralView = Utils.findRequiredView(source, R.id.ll_your_referrals, "field 'yourReferralView'");
    target.noFriends = Utils.findRequiredView(source, R.id.no_friends, "field 'noFriends'");
    target.earningsDivider = Utils.findRequiredView(source, R.id.earnings_divider, "field 'earningsDivider'");
    target.onHoldEarningsLayout = Utils.findRequiredViewAsType(source, R.id.on_hold_layout, "field 'onHoldEarningsLayout'", LinearLayout.class);
    target.referOnHoldEarnings = Utils.findRequiredViewAsType(source, R.id.refer_onhold_earnings, "field 'referOnHoldEarnings'", TypefaceTextView.class);
    target.activeLayout = Utils.findRequiredViewAsType(source, R.id.active_layout, "field 'activeLayout'", LinearLayout.class);
    target.referActiveEarnings = Utils.findRequiredViewAsType(source, R.id.refer_active_earnings, "field 'referActiveEarnings'", TypefaceTextView.class);
    target.onHoldSignupStatus = Utils.findRequiredViewAsType(source, R.id.on_hold_signup_status, "field 'onHoldSignupStatus'", TypefaceTextView.class);
    target.onHoldOrderStatus = Utils.findRequiredViewAsType(source, R.id.on_hold_order_status, "field 'onHoldOrderStatus'", TypefaceTextView.class);
    target.viewMyntraPointsHere = Utils.findRequiredViewAsType(source, R.id.view_myntra_points_here, "field 'viewMyntraPointsHere'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ReferEarningsFragment.EarningsHeaderViewHolder target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call reaches the check above.
    this.target = null;

    // Nulling each field drops the holder's references to the header views, so it no longer
    // reaches the inflated view tree through them.
    target.referTotalEarnings = null;
    target.invitedBy = null;
    target.invitedAmount = null;
    target.invitedStatus = null;
    target.inviteLayout = null;
    target.firstOrderLayout = null;
    target.firstOrderReward = null;
    target.verifyOtp = null;
    target.yourReferralView = null;
    target.noFriends = null;
    target.earningsDivider = null;
    target.onHoldEarningsLayout = null;
    target.referOnHoldEarnings = null;
    target.activeLayout = null;
    target.referActiveEarnings = null;
    target.onHoldSignupStatus = null;
    target.onHoldOrderStatus = null;
    target.viewMyntraPointsHere = null;
  }
}
