/*
 * Holds the views of one collection row and turns a tap on that row into a position callback. The
 * adapter that creates the holder sets onCollectionClicked and attaches a
 * CollectionItemClickListener carrying the row's bound position. On a click, that listener
 * forwards the stored position to the callback and does nothing while the callback is null.
 */
package com.jalrafen.android.fragments.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.IOnCollectionItemClicked;
import com.jalrafen.android.views.TypefaceTextView;

public class CollectionItemViewHolderForShortlistFragment extends RecyclerView.ViewHolder {

  private static final int INITIAL_POSITION = 0;

  public LinearLayout llCollectionItemShortlistFragment;
  public TypefaceTextView ttvCollectionItemNameShortlistFragment;
  public ImageView ivCollectionFragmentItemSeparator;

  /**
   * Set by the adapter after construction, so it can be null; clicks are dropped while it is.
   */
  public IOnCollectionItemClicked onCollectionClicked;

  public CollectionItemViewHolderForShortlistFragment(View itemView) {
    super(itemView);

    llCollectionItemShortlistFragment = (LinearLayout) itemView
        .findViewById(R.id.ll_collection_item_shortlist_fragment);

    ttvCollectionItemNameShortlistFragment = (TypefaceTextView) itemView
        .findViewById(R.id.ttv_collection_item_name_shortlist_fragment);

    ivCollectionFragmentItemSeparator = (ImageView) itemView
        .findViewById(R.id.iv_collection_fragment_item_separator);

  }

  /**
   * An inner class so that it reads the holder's current onCollectionClicked at click time rather
   * than a copy.
   */
  public class CollectionItemClickListener implements View.OnClickListener {

    /**
     * Fixed when the listener is made, so every rebind needs a new listener to report the row's
     * new position.
     */
    private int positionClicked;

    public CollectionItemClickListener(int positionClicked) {
      this.positionClicked = positionClicked;
    }

    @Override
    public void onClick(View v) {
      if (onCollectionClicked != null) {
        onCollectionClicked.onCollectionItemClick(positionClicked);
      }
    }
  }
}
