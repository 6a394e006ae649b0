/*
 * Pages through related questions in a ViewPager, building a fresh carousel card view for each
 * page from the data given to setData. Each page is 90% of the pager's width. getItemPosition
 * returns POSITION_NONE, so after setData a notifyDataSetChanged call makes the pager rebuild
 * every page instead of keeping old views.
 */
package com.jalrafen.android.forum.adapters;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.viewholders.CarouselItemViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

import org.apache.commons.collections.CollectionUtils;

public class RelatedQuestionPagerAdapter extends PagerAdapter {

    private ScreenDelegate screenDelegate;
    private RelatedFeeds relatedQuestions;
    private int currentPosition;
    private CarouselItemViewHolder.OnCarouselItemClick clickListener;

    public RelatedQuestionPagerAdapter(ScreenDelegate screenDelegate) {
        this.screenDelegate = screenDelegate;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the pager to show the new
     * data.
     */
    public void setData(RelatedFeeds relatedQuestions) {
        this.relatedQuestions = relatedQuestions;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Holds the position of the page most recently created.
        currentPosition=position;
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_forum_related_question_pager_item, container, false);
        FeedItem feedItem = relatedQuestions.feedItemList.get(position);
        carouselItemViewHolder = new CarouselItemViewHolder(view, screenDelegate);
        carouselItemViewHolder.bindData(feedItem, position);
        // The listener is attached when the page is created, so it must be set before pages are
        // built.
        carouselItemViewHolder.setListener(clickListener);

        container.addView(view);
        // The inflated view itself is the page key, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    /**
     * Replaced for each page created, so it refers only to the latest page's holder.
     */
    CarouselItemViewHolder carouselItemViewHolder;

    @Override
    public int getCount() {
        // Empty when no data has been set or the related list is null or empty.
        return relatedQuestions == null || CollectionUtils.isEmpty(relatedQuestions.feedItemList) ? 0 : relatedQuestions.feedItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // A width under 1 shows a strip of the next page beside the current one.
        return 0.9f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setClickListener(CarouselItemViewHolder.OnCarouselItemClick clickListener){
        this.clickListener=clickListener;
    }

}
