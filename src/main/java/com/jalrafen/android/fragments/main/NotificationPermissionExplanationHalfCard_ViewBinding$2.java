/*
 * Listener that calls the card's dismissHalfCard on a click; the ButterKnife
 * DebouncingOnClickListener base filters rapid repeated clicks before doClick runs.
 */
package com.jalrafen.android.fragments.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NotificationPermissionExplanationHalfCard_ViewBinding$2 extends DebouncingOnClickListener {
  /**
   * The card whose method runs on each accepted click.
   */
  public final NotificationPermissionExplanationHalfCard card;

  public NotificationPermissionExplanationHalfCard_ViewBinding$2(
      final NotificationPermissionExplanationHalfCard card) {
    super();
    this.card = card;
  }

  @Override
  public final void doClick(final View p0) {
    this.card.dismissHalfCard();
  }
}
