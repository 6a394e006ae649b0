/*
 * Fills the five view fields of a FriendsHeaderViewHolder from the source view by id, and clears
 * them again on unbind. Each lookup throws an IllegalStateException naming the field if the id is
 * missing from the layout, and the typed lookups also check the view's class. The binding keeps
 * the target so that unbind can null every field; a second unbind finds the target already null
 * and throws.
 */
package com.jalrafen.android.listadapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

/** ButterKnife's binding for UserListSuggestionAdapter.FriendsHeaderViewHolder (the generated one is not in the tree). */
public class UserListSuggestionAdapter$FriendsHeaderViewHolder_ViewBinding implements Unbinder {
  private UserListSuggestionAdapter.FriendsHeaderViewHolder target;

  public UserListSuggestionAdapter$FriendsHeaderViewHolder_ViewBinding(UserListSuggestionAdapter.FriendsHeaderViewHolder target, View source) {
    this.target = target;
    target.mSuggestionCountMsg = Utils.findRequiredViewAsType(source, R.id.totalsuggestions, "field 'mSuggestionCountMsg'", TextView.class);
    // Bound as a plain View, so only its presence is checked, not its class.
    target.mSelectAllCnt = Utils.findRequiredView(source, R.id.selectallbutton, "field 'mSelectAllCnt'");
    target.mCheckBoxSelectAll = Utils.findRequiredViewAsType(source, R.id.selectallbuttoncheckbox, "field 'mCheckBoxSelectAll'", CheckBox.class);
    target.mEmptySuggestionMsg = Utils.findRequiredViewAsType(source, R.id.emptysuggestionmessage, "field 'mEmptySuggestionMsg'", TextView.class);
    target.mSuggestionCnt = Utils.findRequiredView(source, R.id.suggestioncount, "field 'mSuggestionCnt'");
  }

  @Override public void unbind() {
    UserListSuggestionAdapter.FriendsHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mSuggestionCountMsg = null;
    target.mSelectAllCnt = null;
    target.mCheckBoxSelectAll = null;
    target.mEmptySuggestionMsg = null;
    target.mSuggestionCnt = null;
  }
}
