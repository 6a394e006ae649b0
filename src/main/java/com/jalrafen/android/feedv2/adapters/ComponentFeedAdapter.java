/*
 * Feeds a RecyclerView with a flat list of feed components built from cards, with header slots
 * before them and footer slots after. Cards enter componentCards through the insert methods, which
 * flatten each card into rows in components; an adapter position is the component index plus
 * headerViewCount. getItemViewType picks an int view type, onCreateViewHolder builds the holder,
 * and component data is bound in onViewAttachedToWindow rather than onBindViewHolder, then unbound
 * in onViewDetachedFromWindow while the parent card's screen timer starts and stops. A scroll
 * listener sends card-load analytics when a card's first row is far enough on screen, and most
 * IFragmentManagerHelper methods forward to the IEventHeaderFooterCreator or map event-type
 * strings to analytics action, category and event names.
 */
package com.jalrafen.android.feedv2.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.answerdetail.AnswerDetailViewHolder;
import com.jalrafen.android.feedv2.components.answersummary.AnswerSummaryViewHolder;
import com.jalrafen.android.feedv2.components.banner.BannerViewHolder;
import com.jalrafen.android.feedv2.components.brandprofile.BrandProfileViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollImage.PollImageViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollImageVoted.PollImageVotedViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollProduct.PollProductViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollProductVoted.PollProductVotedViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollText.PollTextViewHolder;
import com.jalrafen.android.feedv2.components.carousels.PollTextVoted.PollTextVotedViewHolder;
import com.jalrafen.android.feedv2.components.carousels.TopNavPills.TopNavCarouselPillBinder;
import com.jalrafen.android.feedv2.components.carousels.TopNavPills.TopNavCarouselPillViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.CarouselPillViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.CarouselBannerViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardViewHolder;
import com.jalrafen.android.feedv2.components.carousels.diyrack.DiyRackViewHolder;
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.ImageCarouselViewHolder;
import com.jalrafen.android.feedv2.components.carousels.productrack.bigRack.BigProductRackViewHolder;
import com.jalrafen.android.feedv2.components.carousels.productrack.smallRack.ProductRackViewHolder;
import com.jalrafen.android.feedv2.components.carousels.topics.TopicRackViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.creatortitle.CreatorTitleViewHolder;
import com.jalrafen.android.feedv2.components.feedback.action_lc.FeedbackActionLCVewHolder;
import com.jalrafen.android.feedv2.components.feedback.c.FeedbackCViewHolder;
import com.jalrafen.android.feedv2.components.feedback.followers.FeedbackFollowersViewHolder;
import com.jalrafen.android.feedv2.components.feedback.vl.FeedbackVLViewHolder;
import com.jalrafen.android.feedv2.components.feedback.vlc.FeedbackVLCViewHolder;
import com.jalrafen.android.feedv2.components.footers.cs.FooterCSViewHolder;
import com.jalrafen.android.feedv2.components.footers.fas.FooterFASViewHolder;
import com.jalrafen.android.feedv2.components.footers.lcs.FooterLCSViewHolder;
import com.jalrafen.android.feedv2.components.footers.lfs.FooterLFSViewHolder;
import com.jalrafen.android.feedv2.components.footers.link.FooterLinksHolder;
import com.jalrafen.android.feedv2.components.footers.ls.FooterLSViewHolder;
import com.jalrafen.android.feedv2.components.footers.s.FooterSViewHolder;
import com.jalrafen.android.feedv2.components.headers.Poll.HeaderPollViewHolder;
import com.jalrafen.android.feedv2.components.headers.context.HeaderContextViewHolder;
import com.jalrafen.android.feedv2.components.headers.contexttimer.HeaderContextTimerViewHolder;
import com.jalrafen.android.feedv2.components.headers.descriptioncenter.DescriptionCenterViewHolder;
import com.jalrafen.android.feedv2.components.headers.title.TitleCenterViewHolder;
import com.jalrafen.android.feedv2.components.heroes.captionedimage.CaptionedImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.captionedimagecenter.CaptionedImageCenterViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customfooter.CustomFooterViewHolder;
import com.jalrafen.android.feedv2.components.heroes.image2.Image2ViewHolder;
import com.jalrafen.android.feedv2.components.heroes.image3.Image3ViewHolder;
import com.jalrafen.android.feedv2.components.heroes.mosaic.MosaicViewHolder;
import com.jalrafen.android.feedv2.components.heroes.singleimage.SingleImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.singleproduct.SingleProductViewHolder;
import com.jalrafen.android.feedv2.components.heroes.storebrand.StoreBrandViewHolder;
import com.jalrafen.android.feedv2.components.heroes.video.VideoViewHolder;
import com.jalrafen.android.feedv2.components.onboard.OBEditProfileViewHolder;
import com.jalrafen.android.feedv2.components.onboard.OBViewHolder;
import com.jalrafen.android.feedv2.components.product.outofstock.ProductOutOfStockHolder;
import com.jalrafen.android.feedv2.components.product.pricedrop.ProductPriceDropViewHolder;
import com.jalrafen.android.feedv2.components.product.productv2.ProductCardV2Viewholder;
import com.jalrafen.android.feedv2.components.questionsummary.QuestionSummaryViewHolder;
import com.jalrafen.android.feedv2.components.separator.SeparatorViewHolder;
import com.jalrafen.android.feedv2.components.slider.SliderViewHolder;
import com.jalrafen.android.feedv2.components.slideshow.SlideshowViewHolder;
import com.jalrafen.android.feedv2.components.snippet.SnippetViewHolder;
import com.jalrafen.android.feedv2.components.splitbanner.SplitBannerViewHolder;
import com.jalrafen.android.feedv2.components.texts.description.DescriptionViewHolder;
import com.jalrafen.android.feedv2.components.texts.questiontext.QuestionTextViewHolder;
import com.jalrafen.android.feedv2.components.texts.quote.QuoteViewHolder;
import com.jalrafen.android.feedv2.components.texts.title.TitleViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.L;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ComponentFeedAdapter extends RecyclerView.Adapter<BaseComponentViewHolder> implements IFragmentManagerHelper {

    private static final String TAG = ComponentFeedAdapter.class.getSimpleName();

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Every id
     * must be distinct, because RecyclerView pools recycled holders by this int; a reused number
     * would hand one layout's holder to another component type. The header uses 0, the footer -2
     * and unmapped types -1, so component ids start at 1.
     */
    private static final int TYPE_HEADER_VIEW = 0;
    private static final int TYPE_FOOTER_VIEW = -2;
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_COMPONENT_HEADER_CONTEXT = 1;
    private static final int TYPE_COMPONENT_IMAGE_SINGLE = 2;
    private static final int TYPE_COMPONENT_TEXT_TITLE = 3;
    private static final int TYPE_COMPONENT_TEXT_DESCRIPTION = 4;
    private static final int TYPE_COMPONENT_FOOTER_LCS = 5;
    private static final int TYPE_COMPONENT_FEEDBACK_VL = 6;
    private static final int TYPE_COMPONENT_FEEDBACK_VLC = 7;
    private static final int TYPE_COMPONENT_CAPTIONED_IMAGE = 8;
    private static final int TYPE_COMPONENT_CAPTIONED_IMAGE_CENTER = 9;
    private static final int TYPE_COMPONENT_VIDEO = 10;
    private static final int TYPE_COMPONENT_QUOTE = 11;
    private static final int TYPE_COMPONENT_PRODUCT_RACK = 12;
    private static final int TYPE_COMPONENT_PRODUCT_OOS = 13;
    private static final int TYPE_COMPONENT_CREATOR_TITLE = 14;
    private static final int TYPE_COMPONENT_STORE_BRAND = 15;
    private static final int TYPE_PRODUCT_SINGLE = 16;
    private static final int TYPE_COMPONENT_PRODUCT_POLL = 17;
    private static final int TYPE_COMPONENT_MOSAIC = 18;
    private static final int TYPE_COMPONENT_BANNER = 19;
    private static final int TYPE_COMPONENT_FOOTER_LS = 20;
    private static final int TYPE_COMPONENT_FOOTER_LFS = 21;
    private static final int TYPE_COMPONENT_SNIPPET = 22;
    private static final int TYPE_COMPONENT_SPLIT_BANNER = 23;
    private static final int TYPE_COMPONENT_DIY_RACK = 24;
    private static final int TYPE_IMAGE_2 = 25;
    private static final int TYPE_IMAGE_3 = 26;
    private static final int TYPE_COMPONENT_FOOTER_CSM = 27;
    private static final int TYPE_COMPONENT_FEEDBACK_C = 28;
    private static final int TYPE_COMPONENT_FOOTER_CS = 29;
    private static final int TYPE_COMPONENT_POLL_HEADER = 30;
    private static final int TYPE_COMPONENT_IMAGE_POLL = 31;
    private static final int TYPE_COMPONENT_PRODUCT_POLL_VOTED = 32;
    private static final int TYPE_COMPONENT_HEADER_CONTEXT_TIMER = 33;
    private static final int TYPE_COMPONENT_IMAGE_POLL_VOTED = 34;
    private static final int TYPE_COMPONENT_TEXT_POLL = 35;
    private static final int TYPE_COMPONENT_TEXT_POLL_VOTED = 36;
    private static final int TYPE_COMPONENT_PRODUCT_PRICE_DROP = 37;
    private static final int TYPE_COMPONENT_QUESTION_TEXT = 38;
    private static final int TYPE_COMPONENT_IMAGE_CAROUSEL = 39;
    private static final int TYPE_COMPONENT_ANSWER_SUMMARY = 40;
    private static final int TYPE_COMPONENT_ANSWER_DETAIL = 41;
    private static final int TYPE_COMPONENT_ONBOARD = 42;
    private static final int TYPE_COMPONENT_ONBOARD_INLINE = 43;
    private static final int TYPE_COMPONENT_ONBOARD_SINGLE = 44;
    private static final int TYPE_COMPONENT_CUSTOM_FOOTER = 45;
    private static final int TYPE_COMPONENT_TITLE_CENTER_TEXT = 46;
    private static final int TYPE_COMPONENT_DESC_CENTER_TEXT = 47;
    private static final int TYPE_COMPONENT_PERSONALIZE_TOPICS = 48;
    private static final int TYPE_CUSTOM_CONTENT = 49;
    private static final int TYPE_COMPONENT_FOOTER_MULTIPLE_LINKS = 50;
    private static final int TYPE_COMPONENT_SPLIT_BANNER_FOOTER = 51;
    private static final int TYPE_COMPONENT_CAROUSEL_BANNER = 52;
    private static final int TYPE_COMPONENT_FOOTER_FAS = 53;
    private static final int TYPE_COMPONENT_FEEDBACK_ACTION_LC = 54;
    private static final int TYPE_COMPONENT_FEEDBACK_FOLLOWERS = 55;
    private static final int TYPE_COMPONENT_CUSTOM_PROFILE_UPDATE = 56;
    private static final int TYPE_COMPONENT_SLIDESHOW = 57;
    private static final int TYPE_COMPONENT_PRODUCT_V2 = 58;
    private static final int TYPE_COMPONENT_PRODUCT_RACK_BIG = 59;
    private static final int TYPE_COMPONENT_SEPARATOR = 60;
    private static final int TYPE_COMPONENT_CUSTOMCONTENT_TEXT_TOP = 61;
    private static final int TYPE_COMPONENT_FOOTER_SHARE = 62;
    private static final int TYPE_COMPONENT_CUSTOMCONTENT_TEXT_BOTTOM = 63;
    private static final int TYPE_COMPONENT_CAROUSEL_PILL = 64;
    private static final int TYPE_COMPONENT_TEXT_TITLE_TRANSPARENT_BG = 65;
    private static final int TYPE_COMPONENT_CAROUSEL_CARD = 66;
    private static final int TYPE_COMPONENT_QUESTION_SUMMARY = 67;
    private static final int TYPE_COMPONENT_SLIDER = 68;
    private static final int TYPE_COMPONENT_BRAND_PROFILE = 69;
    private static final int TYPE_COMPONENT_TOP_NAV_CAROUSEL_PILL = 70;
    private static final int TYPE_COMPONENT_DESC_LEFT = 71;
    private static final int TYPE_COMPONENT_TITLE_LEFT = 72;



    /**
     * Returned for components whose type is CARD. onCreateViewHolder has an empty case for it, so
     * such rows get the placeholder holder around a blank View.
     */
    private static final int TYPE_CARD = 100;
    /**
     * Number of adapter positions reserved before the first component. Every conversion between an
     * adapter position and a components index adds or subtracts this value. It defaults to one,
     * the only header count getItemViewType recognises as a header.
     */
    private int headerViewCount = 1;
    /**
     * Number of positions reserved after the last component. It is counted into getItemCount and
     * into the scroll listener's footer test, while getItemViewType places the footer type only at
     * components.size() + headerViewCount.
     */
    private int footerViewCount = 1;

    /**
     * Hosting tab fragment, returned by getBaseTabFragment and used to reach the activity's
     * fragment manager.
     */
    private BaseTabFragment fragment;
    private ScreenDelegate screenDelegate;

    /**
     * Supplies header and footer holders, analytics event types and maps, card lists and
     * navigation actions. onCreateViewHolder and onBindViewHolder check it for null; the
     * forwarding methods further down call it directly, so they need it to be set.
     */
    private IEventHeaderFooterCreator eventHeaderFooterCreator;

    /**
     * Leaves screenDelegate null, so getScreenDelegate returns null for adapters built this way.
     */
    public ComponentFeedAdapter(BaseTabFragment fragment, IEventHeaderFooterCreator eventHeaderFooterCreator) {
        this.fragment = fragment;
        this.eventHeaderFooterCreator = eventHeaderFooterCreator;
    }

    /**
     * Same as the two-argument form, plus the delegate that getScreenDelegate hands to binders.
     */
    public ComponentFeedAdapter(BaseTabFragment fragment, IEventHeaderFooterCreator eventHeaderFooterCreator, ScreenDelegate screenDelegate) {
        this.fragment = fragment;
        this.screenDelegate = screenDelegate;
        this.eventHeaderFooterCreator = eventHeaderFooterCreator;
    }

    /**
     * Returns the single listener held in onScrollListener. It is not attached here; the host adds
     * it to the RecyclerView with addOnScrollListener, and the card-load events below only fire
     * after that.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return onScrollListener;
    }

    /**
     * On each scroll, walks the laid-out child views, maps each to its component, and for the
     * first row of every card computes how much of the RecyclerView lies below that row's top
     * edge. When the fraction meets the configured impression threshold, a card-load event is sent
     * for the parent card. The scan stops at the footer and skips header positions.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Nothing to report while no component is loaded, so the loop never runs against an
            // empty list.
            if (components.size() == 0) {
                return;
            }

            // Held as a double so the visible-fraction division below is not integer division; in
            // int math (1000 - 250) / 1000 would be 0 instead of 0.75.
            double recyclerHeight = recyclerView.getHeight();

            // Walks only the child views the layout manager currently holds, in its child order,
            // not every adapter position.
            for (int i = 0; i < recyclerView.getLayoutManager().getChildCount(); i++) {
                // Removes the header slots to get a components index: with one header, adapter
                // position 1 is index 0 and the header becomes -1. getChildAdapterPosition returns
                // NO_POSITION (-1) for a view without a position, which also lands below zero and
                // is skipped further down.
                int componentPosition = recyclerView.getChildAdapterPosition(recyclerView.getLayoutManager().getChildAt(i)) - headerViewCount;

                // stop when footer is reached
                int itemCount = recyclerView.getAdapter().getItemCount();
                // itemCount minus the header and footer slots equals components.size() while this
                // adapter is attached, so the test matches the first position after the last
                // component, the footer, and ends the whole scan instead of skipping one child.
                // E.g. 10 components, one header, one footer: itemCount 12, 12 - 2 = 10, the
                // footer's index.
                if (itemCount - (headerViewCount + footerViewCount) == componentPosition) {
                    return;
                }

                // Header positions and positions past the end of components are skipped so that
                // components.get cannot throw.
                if (componentPosition < 0 || componentPosition >= components.size()) {
                    continue;
                }

                Component component = components.get(componentPosition);

                // Only a card's first child is evaluated, so each card is judged once per pass
                // through its top row rather than once per child. component.parent must be
                // non-null here. indexOf relies on Component equality; a row missing from its
                // parent's children gives -1 and is skipped as well.
                if (component.parent.children.indexOf(component) != 0) {
                    // ignore if not the top child of component card
                    continue;
                }

                // Top edge of the child relative to the RecyclerView; a negative value means the
                // view is partly scrolled off the top, and it is clamped so the fraction cannot
                // exceed 1.
                double childYPosition = recyclerView.getLayoutManager().getChildAt(i).getTop();
                if (childYPosition < 0) {
                    childYPosition = 0;
                }

                // Fraction of the RecyclerView height lying below the child's top edge. E.g.
                // height 1000 and top 250 give (1000 - 250) / 1000 = 0.75; a child scrolled up to
                // top -80 is clamped to 0 and gives 1.0.
                double percentage = (recyclerHeight - childYPosition) / recyclerHeight;

                // The event goes out for the parent card when the fraction meets
                // streamConfig.impressionLoadThreshold: with a threshold of 0.5 the 0.75 example
                // fires and a top at 600 (0.4) does not. This check runs on every onScrolled call,
                // so any filtering of repeated sends happens inside ComponentAnalyticsHelper.
                if (percentage >= Configurator.getSharedInstance().streamConfig.impressionLoadThreshold) {
                    ComponentAnalyticsHelper.sendCardLoadEvent(component.parent, ComponentFeedAdapter.this);
                }
            }


        }
    };

    /**
     * Top-level cards in insertion order. It is held as a FeedArrayList because the insert methods
     * cast it to call addAllAndGetDeDupedCards; assigning another List type here would make those
     * casts throw ClassCastException.
     */
    private List<Component> componentCards = new FeedArrayList();

    /**
     * Flattened rows the RecyclerView shows, in display order. Adapter position p maps to
     * components.get(p - headerViewCount), and every position helper below depends on that rule.
     */
    private List<Component> components = new ArrayList<>();


    /**
     * Appends cards to the end of the feed. Only the list returned by addAllAndGetDeDupedCards is
     * flattened into components, not the raw argument. No notify call is made here, so the caller
     * must tell RecyclerView about the new rows.
     */
    public void insertCardsAfter(List<Component> componentCards) {
        // CollectionUtils.isEmpty treats null and empty alike, so both return before either list
        // is touched.
        if (CollectionUtils.isEmpty(componentCards)) {
            return;
        }
        List<Component> deDuplicatedCards = ((FeedArrayList) (this.componentCards))
                .addAllAndGetDeDupedCards(componentCards);
        insertComponentsAfter(deDuplicatedCards);
    }

    /**
     * Flattens cards in order onto the end of components: a CARD-type entry is added as a single
     * row, any other card contributes each of its children in order. E.g. card A with children a1,
     * a2 followed by a CARD-type B yields rows a1, a2, B.
     */
    private void insertComponentsAfter(List<Component> componentCards) {
        for (Component componentCard : componentCards) {
            if (componentCard.type == ComponentType.CARD) {
                components.add(componentCard);
            } else {
                components.addAll(componentCard.children);
            }
        }
    }

    /**
     * Prepends cards ahead of the existing feed: they go in at card index 0 and the returned list
     * is flattened onto the front of components. As with appending, RecyclerView is not notified
     * here.
     */
    public void insertCardsBefore(List<Component> componentCards) {
        if (CollectionUtils.isEmpty(componentCards)) {
            return;
        }
        List<Component> deDuplicatedCards = ((FeedArrayList) (this.componentCards))
                .addAllAndGetDeDupedCards(0, componentCards);
        insertComponentsBefore(deDuplicatedCards);
    }

    private void insertComponentsBefore(List<Component> componentCards) {
        // Iterates the cards from last to first because each step inserts at index 0; walking
        // backwards leaves the first card's rows on top. E.g. cards A(a1, a2) and B(b1) over
        // existing row x: B gives b1, x, then A gives a1, a2, b1, x.
        final ListIterator<Component> iterator = componentCards.listIterator(componentCards.size());
        while (iterator.hasPrevious()) {
            final Component componentCard = iterator.previous();
            if (componentCard.type == ComponentType.CARD) {
                components.add(0, componentCard);
            } else {
                // addAll at 0 inserts the children as one block in their own order, so only the
                // card order needs the reverse walk.
                components.addAll(0, componentCard.children);
            }
        }
    }

    /**
     * Insert the provided List of Component Cards at specified index
     *
     * @param index          : At which index the provided List of Component Cards is to be added
     * @param componentCards : List of Component Card models corresponding to Card
     * @return int: Size of List indicating the number of Components added in the Adapter
     */
    public int insertCardsAt(int index, List<Component> componentCards) {
        if (CollectionUtils.isEmpty(componentCards)) {
            return 0;
        }
        // Flat start position for the new rows: the sum of the children of every card ahead of
        // index. E.g. cards with 2, 3 and 1 children and index 2 give 2 + 3 = 5. index must lie
        // between 0 and componentCards.size(), otherwise get throws IndexOutOfBoundsException.
        int insertCount = 0;
        for (int i = 0; i < index; i++) {
            final Component componentCard = this.componentCards.get(i);
            insertCount += componentCard.children.size();
        }
        // The offset above is computed before this call, over the cards at positions 0 to index -
        // 1 only.
        List<Component> deDuplicatedCards = ((FeedArrayList) (this.componentCards))
                .addAllAndGetDeDupedCards(index, componentCards);
        // The returned count, starting at insertCount plus headerViewCount, is the adapter range
        // the new rows occupy; nothing here notifies RecyclerView.
        return insertComponentsAt(insertCount, deDuplicatedCards);
    }

    /**
     * Adds List<Component> componentCards into same order after the index so that same parent Components are grouped together
     *
     * @param index          : At which index the provided List of Component Cards is to be added
     * @param componentCards : List of Component Card models corresponding to Card
     * @return int: Size of List indicating the number of Components added in the Feed
     */
    private int insertComponentsAt(int index, List<Component> componentCards) {
        // Gathers every card's children first so one addAll places them contiguously at index, in
        // card order. On this path every card, CARD type included, contributes its children rather
        // than itself.
        List<Component> componentList = new ArrayList<>();
        for (Component componentCard : componentCards) {
            componentList.addAll(componentCard.children);
        }
        // addAll at an index shifts the rows at and after it down; index must be within 0 to
        // components.size().
        components.addAll(index, componentList);
        return componentList.size();
    }

    /**
     * Changing the count shifts every adapter position and the header test in getItemViewType. No
     * notify call is made, so rows already on screen keep their old mapping until RecyclerView is
     * refreshed.
     */
    public void setHeaderViewCount(int count) {
        this.headerViewCount = count;
    }

    /**
     * Changes getItemCount and the scroll listener's footer test; like the header setter, it makes
     * no notify call.
     */
    public void setFooterViewCount(int footerViewCount) {
        this.footerViewCount = footerViewCount;
    }

    public int getHeaderViewCount() {
        return headerViewCount;
    }

    public int getFooterViewCount() {
        return footerViewCount;
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the insert methods and
     * are not reflected in components.
     */
    public List<Component> getCards() {
        return componentCards;
    }

    /**
     * Card index via indexOf, -1 when absent; this counts cards, not adapter positions.
     */
    public int getPositionOfCard(Component componentCard) {
        return componentCards.indexOf(componentCard);
    }

    /**
     * Also the live list; an index here plus headerViewCount is the adapter position.
     */
    public List<Component> getComponents() {
        return components;
    }

    /**
     * Component index, -1 when absent; add headerViewCount to get an adapter position.
     */
    public int getPositionOfComponent(Component component) {
        return components.indexOf(component);
    }

    /**
     * Builds a holder for a view type from getItemViewType. It starts with a placeholder
     * BaseComponentViewHolder around a blank View, so TYPE_UNKNOWN, TYPE_CARD and any type without
     * a case still return a holder instead of null. Each component case inflates its layout with
     * attachToRoot false, because RecyclerView adds the item view to the parent itself.
     */
    @Override
    public BaseComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = new View(parent.getContext());
        BaseComponentViewHolder viewHolder = new BaseComponentViewHolder(view);

        switch (viewType) {
            case TYPE_UNKNOWN:
                break;

            // The creator may be absent or may return null; either way the placeholder is restored
            // so RecyclerView never receives a null holder.
            case TYPE_HEADER_VIEW:
                if (eventHeaderFooterCreator != null) {
                    viewHolder = eventHeaderFooterCreator.onCreateHeaderViewHolder(parent);
                }
                // A null from the creator has replaced the first placeholder, so a new one is
                // built over the same blank View.
                if (viewHolder == null) {
                    viewHolder = new BaseComponentViewHolder(view);
                }
                break;

            case TYPE_FOOTER_VIEW:
                if (eventHeaderFooterCreator != null) {
                    viewHolder = eventHeaderFooterCreator.onCreateFooterViewHolder(parent);
                }
                if (viewHolder == null) {
                    viewHolder = new BaseComponentViewHolder(view);
                }
                break;

            case TYPE_COMPONENT_HEADER_CONTEXT:
                view = inflater.inflate(R.layout.component_fragment_feed_header_context, parent, false);
                viewHolder = new HeaderContextViewHolder(view);
                break;

            case TYPE_COMPONENT_HEADER_CONTEXT_TIMER:
                view = inflater.inflate(R.layout.component_fragment_feed_header_context_timer, parent, false);
                viewHolder = new HeaderContextTimerViewHolder(view);
                break;

            case TYPE_COMPONENT_IMAGE_SINGLE:
                view = inflater.inflate(R.layout.component_fragment_feed_image_single, parent, false);
                viewHolder = new SingleImageViewHolder(view);
                break;

            case TYPE_COMPONENT_TEXT_TITLE:
                view = inflater.inflate(R.layout.component_fragment_feed_text_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;

            case TYPE_COMPONENT_TITLE_CENTER_TEXT:
                view = inflater.inflate(R.layout.component_fragment_feed_text_title_center, parent, false);
                viewHolder = new TitleCenterViewHolder(view);
                break;


            // Left-aligned titles reuse TitleViewHolder, as transparent-background titles do
            // below; the holder class is shared and only the inflated layout differs.
            case TYPE_COMPONENT_TITLE_LEFT:
                view = inflater.inflate(R.layout.component_fragment_feed_text_title_left, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;

            case TYPE_COMPONENT_TEXT_TITLE_TRANSPARENT_BG:
                view = inflater.inflate(R.layout.component_fragment_feed_text_title_img_transparent_bg, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;

            case TYPE_COMPONENT_TEXT_DESCRIPTION:
                view = inflater.inflate(R.layout.component_fragment_feed_text_description, parent, false);
                viewHolder = new DescriptionViewHolder(view);
                break;

            case TYPE_COMPONENT_DESC_CENTER_TEXT:
                view = inflater.inflate(R.layout.component_fragment_feed_text_desc_center, parent, false);
                viewHolder = new DescriptionCenterViewHolder(view);
                break;

            // Left-aligned descriptions likewise reuse DescriptionViewHolder over their own
            // layout.
            case TYPE_COMPONENT_DESC_LEFT:
                view = inflater.inflate(R.layout.component_fragment_feed_text_description_left, parent, false);
                viewHolder = new DescriptionViewHolder(view);
                break;


            case TYPE_COMPONENT_FOOTER_LCS:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_lcs, parent, false);
                viewHolder = new FooterLCSViewHolder(view);
                break;

            case TYPE_COMPONENT_FEEDBACK_VL:
                view = inflater.inflate(R.layout.component_fragment_feed_feedback_vl, parent, false);
                viewHolder = new FeedbackVLViewHolder(view);
                break;

            case TYPE_COMPONENT_FEEDBACK_VLC:
                view = inflater.inflate(R.layout.component_fragment_feed_feedback_vlc, parent, false);
                viewHolder = new FeedbackVLCViewHolder(view);
                break;

            case TYPE_COMPONENT_FEEDBACK_C:
                view = inflater.inflate(R.layout.component_fragment_feed_feedback_c, parent, false);
                viewHolder = new FeedbackCViewHolder(view);
                break;

            case TYPE_COMPONENT_CAPTIONED_IMAGE:
                view = inflater.inflate(R.layout.component_fragment_feed_captioned_image, parent, false);
                viewHolder = new CaptionedImageViewHolder(view);
                break;

            case TYPE_COMPONENT_CAPTIONED_IMAGE_CENTER:
                view = inflater.inflate(R.layout.component_fragment_feed_captioned_image_center, parent, false);
                viewHolder = new CaptionedImageCenterViewHolder(view);
                break;

            case TYPE_COMPONENT_VIDEO:
                view = inflater.inflate(R.layout.component_fragment_feed_hero_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;

            case TYPE_COMPONENT_QUOTE:
                view = inflater.inflate(R.layout.component_fragment_feed_quote, parent, false);
                viewHolder = new QuoteViewHolder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_RACK:
                view = inflater.inflate(R.layout.component_fragment_feed_product_rack, parent, false);
                viewHolder = new ProductRackViewHolder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_OOS:
                view = inflater.inflate(R.layout.object_product_oos_layout_large, parent, false);
                viewHolder = new ProductOutOfStockHolder(view);
                break;

            case TYPE_COMPONENT_CREATOR_TITLE:
                view = inflater.inflate(R.layout.component_fragment_feed_creator_title, parent, false);
                viewHolder = new CreatorTitleViewHolder(view);
                break;

            case TYPE_COMPONENT_STORE_BRAND:
                view = inflater.inflate(R.layout.component_fragment_feed_store_hero, parent, false);
                viewHolder = new StoreBrandViewHolder(view);
                break;

            case TYPE_PRODUCT_SINGLE:
                view = inflater.inflate(R.layout.component_fragment_feed_product_single, parent, false);
                viewHolder = new SingleProductViewHolder(view);
                break;

            // The six poll types, voted and unvoted for product, image and text, all inflate the
            // same poll layout and differ only in the holder class that fills it.
            case TYPE_COMPONENT_PRODUCT_POLL:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollProductViewHolder(view);
                break;

            case TYPE_COMPONENT_POLL_HEADER:
                view = inflater.inflate(R.layout.component_fragment_feed_poll_header, parent, false);
                viewHolder = new HeaderPollViewHolder(view);
                break;

            case TYPE_COMPONENT_IMAGE_POLL:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollImageViewHolder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_POLL_VOTED:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollProductVotedViewHolder(view);
                break;

            case TYPE_COMPONENT_IMAGE_POLL_VOTED:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollImageVotedViewHolder(view);
                break;

            case TYPE_COMPONENT_TEXT_POLL:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollTextViewHolder(view);
                break;

            case TYPE_COMPONENT_TEXT_POLL_VOTED:
                view = inflater.inflate(R.layout.component_fragment_feed_poll, parent, false);
                viewHolder = new PollTextVotedViewHolder(view);
                break;

            case TYPE_COMPONENT_MOSAIC:
                view = inflater.inflate(R.layout.component_fragment_feed_mosaic, parent, false);
                viewHolder = new MosaicViewHolder(view);
                break;

            case TYPE_COMPONENT_BANNER:
                view = inflater.inflate(R.layout.component_fragment_feed_banner, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;

            case TYPE_COMPONENT_FOOTER_LS:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_ls, parent, false);
                viewHolder = new FooterLSViewHolder(view);
                break;

            case TYPE_COMPONENT_SEPARATOR:
                view = inflater.inflate(R.layout.component_fragment_separator, parent, false);
                viewHolder = new SeparatorViewHolder(view);
                break;

            case TYPE_COMPONENT_FOOTER_LFS:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_lfs, parent, false);
                viewHolder = new FooterLFSViewHolder(view);
                break;

            case TYPE_COMPONENT_FOOTER_CS:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_cs, parent, false);
                viewHolder = new FooterCSViewHolder(view);
                break;

            case TYPE_COMPONENT_FOOTER_SHARE:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_s, parent, false);
                viewHolder = new FooterSViewHolder(view);
                break;

            case TYPE_COMPONENT_SNIPPET:
                view = inflater.inflate(R.layout.component_fragment_feed_snippet, parent, false);
                viewHolder = new SnippetViewHolder(view);
                break;

            case TYPE_COMPONENT_SPLIT_BANNER:
                view = inflater.inflate(R.layout.component_fragment_feed_split_banner, parent, false);
                viewHolder = new SplitBannerViewHolder(view);
                break;

            case TYPE_COMPONENT_DIY_RACK:
                view = inflater.inflate(R.layout.component_fragment_feed_diy_rack, parent, false);
                viewHolder = new DiyRackViewHolder(view);
                break;

            case TYPE_IMAGE_2:
                view = inflater.inflate(R.layout.component_fragment_feed_hero_image_two, parent, false);
                viewHolder = new Image2ViewHolder(view);
                break;

            case TYPE_IMAGE_3:
                view = inflater.inflate(R.layout.component_fragment_feed_hero_image_three, parent, false);
                viewHolder = new Image3ViewHolder(view);
                break;

            // The three onboarding types share OBViewHolder and differ only by layout.
            case TYPE_COMPONENT_ONBOARD:
                view = inflater.inflate(R.layout.component_onboard_card, parent, false);
                viewHolder = new OBViewHolder(view);
                break;

            case TYPE_COMPONENT_ONBOARD_INLINE:
                view = inflater.inflate(R.layout.component_onboard_inline_card, parent, false);
                viewHolder = new OBViewHolder(view);
                break;

            case TYPE_COMPONENT_ONBOARD_SINGLE:
                view = inflater.inflate(R.layout.component_onboard_single_card, parent, false);
                viewHolder = new OBViewHolder(view);
                break;

            case TYPE_COMPONENT_CUSTOM_FOOTER:
                view = inflater.inflate(R.layout.component_custom_footer, parent, false);
                viewHolder = new CustomFooterViewHolder(view);
                break;


            // Custom content with text on top, text at the bottom, and the image variant further
            // down all use CustomContentImageViewHolder over separate layouts.
            case TYPE_COMPONENT_CUSTOMCONTENT_TEXT_TOP:
                view = inflater.inflate(R.layout.component_onboard_custom_content_top, parent, false);
                viewHolder = new CustomContentImageViewHolder(view);
                break;

            case TYPE_COMPONENT_CUSTOMCONTENT_TEXT_BOTTOM:
                view = inflater.inflate(R.layout.component_onboard_custom_content_bottom, parent, false);
                viewHolder = new CustomContentImageViewHolder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_PRICE_DROP:
                view = inflater.inflate(R.layout.component_fragment_feed_product_pricedrop, parent, false);
                viewHolder = new ProductPriceDropViewHolder(view);
                break;

            case TYPE_COMPONENT_QUESTION_TEXT:
                view = inflater.inflate(R.layout.component_fragment_feed_question_text, parent, false);
                viewHolder = new QuestionTextViewHolder(view);
                break;

            case TYPE_COMPONENT_QUESTION_SUMMARY:
                view = inflater.inflate(R.layout.component_fragment_feed_question_summary, parent, false);
                viewHolder = new QuestionSummaryViewHolder(view);
                break;

            case TYPE_COMPONENT_IMAGE_CAROUSEL:
                view = inflater.inflate(R.layout.component_fragment_feed_image_carousel, parent, false);
                viewHolder = new ImageCarouselViewHolder(view);
                break;

            case TYPE_COMPONENT_ANSWER_SUMMARY:
                view = inflater.inflate(R.layout.component_fragment_feed_answer_summary, parent, false);
                viewHolder = new AnswerSummaryViewHolder(view);
                break;

            case TYPE_COMPONENT_ANSWER_DETAIL:
                view = inflater.inflate(R.layout.component_fragment_feed_answer_detail, parent, false);
                viewHolder = new AnswerDetailViewHolder(view);
                break;

            case TYPE_COMPONENT_FEEDBACK_FOLLOWERS:
                view = inflater.inflate(R.layout.component_feedback_followers_interested_in_i_like, parent, false);
                viewHolder = new FeedbackFollowersViewHolder(view);
                break;


            case TYPE_COMPONENT_FEEDBACK_ACTION_LC:
                view = inflater.inflate(R.layout.component_feedback_action_lc, parent, false);
                viewHolder = new FeedbackActionLCVewHolder(view);
                break;

            // The split-banner footer reuses SplitBannerViewHolder over a footer layout.
            case TYPE_COMPONENT_SPLIT_BANNER_FOOTER:
                view = inflater.inflate(R.layout.component_fragment_feed_split_banner_footer, parent, false);
                viewHolder = new SplitBannerViewHolder(view);
                break;

            // CARD rows keep the placeholder holder with a blank View.
            case TYPE_CARD:
                break;

            case TYPE_COMPONENT_FOOTER_MULTIPLE_LINKS:
                view = inflater.inflate(R.layout.component_footer_links, parent, false);
                viewHolder = new FooterLinksHolder(view);
                break;

            case TYPE_COMPONENT_CUSTOM_PROFILE_UPDATE:
                view = inflater.inflate(R.layout.component_onboard_edit_profile, parent, false);
                viewHolder = new OBEditProfileViewHolder(view);
                break;

            case TYPE_COMPONENT_FOOTER_FAS:
                view = inflater.inflate(R.layout.component_fragment_feed_common_footer_as, parent, false);
                viewHolder = new FooterFASViewHolder(view);
                break;

            case TYPE_COMPONENT_PERSONALIZE_TOPICS:
                view = inflater.inflate(R.layout.component_onboard_interest_topics, parent, false);
                viewHolder = new TopicRackViewHolder(view);
                break;

            case TYPE_CUSTOM_CONTENT:
                view = inflater.inflate(R.layout.component_onboard_custom_content_image, parent, false);
                viewHolder = new CustomContentImageViewHolder(view);
                break;

            case TYPE_COMPONENT_CAROUSEL_BANNER:
                view = inflater.inflate(R.layout.component_carousel_banner_view, parent, false);
                viewHolder = new CarouselBannerViewHolder(view);
                break;

            case TYPE_COMPONENT_SLIDESHOW:
                view = inflater.inflate(R.layout.component_fragment_feed_slide_show, parent, false);
                viewHolder = new SlideshowViewHolder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_V2:
                view = inflater.inflate(R.layout.object_card_product_v2, parent, false);
                viewHolder = new ProductCardV2Viewholder(view);
                break;

            case TYPE_COMPONENT_PRODUCT_RACK_BIG:
                view = inflater.inflate(R.layout.component_fragment_feed_product_rack_big, parent, false);
                viewHolder = new BigProductRackViewHolder(view);
                break;

            case TYPE_COMPONENT_CAROUSEL_PILL:
                view = inflater.inflate(R.layout.component_carousel_pill_view, parent, false);
                viewHolder = new CarouselPillViewHolder(view);
                break;

            case TYPE_COMPONENT_TOP_NAV_CAROUSEL_PILL:
                view = inflater.inflate(R.layout.component_top_nav_carousel_pill_view, parent, false);
                viewHolder = new TopNavCarouselPillViewHolder(view);
                break;
            case TYPE_COMPONENT_CAROUSEL_CARD:
                view = inflater.inflate(R.layout.component_carousel_card_view, parent, false);
                viewHolder = new CarouselCardViewHolder(view);
                break;

            case TYPE_COMPONENT_SLIDER:
                view = inflater.inflate(R.layout.component_slider_view, parent, false);
                viewHolder = new SliderViewHolder(view);
                break;
            case TYPE_COMPONENT_BRAND_PROFILE:
                view = inflater.inflate(R.layout.component_fragment_feed_brand_header, parent, false);
                viewHolder = new BrandProfileViewHolder(view);
                break;

        }
        // Any view type without a case above reaches here with the placeholder holder and its
        // blank View.
        return viewHolder;
    }

    /**
     * Binds only the header and footer slots through the creator. Component rows get their data
     * later in onViewAttachedToWindow, so a component holder receives nothing here. The footer
     * test uses the same position rule as getItemViewType.
     */
    @Override
    public void onBindViewHolder(BaseComponentViewHolder holder, int position) {
        if (position == 0 && eventHeaderFooterCreator != null) {
            eventHeaderFooterCreator.onBindHeader(holder);
        } else if (position == (components.size() + headerViewCount) && eventHeaderFooterCreator != null) {
            eventHeaderFooterCreator.onBindFooter(holder);
        }
    }

    /**
     * Does the full bind for component rows each time a view enters the window: the holder
     * receives its component, the component's binder prepares and binds, and the parent card's
     * screen timer is bound. Because this runs on every attach, a row scrolled back into view is
     * rebound even when RecyclerView skips onBindViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(BaseComponentViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        // Skips header slots, NO_POSITION (-1) and anything past the last component. With one
        // header the last component sits at adapter position components.size(), so the footer at
        // size + 1 returns here.
        if (adapterPosition < headerViewCount || adapterPosition > components.size())
            return;

        Component component = components.get(adapterPosition - headerViewCount);

        holder.onBind(component);
        // prepare runs before bind, and both receive this adapter as the helper the binder can
        // call back into.
        component.getBinder().prepare(this);
        component.getBinder().bind(holder, this);
        // The parent card's binder is cast to ComponentCardBinder. A null parent, a missing binder
        // or a failed cast lands in the catch and is only logged, so the row stays bound without
        // screen-time tracking.
        try {
            ((ComponentCardBinder)component.parent.getBinder()).screenTimer.bind(this);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            L.e(e);
        }

    }

    /**
     * Sends non-unique card-load analytics for a row shown in the top navigation header. For a
     * TOPNAV_CAROUSEL row, the impressionSent flag lets the child events and the load event go out
     * once until onTopNavHeaderDetached clears it; any other row sends the load event on every
     * call.
     */
    public void onTopNavHeaderAttached(BaseComponentViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        // Same bounds rule as onViewAttachedToWindow: header slots, NO_POSITION and positions past
        // the last component are ignored.
        if (adapterPosition < headerViewCount || adapterPosition > components.size())
            return;
        Component component = components.get(adapterPosition - headerViewCount);
        if(component.type == ComponentType.TOPNAV_CAROUSEL) {
            if (!component.getCardVariables().impressionSent) {
                component.getCardVariables().impressionSent = true;
                ((TopNavCarouselPillBinder) component.getBinder()).triggerChildCardEvents();
                ComponentAnalyticsHelper.sendNonUniqueCardLoadEvent(component.parent, this);
            }
        } else {
            ComponentAnalyticsHelper.sendNonUniqueCardLoadEvent(component.parent, this);
        }

    }

    /**
     * Resets the card variables of a row leaving the top navigation header, but only when an
     * impression was sent, so the next attach can send it again. Rows that never sent one keep
     * their variables untouched.
     */
    public void onTopNavHeaderDetached(BaseComponentViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < headerViewCount || adapterPosition > components.size())
            return;
        Component component = components.get(adapterPosition - headerViewCount);
        if(component.getCardVariables().impressionSent) {
            component.resetCardVariables();
        }
    }

    /**
     * Reverses onViewAttachedToWindow: the binder unbinds, the parent card's screen timer is
     * unbound, and the timer's current total is copied onto the parent's card variables so it
     * outlives the recycled view.
     */
    @Override
    public void onViewDetachedFromWindow(BaseComponentViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < headerViewCount || adapterPosition > components.size())
            return;
        Component component = components.get(adapterPosition - headerViewCount);
        // Unbind runs before the timer block, so it happens even when the timer lookup fails.
        component.getBinder().unbind(holder, this);
        try {
            ((ComponentCardBinder)component.parent.getBinder()).screenTimer.unBind(this);
            // The total is read after unBind and stored on the parent card, not on the component.
            // Any failure in the cast or a null parent is only logged, and screenTime then keeps
            // its previous value.
            component.parent.getCardVariables().screenTime = ((ComponentCardBinder)component.parent.getBinder()).screenTimer.getCurrentScreenTime();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            L.e(e);
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer slots are always counted, so with the default counts an empty feed
        // still reports two items.
        return components.size() + headerViewCount + footerViewCount;
    }

    /**
     * Maps an adapter position to a view type. Position 0 is the header only when headerViewCount
     * is exactly 1, and position components.size() + headerViewCount is the footer. E.g. with one
     * header and 5 components, position 0 is the header, 1 to 5 are components 0 to 4, and 6 is
     * the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerViewCount == 1)
            return TYPE_HEADER_VIEW;
        else if (position == (components.size() + headerViewCount))
            return TYPE_FOOTER_VIEW;

        // With headerViewCount 0, position 0 falls through to here and reads component index 0.
        Component component = components.get(position - headerViewCount);

        // Each ComponentType maps to one id; the ids must stay in step with the cases in
        // onCreateViewHolder, because an id with no case there produces the blank placeholder row.
        switch (component.type) {
            case HEADER_CONTEXT:
                return TYPE_COMPONENT_HEADER_CONTEXT;

            case HEADER_CONTEXT_TIMER:
                return TYPE_COMPONENT_HEADER_CONTEXT_TIMER;

            case IMAGE_SINGLE:
                return TYPE_COMPONENT_IMAGE_SINGLE;

            case IMAGE_CAROUSEL:
                return TYPE_COMPONENT_IMAGE_CAROUSEL;

            case DIY_RACK:
                return TYPE_COMPONENT_DIY_RACK;

            case TITLE_TEXT:
                return TYPE_COMPONENT_TEXT_TITLE;

            case TITLE_TEXT_TRANSPARENT_BG:
                return TYPE_COMPONENT_TEXT_TITLE_TRANSPARENT_BG;

            case TITLE_TEXT_LEFT:
                return TYPE_COMPONENT_TITLE_LEFT;

            case TITLE_TEXT_CENTER:
                return TYPE_COMPONENT_TITLE_CENTER_TEXT;

            case DESCRIPTION_TEXT:
                return TYPE_COMPONENT_TEXT_DESCRIPTION;

            case DESCRIPTION_TEXT_CENTER:
                return TYPE_COMPONENT_DESC_CENTER_TEXT;

            case DESCRIPTION_TEXT_LEFT:
                return TYPE_COMPONENT_DESC_LEFT;

            case FOOTER_LIKE_COMMENT_SHARE:
                return TYPE_COMPONENT_FOOTER_LCS;

            case FEEDBACK_VIEW_LIKE:
                return TYPE_COMPONENT_FEEDBACK_VL;

            case FEEDBACK_VIEW_LIKE_COMMENT:
                return TYPE_COMPONENT_FEEDBACK_VLC;

            case CAPTIONED_IMAGE:
                return TYPE_COMPONENT_CAPTIONED_IMAGE;

            case CAPTIONED_IMAGE_CENTER:
                return TYPE_COMPONENT_CAPTIONED_IMAGE_CENTER;

            case VIDEO:
                return TYPE_COMPONENT_VIDEO;

            case QUOTE_TEXT:
                return TYPE_COMPONENT_QUOTE;

            case PRODUCT_RACK:
                return TYPE_COMPONENT_PRODUCT_RACK;

            case PRODUCT_OUT_OF_STOCK:
                return TYPE_COMPONENT_PRODUCT_OOS;

            case CREATOR_TITLE:
                return TYPE_COMPONENT_CREATOR_TITLE;

            case BRAND_PROFILE:
                return TYPE_COMPONENT_BRAND_PROFILE;

            case STORE_BRAND:
                return TYPE_COMPONENT_STORE_BRAND;

            case PRODUCT_SINGLE:
                return TYPE_PRODUCT_SINGLE;

            case PRODUCT_POLL:
                return TYPE_COMPONENT_PRODUCT_POLL;

            case PRODUCT_POLL_VOTED:
                return TYPE_COMPONENT_PRODUCT_POLL_VOTED;

            case HEADER_POLL:
                return TYPE_COMPONENT_POLL_HEADER;

            case IMAGE_POLL:
                return TYPE_COMPONENT_IMAGE_POLL;

            case IMAGE_POLL_VOTED:
                return TYPE_COMPONENT_IMAGE_POLL_VOTED;

            case TEXT_POLL:
                return TYPE_COMPONENT_TEXT_POLL;

            case TEXT_POLL_VOTED:
                return TYPE_COMPONENT_TEXT_POLL_VOTED;

            case MOSAIC:
                return TYPE_COMPONENT_MOSAIC;

            case BANNER:
                return TYPE_COMPONENT_BANNER;

            case FOOTER_LIKE_SHARE:
                return TYPE_COMPONENT_FOOTER_LS;

            case SEPARATOR:
                return TYPE_COMPONENT_SEPARATOR;

            case FOOTER_LIKE_FOLLOW_SHARE:
                return TYPE_COMPONENT_FOOTER_LFS;

            case FOOTER_COMMENT_SHARE:
                return TYPE_COMPONENT_FOOTER_CS;

            case FOOTER_SHARE:
                return TYPE_COMPONENT_FOOTER_SHARE;

            case FOOTER_COMMENT_SHARE_MORE:
                return TYPE_COMPONENT_FOOTER_CSM;

            case SNIPPET:
                return TYPE_COMPONENT_SNIPPET;

            case SPLIT_BANNER:
                return TYPE_COMPONENT_SPLIT_BANNER;

            case ONBOARD_CUSTOM_INFO:
                return TYPE_COMPONENT_ONBOARD_INLINE;

            case ONBOARD_CARD_SINGLE:
                return TYPE_COMPONENT_ONBOARD_SINGLE;

            case IMAGE_2:
                return TYPE_IMAGE_2;

            case IMAGE_3:
                return TYPE_IMAGE_3;

            case FEEDBACK_COMMENT:
                return TYPE_COMPONENT_FEEDBACK_C;

            case ONBOARD_CUSTOM_FOOTER:
                return TYPE_COMPONENT_CUSTOM_FOOTER;

            case ONBOARD_CUSTOM_CONTENT:
                return TYPE_CUSTOM_CONTENT;

            case ONBOARD_CUSTOM_CONTENT_TOP:
                return TYPE_COMPONENT_CUSTOMCONTENT_TEXT_TOP;

            case ONBOARD_CUSTOM_CONTENT_BOTTOM:
                return TYPE_COMPONENT_CUSTOMCONTENT_TEXT_BOTTOM;

            case PERSONALIZED_TOPICS_RACK:
                return TYPE_COMPONENT_PERSONALIZE_TOPICS;

            case FOOTER_LINKS:
                return TYPE_COMPONENT_FOOTER_MULTIPLE_LINKS;

            case PRODUCT_PRICE_DROP:
                return TYPE_COMPONENT_PRODUCT_PRICE_DROP;

            case QUESTION_TEXT:
                return TYPE_COMPONENT_QUESTION_TEXT;

            case QUESTION_SUMMARY:
                return TYPE_COMPONENT_QUESTION_SUMMARY;

            case ANSWER_SUMMARY:
                return TYPE_COMPONENT_ANSWER_SUMMARY;

            case ANSWER_DETAIL:
                return TYPE_COMPONENT_ANSWER_DETAIL;

            case ONBOARD_CARD:
                return TYPE_COMPONENT_ONBOARD;

            case SPLIT_BANNER_FOOTER:
                return TYPE_COMPONENT_SPLIT_BANNER_FOOTER;

            case CAROUSEL_BANNER:
                return TYPE_COMPONENT_CAROUSEL_BANNER;

            case ONBOARD_EDIT_PROFILE:
                return TYPE_COMPONENT_CUSTOM_PROFILE_UPDATE;

            case FOOTER_FOLLOW_ANSWER_SHARE:
                return TYPE_COMPONENT_FOOTER_FAS;

            case FEEDBACK_ACTION_LIKE_COMMENT:
                return TYPE_COMPONENT_FEEDBACK_ACTION_LC;

            case FEEDBACK_FOLLOWERS:
                return TYPE_COMPONENT_FEEDBACK_FOLLOWERS;

            case CARD:
                return TYPE_CARD;

            case SLIDESHOW:
                return TYPE_COMPONENT_SLIDESHOW;

            case PRODUCT:
                return TYPE_COMPONENT_PRODUCT_V2;

            case PRODUCT_RACK_BIG:
                return TYPE_COMPONENT_PRODUCT_RACK_BIG;


            case CAROUSEL_PILL:
                return TYPE_COMPONENT_CAROUSEL_PILL;

            case TOPNAV_CAROUSEL:
                return TYPE_COMPONENT_TOP_NAV_CAROUSEL_PILL;

            case CAROUSEL_CARD:
                return TYPE_COMPONENT_CAROUSEL_CARD;

            case SLIDER:
                return TYPE_COMPONENT_SLIDER;


            // UNKNOWN and any type not listed become TYPE_UNKNOWN, which onCreateViewHolder turns
            // into a blank placeholder row.
            case UNKNOWN:
            default:
                return TYPE_UNKNOWN;

        }

    }

    /**
     * Reached through the fragment's activity; Fragment.getActivity() returns null while the
     * fragment is not attached, so this works only while it is attached.
     */
    @Override
    public FragmentManager getSupportFragmentManager() {
        return fragment.getActivity().getSupportFragmentManager();
    }

    @Override
    public BaseTabFragment getBaseTabFragment() {
        return fragment;
    }

    @Override
    public void showLogin() {
        eventHeaderFooterCreator.showLogin();
    }

    /**
     * Comes from the creator, not from componentCards; getCards returns this adapter's own list.
     */
    @Override
    public List<Component> getCardsList() {
        return eventHeaderFooterCreator.getCardList();
    }

    @Override
    public List<Component> getHeaderCardList() {
        return eventHeaderFooterCreator.getHeaderCardList();
    }

    /**
     * Redraws one row in place: the component index plus headerViewCount gives the adapter
     * position, e.g. index 3 with one header notifies position 4. Components not in the list are
     * ignored.
     */
    @Override
    public void updateComponentView(Component component) {
        if (components.contains(component)) {
            notifyItemChanged(components.indexOf(component) + headerViewCount);
        }
    }

    /**
     * Removes one row and tells RecyclerView which position went away. The index is read before
     * removal, because afterwards indexOf can no longer find the component and notifyItemRemoved
     * needs its old adapter position, index + headerViewCount. Null or absent components return
     * without any change.
     */
    public void removeComponentAndUpdate(Component component) {
        if (component != null && components.contains(component)) {
            final int index = components.indexOf(component);
            if (index < 0) {
                return;
            }
            // remove(Object) drops the first equal element, the same one indexOf found.
            components.remove(component);
            notifyItemRemoved(index + headerViewCount);
        }
    }

    /**
     * Removes every child row of a card, with one notify per child. It returns early for null, for
     * a card whose type is not COMPONENT_CARD, for a card not held in componentCards, and for a
     * card with no children. Only components changes; the card stays in componentCards, so
     * getPositionOfCard still finds it.
     */
    @Override
    public void removeCardAndUpdate(Component componentCard) {
        if (componentCard == null || componentCard.type != ComponentType.COMPONENT_CARD ||
                !componentCards.contains(componentCard) || CollectionUtils.isEmpty(componentCard.children)) {
            return;
        }
        // Each removal looks the index up again, so positions stay correct as earlier children go
        // and later rows shift up.
        for (Component component : componentCard.children) {
            removeComponentAndUpdate(component);
        }
    }

    /**
     * Forwarded as is; the adapter does no fetching itself.
     */
    @Override
    public void fetchAndDisplayInstaCard(String instaCardUrl, Component component) {
        eventHeaderFooterCreator.fetchAndDisplayInstaCard(instaCardUrl, component);
    }

    @Override
    public String getEventScreenName() {
        return eventHeaderFooterCreator.getEventScreenName();
    }

    @Override
    public String getEventTypeForCardLoad() {
        return eventHeaderFooterCreator.getEventTypeForCardLoad();
    }

    @Override
    public String getEventTypeForChildLoad() {
        return eventHeaderFooterCreator.getEventTypeForChildLoad();
    }

    @Override
    public String getEventTypeForLike() {
        return eventHeaderFooterCreator.getEventTypeForLike();
    }

    @Override
    public String getEventTypeForUnlike() {
        return eventHeaderFooterCreator.getEventTypeForUnlike();
    }

    @Override
    public String getEventTypeForShare() {
        return eventHeaderFooterCreator.getEventTypeForShare();
    }

    @Override
    public String getEventTypeForClick() {
        return eventHeaderFooterCreator.getEventTypeForClick();
    }

    @Override
    public String getEventTypeForChildClick() {
        return eventHeaderFooterCreator.getEventTypeForChildClick();
    }

    @Override
    public String getEventTypeForVote() {
        return eventHeaderFooterCreator.getEventTypeForVote();
    }

    @Override
    public String getEventTypeForAnswer() {
        return eventHeaderFooterCreator.getEventTypeForAnswer();
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return eventHeaderFooterCreator.getEventTypeForBrandFollow();
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return eventHeaderFooterCreator.getEventTypeForBrandNotInterested();
    }

    @Override
    public Map<String, Object> getEventMapForVote() {
        return eventHeaderFooterCreator.getEventMapForVote();
    }

    @Override
    public Map<String, Object> getEventMapForAnswer() {
        return eventHeaderFooterCreator.getEventMapForAnswer();
    }

    @Override
    public Map<String, Object> getEventMapForLike() {
        return eventHeaderFooterCreator.getEventMapForLike();
    }

    @Override
    public Map<String, Object> getEventMapForUnlike() {
        return eventHeaderFooterCreator.getEventMapForUnlike();
    }

    @Override
    public Map<String, Object> getEventMapForShare() {
        return eventHeaderFooterCreator.getEventMapForShare();
    }

    @Override
    public Map<String, Object> getEventMapForClick() {
        return eventHeaderFooterCreator.getEventMapForClick();
    }

    @Override
    public Map<String, Object> getEventMapForChildClick() {
        return eventHeaderFooterCreator.getEventMapForChildClick();
    }

    /**
     * Forwarded unchanged; the creator decides whether card-load events may be sent.
     */
    @Override
    public boolean canSendCardLoadEvent() {
        return eventHeaderFooterCreator.canSendCardLoadEvent();
    }

    @Override
    public String getEventTypeForQuestionFollow() {
        return eventHeaderFooterCreator.getEventTypeForQuestionFollow();
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return eventHeaderFooterCreator.getEventTypeForQuestionUnFollow();
    }

    @Override
    public void showUserProfile() {
        eventHeaderFooterCreator.showUserProfile();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        return eventHeaderFooterCreator.getEventMapForQuestionFollow();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        return eventHeaderFooterCreator.getEventMapForQuestionUnFollow();
    }

    /**
     * Turns an analytics event-type string into an action label by exact match; types with no case
     * return an empty string. eventType must not be null, because a switch on a null String throws
     * NullPointerException. E.g. stream-card-unlike gives Stream-Card-UnLike.
     */
    @Override
    public String getActionForEventType(String eventType) {
        String action = "";
        switch (eventType) {
            case "feed-card-load":
                action = "Feed-Card-Load";
                break;
            case "feed-card-click":
                action = "Feed-Card-Click";
                break;
            case "feed-card-unlike":
                action = "Feed-Card-Unlike";
                break;
            case "feed-card-like":
                action = "Feed-Card-Like";
                break;
            case "feed-card-question-follow":
                action = "Feed-Card-Question-Follow";
                break;
            case "feed-card-question-unfollow":
                action = "Feed-Card-Question-Unfollow";
                break;
            case "feed-card-share":
                action = "Feed-Card-Share";
                break;

            case "stream-card-load":
                action = "Stream-Card-Load";
                break;
            case "stream-card-click":
                action = "Stream-Card-Click";
                break;
            case "stream-card-like":
                action = "Stream-Card-Like";
                break;
            case "stream-card-unlike":
                action = "Stream-Card-UnLike";
                break;
            case "stream-card-share":
                action = "Stream-Card-Share";
                break;
            case "stream-card-question-follow":
                action = "Stream-Card-Question-Follow";
                break;
            case "stream-card-question-unfollow":
                action = "Stream-Card-Question-UnFollow";
                break;

            case "timeline-card-load":
                action = "Timeline-Card-Load";
                break;
            case "timeline-card-click":
                action = "Timeline-Card-Click";
                break;
            case "timeline-card-like":
                action = "Timeline-Card-Like";
                break;
            case "timeline-card-unlike":
                action = "Timeline-Card-UnLike";
                break;
            case "timeline-card-share":
                action = "Timeline-Card-Share";
                break;
            case "timeline-card-question-follow":
                action = "Timeline-Card-Question-Follow";
                break;
            case "timeline-card-question-unfollow":
                action = "Timeline-Card-Question-UnFollow";
                break;

            // The three vote types share one action, Vote, whatever the screen.
            case "feed-card-vote":
            case "stream-card-vote":
            case "timeline-card-vote":
                action = "Vote";
                break;
            // Feed and timeline answers share Answer-Initiated, while the stream one keeps a
            // Stream prefix.
            case "feed-answer-initiated":
                action = "Answer-Initiated";
                break;
            case "stream-answer-initiated":
                action = "Stream-Answer-Initiated";
                break;
            case "timeline-answer-initiated":
                action = "Answer-Initiated";
                break;

            case "feed-card-screen-time":
                action = "Feed-Card-Screen-Time";
                break;
            // The timeline key is spelled screen_time with an underscore, and getEventName matches
            // that same spelling, so callers must pass it exactly.
            case "timeline-card-screen_time":
                action = "Timeline-Card-Screen-Time";
                break;
            case "stream-card-screen-time":
                action = "Stream-Card-Screen-Time";
                break;

            case "timeline-pull-to-refresh":
                action = "Timeline-Pull-To-Refresh";
                break;
            case "timeline-collections-tab-click":
                action = "Timeline-Collections-Tab-Click";
                break;
            case "timeline-likes-tab-click":
                action = "Timeline-Likes-Tab-Click";
                break;
            case "timeline-style-forum-tab-click":
                action = "Timeline-Style-Forum-Tab-Click";
                break;

            case "stream-pull-to-refresh":
                action = "Stream-Pull-To-Refresh";
                break;
            // The two auto-refresh events get short lower-case actions, load and crouton-tap, and
            // their own category in getCategoryForEventType.
            case "stream-auto-refresh-load":
                action = "load";
                break;
            case "stream-auto-refresh-crouton-click":
                action = "crouton-tap";
                break;

            case "feed-card-brand-follow":
                action = "Feed-Card-Brand-Follow";
                break;
            case "timeline-card-brand-follow":
                action = "Timeline-Card-Brand-Follow";
                break;
            case "stream-card-brand-follow":
                action = "Stream-Card-Brand-Follow";
                break;

            case "feed-card-brand-not-interested":
                action = "Feed-Card-Brand-Not-Interested";
                break;
            case "timeline-card-brand-not-interested":
                action = "Timeline-Card-Brand-Not-Interested";
                break;
            case "stream-card-brand-not-interested":
                action = "Stream-Card-Brand-Not-Interested";
                break;

        }

        return action;
    }

    /**
     * Every event type defaults to Social; the vote and answer-initiated types become Forum and
     * the two auto-refresh types stream-auto-refresh. It has the same null and exact-match rules
     * as getActionForEventType.
     */
    @Override
    public String getCategoryForEventType(String eventType) {
        String category = "Social";
        switch (eventType) {
            case "feed-card-vote":
            case "stream-card-vote":
            case "timeline-card-vote":
            case "feed-answer-initiated":
            case "stream-answer-initiated":
            case "timeline-answer-initiated":
                category = "Forum";
                break;

            case "stream-auto-refresh-load":
            case "stream-auto-refresh-crouton-click":
                category = "stream-auto-refresh";
                break;

        }

        return category;
    }

    /**
     * Maps an event type to a camel-case event name, or an empty string when no case matches. It
     * covers more types than getActionForEventType, including child load and click and the
     * non-unique load variants, so a type can have a name but an empty action. E.g.
     * feed-card-child-load gives feedCardChildLoad here and an empty action there.
     */
    @Override
    public String getEventName(String eventType) {
        String eventName = "";

        switch (eventType) {
            case "stream-card-question-follow":
                eventName = "streamCardQuestionFollow";
                break;
            case "stream-card-question-unfollow":
                eventName = "streamCardQuestionUnFollow";
                break;
            case "feed-card-like":
                eventName = "feedCardLike";
                break;
            case "feed-card-unlike":
                eventName = "feedCardUnLike";
                break;
            case "feed-card-load":
                eventName = "feedCardLoad";
                break;
            case "feed-card-click":
                eventName = "feedCardClick";
                break;
            case "feed-card-child-click":
                eventName = "feedCardChildClick";
                break;
            case "feed-card-child-load":
                eventName = "feedCardChildLoad";
                break;
            case "feed-card-question-follow":
                eventName = "feedCardQuestionFollow";
                break;
            case "feed-card-question-unfollow":
                eventName = "feedCardQuestionUnFollow";
                break;
            case "feed-card-share":
                eventName = "feedCardShare";
                break;
            // All vote types collapse to Vote and all answer-initiated types to answer, in line
            // with their shared action and Forum category.
            case "feed-card-vote":
            case "timeline-card-vote":
            case "stream-card-vote":
                eventName = "Vote";
                break;
            case "stream-card-child-click":
                eventName = "streamCardChildClick";
                break;
            case "stream-card-child-load":
                eventName = "streamCardChildLoad";
                break;
            case "stream-card-load":
                eventName = "streamCardLoad";
                break;
            case "stream-card-click":
                eventName = "streamCardClick";
                break;
            case "stream-card-like":
                eventName = "streamCardLike";
                break;
            case "stream-card-unlike":
                eventName = "streamCardUnLike";
                break;
            case "stream-card-share":
                eventName = "streamCardShare";
                break;
            case "stream-card-screen-time":
                eventName = "streamCardScreenTime";
                break;
            case "feed-card-screen-time":
                eventName = "feedCardScreenTime";
                break;
            case "timeline-card-screen_time":
                eventName = "timelineCardScreenTime";
                break;

            case "timeline-card-load":
                eventName = "timelineCardLoad";
                break;
            case "timeline-card-click":
                eventName = "timelineCardClick";
                break;
            case "timeline-card-child-click":
                eventName = "timelineCardChildClick";
                break;
            case "timeline-card-child-load":
                eventName = "timelineCardChildLoad";
                break;
            case "timeline-answer-initiated":
            case "stream-answer-initiated":
            case "feed-answer-initiated":
                eventName = "answer";
                break;
            case "timeline-card-like":
                eventName = "timelineCardLike";
                break;
            case "timeline-card-unlike":
                eventName = "timelineCardUnlike";
                break;
            case "timeline-card-share":
                eventName = "timelineCardShare";
                break;

            case "timeline-pull-to-refresh":
                eventName = "timelinePullToRefresh";
                break;

            case "timeline-collections-tab-click":
                eventName = "timelineCollectionsTabClick";
                break;

            case "timeline-likes-tab-click":
                eventName = "timelineLikesTabClick";
                break;

            case "timeline-style-forum-tab-click":
                eventName = "timelineStyleForumTabClick";
                break;
            case "timeline-card-question-follow":
                eventName = "timelineCardQuestionFollow";
                break;
            case "timeline-card-question-unfollow":
                eventName = "timelineCardQuestionUnFollow";
                break;
            // Non-unique load variants have names here but no entry in getActionForEventType.
            case "timeline-card-child-load-non-unique":
                eventName = "timelineCardChildLoadNonUnique";
                break;
            case "feed-card-child-load-non-unique":
                eventName = "feedCardChildLoadNonUnique";
                break;
            case "stream-card-child-load-non-unique":
                eventName = "streamCardChildLoadNonUnique";
                break;

            case "feed-card-load-non-unique":
                eventName = "feedCardLoadNonUnique";
                break;

            case "stream-card-load-non-unique":
                eventName = "streamCardLoadNonUnique";
                break;

            case "timeline-card-load-non-unique":
                eventName = "timelineCardLoadNonUnique";
                break;

            case "stream-pull-to-refresh":
                eventName = "streamPullToRefresh";
                break;
            case "stream-auto-refresh-load":
                eventName = "streamAutoRefreshLoad";
                break;
            case "stream-auto-refresh-crouton-click":
                eventName = "streamAutoRefreshCroutonClick";
                break;

            // The bare pull-to-refresh type maps to feedPullToRefresh and has no action entry.
            case "pull-to-refresh":
                eventName = "feedPullToRefresh";
                break;

            case "feed-card-brand-not-interested":
                eventName = "feedCardBrandNotInterested";
                break;
            case "feed-card-brand-follow":
                eventName = "feedCardBrandFollow";
                break;

            case "timeline-card-brand-not-interested":
                eventName = "timelineCardBrandNotInterested";
                break;
            case "timeline-card-brand-follow":
                eventName = "timelineCardBrandFollow";
                break;

            case "stream-card-brand-not-interested":
                eventName = "streamCardBrandNotInterested";
                break;
            case "stream-card-brand-follow":
                eventName = "streamCardBrandFollow";
                break;
        }

        return eventName;
    }

    /**
     * Null when the two-argument constructor was used.
     */
    @Override
    public ScreenDelegate getScreenDelegate() {
        return screenDelegate;
    }

    /**
     * Screen-specific collaborator for the adapter: it builds and binds the header and footer
     * slots, supplies the event-type strings and extra event maps for each analytics action, and
     * provides the card lists and the login, profile and insta-card actions that the adapter
     * forwards.
     */
    public interface IEventHeaderFooterCreator {
        String getEventScreenName();

        String getEventTypeForCardLoad();

        String getEventTypeForLike();

        String getEventTypeForUnlike();

        String getEventTypeForShare();

        String getEventTypeForClick();

        String getEventTypeForChildClick();

        String getEventTypeForVote();

        String getEventTypeForAnswer();

        String getEventTypeForChildLoad();

        String getEventTypeForQuestionFollow();

        String getEventTypeForQuestionUnFollow();

        /**
         * May return null; onCreateViewHolder then uses a blank placeholder holder.
         */
        BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent);

        /**
         * Called from onBindViewHolder for position 0, and onBindFooter for the footer position;
         * component rows never reach these.
         */
        void onBindHeader(BaseComponentViewHolder holder);

        void onBindFooter(BaseComponentViewHolder holder);

        Map<String, Object> getEventMapForVote();

        Map<String, Object> getEventMapForAnswer();

        Map<String, Object> getEventMapForLike();

        Map<String, Object> getEventMapForUnlike();

        Map<String, Object> getEventMapForShare();

        Map<String, Object> getEventMapForClick();

        Map<String, Object> getEventMapForChildClick();

        Map<String, Object> getEventMapForQuestionFollow();

        Map<String, Object> getEventMapForQuestionUnFollow();

        String getEventTypeForBrandFollow();

        String getEventTypeForBrandNotInterested();

        boolean canSendCardLoadEvent();

        void showUserProfile();

        void showLogin();

        ArrayList<Component> getCardList();

        ArrayList<Component> getHeaderCardList();

        void fetchAndDisplayInstaCard(String instaCardUrl, Component component);
    }
}
