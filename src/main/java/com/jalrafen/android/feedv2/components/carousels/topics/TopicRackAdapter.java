/*
 * Shows a horizontal row of topic cards that the user toggles between followed and not followed.
 * Each card takes a color from a resource array by position and shows a tick or plus icon
 * according to the item's selectedState. A tap flips selectedState on the item itself, runs a
 * zoom-and-rotate animation that swaps the icon, and sends an analytics event with the new state.
 * Only after that is the listener told, so it reads the already flipped state. The color array is
 * loaded in onCreateViewHolder, so binding depends on a holder having been created first.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class TopicRackAdapter extends RecyclerView.Adapter<TopicViewHolder> {

    /**
     * Kept by reference; taps change selectedState on these same objects, which the binder later
     * reads back by position.
     */
    private List<PersonaliseItem> personaliseItems = new ArrayList<>();
    private TopicViewHolder.OnPersonaliseClickListener onPersonaliseClickListener;
    private IFragmentManagerHelper fragmentManagerHelper;


    /**
     * Filled in onCreateViewHolder and reloaded from resources each time a holder is created.
     */
    private int[] d7TopicsColors ;
    private Resources mResources;

    /**
     * The listener arrives as the binder but is stored only through its listener interface.
     */
    public TopicRackAdapter(List<PersonaliseItem> products, TopicRackBinder onPersonaliseClickListener, IFragmentManagerHelper fragmentManagerHelper) {
        personaliseItems = products;
        this.onPersonaliseClickListener = onPersonaliseClickListener;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_v2_component_topic_card, parent, false);
        mResources = view.getResources();
        d7TopicsColors = mResources.getIntArray(R.array.d7_topics);

        return new TopicViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final TopicViewHolder holder, final int position) {
        final PersonaliseItem personaliseItem = personaliseItems.get(position);
        // Colors cycle by position: with a five-color array, position 7 takes index 7 % 5 = 2.
        final int color = d7TopicsColors[position%d7TopicsColors.length];
        holder.onBindData(personaliseItem, color);
        // The icon is reset from the current state on every bind, because a recycled view may
        // still show another item's icon.
        if (personaliseItem.selectedState){
            holder.followBtnImg.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.feed_tick_btn));
        }else {
            holder.followBtnImg.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.feed_plus_btn));
        }

        // A new listener is set on each bind and captures this item and the position as it was at
        // bind time.
        holder.gridItemPersonalise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips before the event is built, so the label carries the new state,
                // for example "true|Sneakers" right after following.
                if (personaliseItem.selectedState){
                    personaliseItem.selectedState = false;
                    animateUnselectTopic((LinearLayout) view);
                } else {
                    personaliseItem.selectedState = true;
                    animateSelectTopic((LinearLayout) view);
                }

                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .screenName(fragmentManagerHelper.getEventScreenName())
                        .category("Suggest Topic")
                        .action("Social")
                        .label(personaliseItem.selectedState + "|" + personaliseItem.displayName)
                        .add("eventName", "PersonalizeSelectInterest")
                        .type("personalize-select-interest")
                        .build());
                // Called after the flip; the binder decides between follow and unfollow from the
                // new selectedState.
                onPersonaliseClickListener.OnPersonalizeClicked(view, position);
            }
        });
    }

    /**
     * Plays a zoom-out on the card while the follow icon rotates out. When the zoom ends, the card
     * is given the shrink animation and the icon is switched to the tick and given the rotate-in.
     */
    private void animateSelectTopic(final LinearLayout view) {
        final Animation expandAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.expand_zoom);
        final Animation shrinkAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.shrink_zoom);
        final Animation rotateoutAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_out);
        final Animation rotatein = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_in);
        expandAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(shrinkAnim);
                ((ImageView)view.findViewById(R.id.personalise_follow_btn)).setImageResource(R.drawable.feed_tick_btn);
                view.findViewById(R.id.personalise_follow_btn).setAnimation(rotatein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(expandAnim);
        // The icon's rotate-out is attached right after the card's expand starts, so both run from
        // the same tap.
        view.findViewById(R.id.personalise_follow_btn).setAnimation(rotateoutAnim);

    }

    /**
     * Same sequence as animateSelectTopic, except it ends on the plus icon.
     */
    private void animateUnselectTopic(final LinearLayout view) {
        final Animation expandAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.expand_zoom);
        final Animation shrinkAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.shrink_zoom);
        final Animation rotateoutAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_out);
        final Animation rotatein = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_in);
        expandAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(shrinkAnim);
                ((ImageView)view.findViewById(R.id.personalise_follow_btn)).setImageResource(R.drawable.feed_plus_btn);
                view.findViewById(R.id.personalise_follow_btn).setAnimation(rotatein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(expandAnim);
        view.findViewById(R.id.personalise_follow_btn).setAnimation(rotateoutAnim);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing on size().
        return personaliseItems != null ? personaliseItems.size() : 0;
    }
}
