/*
 * Drives a paged slider of child cards. prepare builds one adapter over the component's children
 * and keeps the fragment helper, and dataBind attaches that adapter to the holder's pager,
 * restores the last page and links the page indicator. Each selected page is recorded and reported
 * to analytics: a unique child load the first time a child shows, a non-unique load afterwards.
 * The binder also listens to the parent card binder's events, advancing one page on a move-to-next
 * event, and drops that subscription on unbind or rebind. prepare must run before dataBind, since
 * dataBind installs the adapter and the analytics read the stored helper.
 */
package com.jalrafen.android.feedv2.components.slider;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;

import rx.Subscription;
import rx.functions.Action1;

public class SliderBinder extends BaseBinder implements ViewPager.OnPageChangeListener {

    private static final String TAG = SliderBinder.class.getSimpleName();
    /**
     * Created once in prepare and reused on every rebind, so a recycled holder gets the same
     * adapter back.
     */
    private PagerAdapter adapter;
    private IFragmentManagerHelper fragmentManagerHelper;
    /**
     * Link to the parent card's event stream; at most one is kept, replaced on each bind and
     * cancelled on unbind.
     */
    private Subscription subscription;
    /**
     * Index of the last selected page, restored when a holder is bound again; starts at 0.
     */
    private int lastPosition;

    /**
     * We should not do any UI operation here
     */
    public SliderBinder(Component component) {
        super(component);
    }


    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        if (adapter == null) {
            adapter = new SliderAdapter(component.children, component.parent, fragmentManagerHelper);
        }
        // Kept for onPageSelected, which runs from pager callbacks and gets no helper argument.
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof SliderViewHolder) {
            // Cast to the derived viewHolder
            final SliderViewHolder sliderCard = (SliderViewHolder) baseComponentViewHolder;

            // Clear the old sliderCard.slider reference when reusing the views
            sliderCard.slider.clearOnPageChangeListeners();
            sliderCard.slider.addOnPageChangeListener(this);
            // Set the adapter
            sliderCard.slider.setAdapter(adapter);
            sliderCard.slider.setOffscreenPageLimit(0);
            sliderCard.slider.setCurrentItem(lastPosition);
            // Reports page 0 only when it is the restored page; a page change triggered by
            // setCurrentItem reports any other restored page.
            if (lastPosition == 0) {
                onPageSelected(0);
            }
            // Initialize circular indicator for slider
            sliderCard.inkPageIndicator.setViewPager(sliderCard.slider);

            bindComponentEventListener(sliderCard, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper mFragmentManagerHelper) {
        // Cancels the parent event link so a recycled holder stops moving on this card's events.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This callback will be invoked when a new component is selected, triggered by this Slider itself{@link ViewPager.OnPageChangeListener}
     */
    @Override
    public void onPageSelected(int position) {
        // Any failure, such as child props that are not ComponentCardProps or a position outside
        // the child list, is logged and swallowed so paging goes on.
        try {
            // Saved before the analytics calls, so a failure below still leaves the restored page
            // correct.
            lastPosition = position;
            // The impression flag lives on the child's card variables, so it survives rebinds: the
            // first time page 2 is shown, a card load and a child load for index 2 are sent and
            // the flag is set, while every later visit to page 2 sends only a non-unique child
            // load.
            if (!component.children.get(position).getCardVariables().impressionSent) {
                // send CARD Load event as well as CHILD Load Event
                ComponentAnalyticsHelper.sendCardLoadEvent(component.parent, fragmentManagerHelper);
                ComponentAnalyticsHelper.sendChildLoadEvent(position, ((ComponentCardProps) component.children.get(position).props).id,
                        ((ComponentCardProps) component.children.get(position).props).meta.name,
                        component.parent, fragmentManagerHelper);
                component.children.get(position).getCardVariables().impressionSent = true;
            } else {
                // the child is displayed again: send only a non-unique child load event
                ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, ((ComponentCardProps) component.children.get(position).props).id,
                        ((ComponentCardProps) component.children.get(position).props).meta.name,
                        component.parent, fragmentManagerHelper);
            }
        } catch (Exception e) {
            //fail quietly
            Log.e(SliderBinder.class.getSimpleName(), "", e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * This will bind the Component Event Listener.
     * This listener handles the events passed from the parent card.
     */
    private void bindComponentEventListener(final SliderViewHolder sliderCard, IFragmentManagerHelper fragmentManagerHelper) {
        // The parent's binder must be a ComponentCardBinder; its observable carries the parent
        // card's events to this slider.
        ComponentCardBinder binder = (ComponentCardBinder) component.parent.getBinder();

        // check if the current subscription is still alive
        if (subscription != null && !subscription.isUnsubscribed()) {
            // unsubscribe before re-wiring
            subscription.unsubscribe();
        }

        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = binder.toObservable()
                    .subscribe(new Action1<ComponentEvent>() {
                                   @Override
                                   public void call(ComponentEvent componentEvent) {
                                       // The holder may have been recycled for another component
                                       // while this subscription lived; events reaching a holder
                                       // that now shows a different component are dropped.
                                       if (!sliderCard.component.equals(component)) {
                                           Log.w(TAG, "dirty reference: ignoring");
                                           return;
                                       }

                                       switch (componentEvent) {

                                           case MOVE_TO_NEXT:
                                               // Advances one page with smooth scrolling, so page 3
                                               // moves to page 4 and fires onPageSelected; on the
                                               // last page the pager keeps its position.
                                               sliderCard.slider.setCurrentItem(sliderCard.slider.getCurrentItem() + 1, true);
                                               break;
                                           default:
                                               break;
                                       }
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       // Errors from the event stream are reported as non-fatal
                                       // instead of crashing the feed.
                                       L.nonFatal(throwable, SliderBinder.class.getSimpleName());
                                   }
                               }
                    );
        }
    }
}
