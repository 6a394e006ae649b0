/*
 * Binds the single Button field of an InfluencerHeaderViewHolder from the source view and clears
 * it on unbind. The lookup throws if the retry button id is absent or is not a Button; unbind
 * nulls both the field and the stored target, so a second call throws instead of acting twice.
 */
package com.jalrafen.android.listadapters;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

/** ButterKnife's binding for UserListSuggestionAdapter.InfluencerHeaderViewHolder (the generated one is not in the tree). */
public class UserListSuggestionAdapter$InfluencerHeaderViewHolder_ViewBinding implements Unbinder {
  private UserListSuggestionAdapter.InfluencerHeaderViewHolder target;

  public UserListSuggestionAdapter$InfluencerHeaderViewHolder_ViewBinding(UserListSuggestionAdapter.InfluencerHeaderViewHolder target, View source) {
    this.target = target;
    target.mRefreshButton = Utils.findRequiredViewAsType(source, R.id.retrybutton, "field 'mRefreshButton'", Button.class);
  }

  @Override public void unbind() {
    UserListSuggestionAdapter.InfluencerHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRefreshButton = null;
  }
}
