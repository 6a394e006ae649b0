/*
 * Supplies the dialog's pager pages: an author page at position 0 when the component's
 * DiyRackProps has an author, then one page per card. Card views are reused. destroyItem moves a
 * view out of bindedViews, which is keyed by card index, into discardedViews, and instantiateItem
 * takes from that pool before it inflates a new view. Each page returns its model, the User or the
 * Card, as its page key, and isViewFromObject maps that key back to a view. The author page uses a
 * single view that is rebound every time it is instantiated.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.DiyRackProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.retail.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DiyPagerAdapter extends PagerAdapter {
    private static final String TAG = DiyPagerAdapter.class.getSimpleName();

    private final ArrayList<Card> cards;
    /**
     * Detached card views waiting for reuse. Any one of them can serve any card, because bindData
     * rebinds it through its holder.
     */
    private final List<View> discardedViews;
    /**
     * Card views currently in the container, keyed by card index rather than pager position.
     */
    private final SparseArray<View> bindedViews;

    private View userView;

    private Component component;
    private User user;

    public DiyPagerAdapter() {
        cards = new ArrayList<>();
        discardedViews = new ArrayList<>();
        bindedViews = new SparseArray<>();
    }

    /**
     * Appends rather than replaces; a null or empty list is ignored and no refresh is triggered.
     */
    public void addCards(ArrayList<Card> cards) {
        if (CollectionUtils.isNotEmpty(cards)) {
            this.cards.addAll(cards);
            notifyDataSetChanged();
        }
    }

    /**
     * A null component is ignored. The author read here decides whether the extra first page
     * exists.
     */
    public void setComponent(Component component) {
        if (component != null) {
            this.component = component;
            this.user = ((DiyRackProps) component.props).author;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The author adds one page, so three cards with an author give 4 pages.
        return user != null ? cards.size() + 1 : cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object instanceof User) {
            return view == userView;
        } else if (object instanceof Card) {
            // indexOf uses equals, so with duplicate cards both keys resolve to the view of the
            // first match.
            return view == bindedViews.get(cards.indexOf(object));
        } else {
            return false;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        Object data;

        if (position == 0 && user != null) {
            if (userView == null) {
                userView = LayoutInflater.from(context).inflate(R.layout.layout_diy_card_expand_detail_left, container, false);
            }
            bindAuthor(component, userView);
            container.addView(userView);
            data = user;
        } else {
            if (user != null) {
                // Turns the pager position into a card index: with an author, page 1 is card 0.
                position--;
            }
            View view;
            if (discardedViews.isEmpty()) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_diy_card_expand_detail, container, false);
            } else {
                view = discardedViews.remove(0);
            }

            data = cards.get(position);
            bindData(cards.get(position), view);

            // Recorded by card index so that destroyItem and isViewFromObject can find the view.
            bindedViews.append(position, view);
            container.addView(view);
        }

        return data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == 0 && user != null) {
            container.removeView(userView);
        } else {
            if (user != null) {
                position--;
            }
            View v = bindedViews.get(position);
            // A position that was never instantiated, or was already destroyed, has no view and is
            // skipped.
            if (v != null) {
                discardedViews.add(v);
                bindedViews.remove(position);
                container.removeView(v);
            }
        }
    }

    private void bindData(Card data, View view) {
        // The holder is cached in the view's tag under content_container, so a reused view keeps
        // its holder and only onBind runs again.
        DiyCardDetailViewHolder holder = (DiyCardDetailViewHolder) view.getTag(R.id.content_container);
        if (holder == null) {
            holder = new DiyCardDetailViewHolder(view);
            view.setTag(R.id.content_container, holder);
        }
        holder.onBind(data);
    }

    private void bindAuthor(Component component, View view) {
        // Uses the same tag key as bindData, but only on the single author view, so the two holder
        // types never share a view.
        DiyCardLeftDetailViewHolder holder = (DiyCardLeftDetailViewHolder) view.getTag(R.id.content_container);
        if (holder == null) {
            holder = new DiyCardLeftDetailViewHolder(view);
            view.setTag(R.id.content_container, holder);
        }
        holder.onBind(component);
    }
}
