/*
 * Drives a looping image slideshow. prepare stores the fragment helper, takes the aspect ratio
 * from the first image and builds one InfinitePagerAdapter with this binder as click listener.
 * dataBind sizes the holder's pager, installs that adapter with side padding so neighbouring
 * slides show, restores the last page and links the indicator. Selected pages are folded back onto
 * the image list to send a unique load event the first time each image shows and a non-unique one
 * afterwards, and a click sends a click event, then opens the image's link with a referrer.
 * Nothing is bound when the image list is empty or null.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowImage;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import org.apache.commons.collections.CollectionUtils;

public class SlideshowBinder extends BaseBinder implements ViewPager.OnPageChangeListener, SlideshowItemViewHolder.SlideshowItemClickListener {


    private InfinitePagerAdapter adapter;
    /**
     * Raw pager position of the last selected page, not reduced to an image index.
     */
    public int lastPosition;
    private IFragmentManagerHelper fragmentManagerHelper;
    /**
     * 0 means not yet set; prepare then fills it from the first image.
     */
    private float aspectRatio = 0;
    private final int CURRENT_SLIDE_RIGHT_OFFSET = 22;

    /**
     * We should not do any UI operation here
     */
    public SlideshowBinder(Component component) {
        super(component);
    }
    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
        SlideshowProps slideshowProps = (SlideshowProps) this.component.props;
        // Only the first image's ratio is read, so the pager is sized by that one ratio for every
        // slide.
        if (aspectRatio == 0 && CollectionUtils.isNotEmpty(slideshowProps.slideshowImages)) {
            aspectRatio = slideshowProps.slideshowImages.get(0).getAspectRatio();
        }
        if (adapter == null && CollectionUtils.isNotEmpty(slideshowProps.slideshowImages)) {
            adapter = new InfinitePagerAdapter(slideshowProps.slideshowImages, this.component.parent, fragmentManagerHelper, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof SlideshowViewHolder) {
            SlideshowProps slideshowProps = (SlideshowProps) this.component.props;
            if (!CollectionUtils.isEmpty(slideshowProps.slideshowImages)) {
                // Cast to the derived viewHolder
                final SlideshowViewHolder sliderCard = (SlideshowViewHolder) baseComponentViewHolder;

                sliderCard.slideshow.setAspectRatio(aspectRatio);
                // Clear the old sliderCard.slideshow reference when reusing the views
                sliderCard.slideshow.clearOnPageChangeListeners();
                sliderCard.slideshow.addOnPageChangeListener(this);

                sliderCard.slideshow.setAdapter(adapter);

                sliderCard.slideshow.setOffscreenPageLimit(0);

                // With clipping off, the 8dp left and 22dp right padding leave room where
                // neighbouring slides stay visible, and the page margin puts 8dp between slides.
                sliderCard.slideshow.setClipToPadding(false);
                sliderCard.slideshow.setPadding(U.convertDPTOPixels(8), 0, U.convertDPTOPixels(CURRENT_SLIDE_RIGHT_OFFSET), 0);
                sliderCard.slideshow.setPageMargin(U.convertDPTOPixels(8));

                // The stored raw position is reduced by the adapter's real count: with
                // lastPosition 7 and a real count of 3, the pager opens at item 1.
                sliderCard.slideshow.setCurrentItem(lastPosition % adapter.getRealCount());

                // Setting item 0 on a freshly adapted pager fires no page change, so index 0 is
                // reported here directly; other items are reported through the listener.
                if (lastPosition % adapter.getRealCount() == 0) {
                    onPageSelected(lastPosition % adapter.getRealCount());
                }
                sliderCard.inkPageIndicator.setProxyCount(adapter);
                // Initialize circular indicator for slider
                sliderCard.inkPageIndicator.setViewPager(sliderCard.slideshow);
            }
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This callback will be invoked when a new component is selected, triggered by this Slider itself{@link ViewPager.OnPageChangeListener}
     */
    @Override
    public void onPageSelected(int position) {
        // Any failure, including an empty image list making the modulo below divide by zero, is
        // logged and swallowed.
        try {
            SlideshowProps slideshowProps = (SlideshowProps) this.component.props;

            lastPosition = position;
            // Folds the pager position onto an image index: with 3 images, page 7 becomes 7 % 3 =
            // 1, and the impression flag is kept on that image.
            position = position % slideshowProps.slideshowImages.size();
            if (!slideshowProps.slideshowImages.get(position).isImpressionSent) {

                // send CARD Load event as well as CHILD Load Event
                ComponentAnalyticsHelper.sendCardLoadEvent(component.parent, fragmentManagerHelper);
                ComponentAnalyticsHelper.sendChildLoadEvent(position, slideshowProps.slideshowImages.get(position).id,
                        ComponentType.SLIDESHOW.name(),
                        component.parent, fragmentManagerHelper);
                slideshowProps.slideshowImages.get(position).isImpressionSent = true;
            } else {
                // the child is displayed again: send only a non-unique child load event
                ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, slideshowProps.slideshowImages.get(position).id,
                        ComponentType.SLIDESHOW.name(), component.parent, fragmentManagerHelper);
            }
        } catch (Exception e) {
            //fail quietly
            Log.e(SlideshowBinder.class.getSimpleName(), "", e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onSlideshowItemClicked(SlideshowImage slideshowImage) {
        // Stays null if sending the click event fails, so navigation below still happens without
        // it.
        MynacoEvent mynacoEvent = null;
        try {
            SlideshowProps slideshowProps = (SlideshowProps) this.component.props;
            // indexOf gives the first equal image, or -1 if the clicked image is no longer in the
            // list.
            int pos = slideshowProps.slideshowImages.indexOf(slideshowImage);

            mynacoEvent = ComponentAnalyticsHelper.sendChildClickEvent(pos, slideshowImage.id,
                    ComponentType.SLIDESHOW.name(),
                    slideshowImage.link,
                    component.parent, fragmentManagerHelper);
        } catch (Exception e) {
            //fail quietly
            Log.e(SlideshowBinder.class.getSimpleName(), "", e);
        }
        Bundle bundle = new Bundle();
        // The referrer is attached only when a screen delegate exists; otherwise the bundle is
        // passed empty.
        if (fragmentManagerHelper.getScreenDelegate() != null) {
            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
        }
        // Opens whatever screen the URL matcher resolves for the image link, started from the
        // hosting tab fragment.
        fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(slideshowImage.link,
                fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
    }
}
