/*
 * Base for binders that attach one feed component to a RecyclerView holder. bind first applies a
 * card shadow chosen from the component's position among its parent's children, then hands off to
 * the subclass's dataBind; prepare and unbind are left to subclasses. handleCardClick installs a
 * click listener that, for components with a link, may trigger an insta card fetch, sends click
 * analytics, opens the matched screen and asks the parent card's binder to update view counts.
 * Both the shadow and the click code walk component.parent, so components bound here are expected
 * to sit under a parent card.
 */
package com.jalrafen.android.feedv2.components;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.CarouselPillProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowProps;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseBinder implements Serializable {

    private static final String TAG = BaseBinder.class.getSimpleName();

    protected Component component;

    public BaseBinder(Component component) {
        this.component = component;
    }

    /**
     * Prepares the binder before binding.
     *
     * @param fragmentManagerHelper : not null
     */
    public abstract void prepare(IFragmentManagerHelper fragmentManagerHelper);

    /**
     * Transparent carousel pills and slideshows get no shadow at all. For the listed types the
     * background goes on the inner card_child_item view; when a layout lacks it, findViewById
     * gives null, setShadow throws, and the empty catch drops the error. Every other type gets the
     * background on the whole item view, with failures logged as non-fatal.
     */
    public void shadowBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if (!(component.props instanceof CarouselPillProps && ((CarouselPillProps) component.props).transparency)
                && !(component.props instanceof SlideshowProps && ((SlideshowProps) component.props).transparency))
            switch (component.type) {
                case TITLE_TEXT_TRANSPARENT_BG:

                case IMAGE_POLL:
                case IMAGE_POLL_VOTED:
                case PRODUCT_POLL:
                case PRODUCT_POLL_VOTED:
                case TEXT_POLL:
                case TEXT_POLL_VOTED:

                case IMAGE_CAROUSEL:
                case DIY_RACK:
                case ANSWER_DETAIL:
                case CAROUSEL_BANNER:
                case CAROUSEL_PILL:
                case TOPNAV_CAROUSEL:
                case PERSONALIZED_TOPICS_RACK:

                case PRODUCT:
                case PRODUCT_RACK_BIG:
                case PRODUCT_RACK:
                case CAROUSEL_CARD:
                case SLIDESHOW:
                case SLIDER:
                    try {
                        View view = holder.itemView.findViewById(R.id.card_child_item);
                        setShadow(view, fragmentManagerHelper);
                    } catch (Exception e) {
                        // shadow is optional for these types
                    }
                    break;

                default:
                    try {
                        View view = holder.itemView;
                        setShadow(view, fragmentManagerHelper);
                    } catch (Exception e) {
                        L.nonFatal(e);
                    }

            }
    }

    /**
     * Picks the background by where this component sits in component.parent.children: a lone child
     * gets shadow_both, index 0 gets shadow_top, the last index gets shadow_bottom, and anything
     * else gets shadow_none. For example, with three children the component at index 1 gets
     * shadow_none.
     */
    private void setShadow(View view, IFragmentManagerHelper fragmentManagerHelper) {
        // Padding is read before the background changes and written back afterwards, because
        // setting a drawable background can replace the view's padding with the drawable's own.
        int start = view.getPaddingLeft();
        int end = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        int top = view.getPaddingTop();

        if (component.parent.children.size() == 1) {
            //The parent card has only a single child
            view.setBackground(fragmentManagerHelper.getBaseTabFragment().getResources().getDrawable(R.drawable.shadow_both));
            view.setPadding(start, top, end, bottom);
        } else if (component.parent.children.indexOf(component) == 0) {
            //Binder is the first child
            view.setBackground(fragmentManagerHelper.getBaseTabFragment().getResources().getDrawable(R.drawable.shadow_top));
            view.setPadding(start, top, end, bottom);
        } else if (component.parent.children.indexOf(component) == component.parent.children.size() - 1) {
            //Binder is the last child
            view.setBackground(fragmentManagerHelper.getBaseTabFragment().getResources().getDrawable(R.drawable.shadow_bottom));
            view.setPadding(start, top, end, bottom);
        } else {
            //Binder is in between
            view.setBackground(fragmentManagerHelper.getBaseTabFragment().getResources().getDrawable(R.drawable.shadow_none));
            view.setPadding(start, top, end, bottom);
        }
    }

    /**
     * Applies the card shadow and then binds the data to the holder.
     *
     * @param holder
     * @param fragmentManagerHelper : not null
     */
    public void bind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        // The shadow runs before dataBind, so any background a subclass sets while binding data is
        // the one that remains.
        shadowBind(holder, fragmentManagerHelper);
        dataBind(holder, fragmentManagerHelper);
    }

    public abstract void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper);

    public abstract void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper);

    public void handleCardClick(BaseComponentViewHolder holder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Shorthand that publishes UPDATE_VIEW_COUNT after a click.
        handleCardClick(holder, fragmentManagerHelper, true);
    }

    /**
     * Only sets a listener; all the work happens on click. postActionViewFromCard picks which
     * view-count event goes to the parent card's binder after the new screen starts.
     */
    public void handleCardClick(BaseComponentViewHolder holder, final IFragmentManagerHelper fragmentManagerHelper, final boolean postActionViewFromCard) {
        final BaseProps props = component.props;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clicks on a component with an empty link do nothing.
                    if(!StringUtils.isEmpty(props.link)) {
                        if (Configurator.getSharedInstance().enableInstaCards) {
                            String instaUrl = null;
                            // The component's own instaUrl wins and the parent card's is the
                            // fallback; the fetch is skipped once the parent card records its
                            // insta card as loaded.
                            if (StringUtils.isNotEmpty(props.instaUrl)) {
                                instaUrl = props.instaUrl;
                            } else {
                                instaUrl = component.parent.props.instaUrl;
                            }
                            if (StringUtils.isNotEmpty(instaUrl) && !component.parent.getCardVariables().isInstaCardLoaded) {
                                fragmentManagerHelper.fetchAndDisplayInstaCard(instaUrl, component.parent);
                            }
                        }
                        MynacoEvent event;

                        // A parent with no parent of its own is a top-level card and gets a plain
                        // click event. Otherwise the parent is nested, so the event carries its
                        // index among the grandparent's children, its card id and meta name, plus
                        // the great-grandparent component.
                        if (component.parent.parent == null) {
                            event = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link,fragmentManagerHelper);
                        } else {
                            int childPosition = component.parent.parent.children.indexOf(component.parent);
                            event = ComponentAnalyticsHelper.sendChildClickEvent(childPosition, ((ComponentCardProps) component.parent.props).id, ((ComponentCardProps) component.parent.props).meta.name, component.props.link, component.parent.parent.parent,fragmentManagerHelper);
                        }

                        Bundle bundle = new Bundle();
                        // The analytics event becomes the referrer passed to the next screen, but
                        // only when a screen delegate is available.
                        if(fragmentManagerHelper.getScreenDelegate() != null) {
                            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
                        }
                        Intent intent = MyntraResourceMatcher.intentForURL(props.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle);
                        String refererFromClass = MYNRefererHelper.refererFromClass(fragmentManagerHelper.getBaseTabFragment().getClass(), "", props.link);
                        if (StringUtils.isNotEmpty(refererFromClass)) {
                            intent.putExtra("Referer", refererFromClass);
                        }
                        fragmentManagerHelper.getBaseTabFragment().startActivity(intent);
                        // The cast requires the parent's binder to be a ComponentCardBinder; any
                        // other type throws into the catch below after the activity has already
                        // started.
                        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                        if (postActionViewFromCard) {
                            cardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                        } else {
                            cardBinder.publish(ComponentEvent.NOTIFY_VIEW_COUNT);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the click path is logged with the link and swallowed, so a
                    // bad link does not crash the app.
                    L.put("URI", props.link);
                    L.e(e);
                    Log.e(TAG, "", e);
                }
            }
        });
    }
}
