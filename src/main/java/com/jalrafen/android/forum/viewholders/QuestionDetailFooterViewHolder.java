/*
 * Footer row of the question detail list that shows related questions as a horizontal pager with a
 * page indicator, under a heading taken from the first question's topic. bindDataPager stores the
 * list and restores a pager page. Card taps, follow and answer go to the OnClick listener given at
 * construction, while overflow menu actions are handled here. Spam, feature and delete actions
 * change the stored list or item flags before QuestionService replies; they show an alert crouton
 * on failure and send an analytics event on success. Topic editing opens SelectTopicsFragment and
 * keeps the chosen index in mCurrentPosition until the selection arrives.
 */
package com.jalrafen.android.forum.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.components.slideshow.InkPageIndicator;
import com.jalrafen.android.forum.adapters.RelatedQuestionPagerAdapter;
import com.jalrafen.android.forum.fragments.SelectTopicsFragment;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.R;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.android.forum.network.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class QuestionDetailFooterViewHolder extends RecyclerView.ViewHolder {


    @BindView(2131690416)
    public View mContainer;

    @BindView(2131690417)
    public ProgressBar mProgressBar;

    @BindView(2131690418)
    public ImageView image;

    @BindView(2131690419)
    public LinearLayout relatedQuestionContainer;

    @BindView(2131690420)
    public TypefaceTextView relatedQuestionCount;

    @BindView(2131690421)
    public ViewPager multiViewPager;

    @BindView(R.id.indicator)
    public InkPageIndicator circleIndicator;

    /**
     * Created once in the constructor and reused across binds; later binds only replace its data.
     */
    public RelatedQuestionPagerAdapter pagerAdapter;

    /**
     * Receives card taps and the follow, answer and edit requests; set once in the constructor and
     * used by clickListener without a null check.
     */
    private OnClick onClick;
    private int position;
    /**
     * Index in mQuestionList whose topic is being edited; -1 when no topic selection is open.
     */
    private int mCurrentPosition = -1;
    /**
     * The same list object as the bound data.feedItemList, so delete and unfeature remove from it
     * directly. It stays null until bindDataPager gets a non-empty list, so the menu actions
     * depend on an earlier bind.
     */
    private List<FeedItem> mQuestionList;
    /**
     * May be null; it is only read for the analytics screen name.
     */
    private ScreenDelegate screenDelegate;

    /**
     * clickListener is a field initializer, which runs before this body, so it is already set when
     * handed to the adapter.
     */
    public QuestionDetailFooterViewHolder(final View v, final ScreenDelegate screenDelegate, OnClick listner) {
        super(v);
        ButterKnife.bind(this, v);
        mProgressBar.setVisibility(View.GONE);
        this.screenDelegate = screenDelegate;
        pagerAdapter = new RelatedQuestionPagerAdapter(screenDelegate);
        multiViewPager.setAdapter(pagerAdapter);
        // Turning off clipping lets the pager draw pages into its padding, so neighbouring cards
        // can show at the edges.
        multiViewPager.setClipChildren(false);
        multiViewPager.setClipToPadding(false);
        multiViewPager.setCurrentItem(0);
        this.onClick = listner;
        pagerAdapter.setClickListener(clickListener);
    }


    /**
     * Hides the image, progress bar and related container; bindDataPager shows the container and
     * image again only for a non-empty list.
     */
    public void initializeView() {
        image.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        relatedQuestionContainer.setVisibility(View.GONE);
    }


    public void  showFooterProgressBar(){
        // The null check covers calls made after unbind, when the binder has cleared mProgressBar.
        if (mProgressBar!=null){
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void  hideFooterProgressBar(){
        if (mProgressBar!=null){
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void bindDataPager(RelatedFeeds data, int position, int viewPagerPosition) {

        // With null data or an empty list nothing changes, and the views keep their earlier state,
        // for example hidden after initializeView.
        if (data != null && !CollectionUtils.isEmpty(data.feedItemList)) {
            relatedQuestionContainer.setVisibility(View.VISIBLE);
            // The heading is the first category name of the first question. If that question has
            // no categories, the previous text stays.
            if(CollectionUtils.isNotEmpty(data.feedItemList.get(0).getCategories()))
                relatedQuestionCount.setText(data.feedItemList.get(0).getCategories().get(0).topicName);
            // The list is kept so that the menu actions index the same items the pager shows.
            this.mQuestionList = data.feedItemList;
            this.position = position;
            image.setVisibility(View.VISIBLE);
            pagerAdapter.setData(data);
            // The pager learns of the new list before its page is set (ViewPager throws on a count
            // it was not told of), and the page is set before the indicator is attached, so the
            // indicator starts on the restored page.
            pagerAdapter.notifyDataSetChanged();
            multiViewPager.setCurrentItem(viewPagerPosition);
            circleIndicator.setViewPager(multiViewPager);
        }
    }

    /**
     * Bridges the pager card callbacks: taps, follow and answer go straight to onClick, while menu
     * items are handled in this class. Each position is an index into mQuestionList.
     */
    private CarouselItemViewHolder.OnCarouselItemClick clickListener = new CarouselItemViewHolder.OnCarouselItemClick() {
        @Override
        public void click(int position) {
            onClick.click(position);
        }

        @Override
        public void menuClick(MenuItem item, int position) {
            overflowMenuClick(item,position);
        }

        @Override
        public void followClick(int position) {
            onClick.follow(position);
        }

        @Override
        public void answerClick(int position) {
            onClick.answer(position);
        }
    };

    /**
     * Maps the menu item id to its action, and any other id is ignored. Edit goes to onClick; the
     * other actions run here.
     */
    private void overflowMenuClick(MenuItem item, int position) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                editQuestion(position);
                break;
            case R.id.action_delete:
                deleteQuestion(position);
                break;
            case R.id.action_markNSpam:
                spamQuestion(position);
                break;
            case R.id.action_markSpam:
                unSpamQuestion(position);
                break;
            case R.id.action_highlight:
                featureQuestion(position);
                break;
            case R.id.action_unhighlight:
                unFeatureQuestion(position);
                break;
            case R.id.action_edit_topic:
                initializeTopicSelection(position);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting; setCancelable(false) means only the two buttons close
     * the dialog.
     */
    private void deleteQuestion(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(itemView.getContext());
        alertDialogBuilder.setTitle("Delete Question");
        alertDialogBuilder
                .setMessage("Are you sure you want to delete your question?")
                .setCancelable(false)
                .setPositiveButton("DELETE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The id is read before the removal, which shifts later items
                                // down. Example: deleting position 1 of [a, b, c] sends b's id and
                                // leaves [a, c].
                                final String questionId = mQuestionList.get(position).id;
                                // The item is removed and the pager refreshed before the server
                                // replies; a failure shows the error but does not put the item
                                // back.
                                mQuestionList.remove(position);
                                pagerAdapter.notifyDataSetChanged();
                                QuestionService service = new QuestionService();
                                service.deleteQuestion(questionId, new RequestListener<JsonObject>() {
                                    @Override
                                    public void onRequestFailure(Exception exception) {
                                        // The cast requires the view's context to be an
                                        // AbstractBaseActivity, as in every callback here.
                                        U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
                                    }

                                    @Override
                                    public void onRequestSuccess(JsonObject jsonObject) {
                                        // The event is sent only after the delete succeeds.
                                        sendMenuItemClickEvent("Delete|Question|"+questionId);
                                    }
                                });
                            }
                        })
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Editing is left to the OnClick owner, which receives the pager index.
     */
    private void editQuestion(final int itemPosition) {
        onClick.edit(itemPosition);
    }

    private void spamQuestion(final int position) {
        final String questionId = mQuestionList.get(position).id;
        // The flag is set before the request and stays set if the request fails.
        mQuestionList.get(position).isSpammed = true;
        QuestionService service = new QuestionService();
        service.spamQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(((AbstractBaseActivity) itemView.getContext()), itemView.getContext().getResources().getString(R.string.spammed_question_msg));
                sendMenuItemClickEvent("Spam|Question|"+questionId);
            }
        });
    }

    /**
     * Sends a forum-overflow event with the given label, such as Spam|Question| followed by the
     * id. Without a screenDelegate, the screen name stays empty.
     */
    private void sendMenuItemClickEvent(String label){
        String screenName = "";
        if(screenDelegate !=null){
            screenName = screenDelegate.getScreenData().screenName;
        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-overflow").label(label).screenName(screenName).build());
    }

    /**
     * Mirrors spamQuestion, but clears isSpammed and shows the withdrawn message on success.
     */
    private void unSpamQuestion(int position) {
        final String questionId = mQuestionList.get(position).id;
        mQuestionList.get(position).isSpammed = false;
        QuestionService service = new QuestionService();
        service.unspamQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(((AbstractBaseActivity) itemView.getContext()), itemView.getContext().getResources().getString(R.string.spammed_withdrawn_msg));
                sendMenuItemClickEvent("UnSpam|Question|"+questionId);
            }
        });
    }

    private void featureQuestion(int position) {
        final String questionId = mQuestionList.get(position).id;
        // isFeatured is set before the request and is not reverted on failure.
        mQuestionList.get(position).isFeatured = true;
        QuestionService service = new QuestionService();
        service.featureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(((AbstractBaseActivity) itemView.getContext()), itemView.getContext().getResources().getString(R.string.featured_question_msg));
                sendMenuItemClickEvent("Feature|Question|"+questionId);
            }
        });
    }

    /**
     * Unlike featureQuestion, this removes the item from the pager list instead of clearing a
     * flag. It keeps the same order as delete: read the id first, then remove.
     */
    private void unFeatureQuestion(final int position) {
        final String questionId = mQuestionList.get(position).id;
        mQuestionList.remove(position);
        pagerAdapter.notifyDataSetChanged();
        QuestionService service = new QuestionService();
        service.unfeatureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(((AbstractBaseActivity) itemView.getContext()), itemView.getContext().getResources().getString(R.string.withdraw_feature_question_msg));
                sendMenuItemClickEvent("UnFeature|Question|"+questionId);
            }
        });
    }

    private void initializeTopicSelection(int position) {
        // mCurrentPosition carries the index to topicSelectionListener, because the dialog reports
        // only the chosen Topic.
        mCurrentPosition = position;
        SelectTopicsFragment selectTopicsFragment = new SelectTopicsFragment();
        Bundle args = new Bundle();
        // TOPIC_ID is passed only when the question has a category, and then it uses the first
        // one; otherwise the arguments bundle stays empty.
        if (mQuestionList.get(position).getCategories() != null && mQuestionList.get(position).getCategories().size() > 0) {
            args.putInt("TOPIC_ID", mQuestionList.get(position).getCategories().get(0).topicId);
        }
        selectTopicsFragment.setArguments(args);
        FragmentManager fm = ((AbstractBaseActivity) itemView.getContext()).getSupportFragmentManager();
        selectTopicsFragment.show(fm, "select_topic");
        selectTopicsFragment.setClickListener(topicSelectionListener);
        // This event is sent when the dialog opens, whether or not a topic is then chosen.
        sendMenuItemClickEvent("EditTopic|Question|"+mQuestionList.get(position).id);
    }

    /**
     * Expects initializeTopicSelection to have set mCurrentPosition first; with -1 the list lookup
     * would throw.
     */
    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {
        @Override
        public void onSelection(Topic topic) {
            // The chosen topic replaces all existing categories, so the question ends up with
            // exactly one.
            ArrayList<Topic> topics = new ArrayList<>();
            topics.add(topic);
            mQuestionList.get(mCurrentPosition).setCategories(topics);
            QuestionService service = new QuestionService();
            // The local item is changed before the update call, and a failed update only shows the
            // error.
            service.updateQuestion(mQuestionList.get(mCurrentPosition), new RequestListener<FeedItem>() {
                @Override
                public void onRequestFailure(Exception exception) {
                    U.showAlertCrouton(((AbstractBaseActivity) itemView.getContext()), exception.getMessage());
                }

                @Override
                public void onRequestSuccess(FeedItem poll) {

                }
            });
            // Reset as soon as the request starts rather than in its callbacks, which do not read
            // it.
            mCurrentPosition = -1;
        }
    };

    /**
     * Implemented by the owner of this footer; every method receives an index into the related
     * question list.
     */
    public interface OnClick {

        void click(int itemPosition);

        void follow(int itemPosition);

        void answer(int itemPosition);

        /**
         * Reached from the overflow menu's edit action rather than from a card callback.
         */
        void edit(int itemPosition);
    }
}
