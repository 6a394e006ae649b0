/*
 * Looks up the five view fields of a CollectionDetailAdapter.FooterViewHolder by id in the source
 * view and clears them on unbind. The two containers are bound as plain Views, while the progress
 * bar and the two quote text views are also checked for their class. Any missing id or wrong class
 * throws an IllegalStateException naming the field while the binding is being built.
 */
package com.jalrafen.android.lists.adapters;

import android.widget.ProgressBar;
import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** ButterKnife's binding for CollectionDetailAdapter.FooterViewHolder (the generated one is not in the tree): its bound views and clicks. */
public class CollectionDetailAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private CollectionDetailAdapter.FooterViewHolder target;

  public CollectionDetailAdapter$FooterViewHolder_ViewBinding(CollectionDetailAdapter.FooterViewHolder target, View source) {
    this.target = target;
    // This container uses the id container_footer, so it differs from the list row's container
    // even though both fields are named mContainer.
    target.mContainer = Utils.findRequiredView(source, R.id.container_footer, "field 'mContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mQuoteContainer = Utils.findRequiredView(source, R.id.mQuoteContainer, "field 'mQuoteContainer'");
    target.quoteTV = Utils.findRequiredViewAsType(source, R.id.quoteTV, "field 'quoteTV'", MyntraTextView.class);
    // The field name and the id differ here (quoteAuthorTV and authorTV), so renaming one does not
    // rename the other.
    target.quoteAuthorTV = Utils.findRequiredViewAsType(source, R.id.authorTV, "field 'quoteAuthorTV'", MyntraTextView.class);
  }

  @Override public void unbind() {
    // this.target is nulled before the fields are cleared, which makes a later unbind throw
    // instead of clearing twice.
    CollectionDetailAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mContainer = null;
    target.mProgressBar = null;
    target.mQuoteContainer = null;
    target.quoteTV = null;
    target.quoteAuthorTV = null;
  }
}
