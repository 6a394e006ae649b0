/*
 * Maps a resolved component type to the binder that fills its view, and builds each binder around
 * the given component. The type is passed apart from the component's own type, so it can be the
 * result of VariantFactory.getTypeFor, which turns a base type plus variant into a more specific
 * type. For example, TITLE_TEXT with variant CENTER becomes TITLE_TEXT_CENTER and lands on
 * TextTitleCenterBinder here. Several types share one binder, and any type with no case falls back
 * to an EmptyBinder.
 */
package com.jalrafen.android.feedv2.factory;

import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.EmptyBinder;
import com.jalrafen.android.feedv2.components.answerdetail.AnswerDetailBinder;
import com.jalrafen.android.feedv2.components.answersummary.AnswerSummaryBinder;
import com.jalrafen.android.feedv2.components.banner.BannerBinder;
import com.jalrafen.android.feedv2.components.brandprofile.BrandProfileBinder;
import com.jalrafen.android.feedv2.components.carousels.PollImage.PollImageBinder;
import com.jalrafen.android.feedv2.components.carousels.PollImageVoted.PollImageVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.PollProduct.PollProductBinder;
import com.jalrafen.android.feedv2.components.carousels.PollProductVoted.PollProductVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.PollText.PollTextBinder;
import com.jalrafen.android.feedv2.components.carousels.PollTextVoted.PollTextVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.TopNavPills.TopNavCarouselPillBinder;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.CarouselPillBinder;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.CarouselBannerBinder;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardBinder;
import com.jalrafen.android.feedv2.components.carousels.diyrack.DiyRackBinder;
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.ImageCarouselBinder;
import com.jalrafen.android.feedv2.components.carousels.productrack.bigRack.BigProductRackBinder;
import com.jalrafen.android.feedv2.components.carousels.productrack.smallRack.ProductRackBinder;
import com.jalrafen.android.feedv2.components.carousels.topics.TopicRackBinder;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.creatortitle.CreatorTitleBinder;
import com.jalrafen.android.feedv2.components.feedback.action_lc.FeedbackActionLCBinder;
import com.jalrafen.android.feedv2.components.feedback.c.FeedbackCBinder;
import com.jalrafen.android.feedv2.components.feedback.followers.FeedbackFollowersBinder;
import com.jalrafen.android.feedv2.components.feedback.vl.FeedbackVLBinder;
import com.jalrafen.android.feedv2.components.footers.cs.FooterCSBinder;
import com.jalrafen.android.feedv2.components.footers.fas.FooterFASBinder;
import com.jalrafen.android.feedv2.components.footers.link.FooterLinksBinder;
import com.jalrafen.android.feedv2.components.footers.ls.FooterLSBinder;
import com.jalrafen.android.feedv2.components.footers.s.FooterSBinder;
import com.jalrafen.android.feedv2.components.headers.Poll.HeaderPollBinder;
import com.jalrafen.android.feedv2.components.headers.context.HeaderContextBinder;
import com.jalrafen.android.feedv2.components.headers.contexttimer.HeaderContextTimerBinder;
import com.jalrafen.android.feedv2.components.headers.descriptioncenter.TextDescriptionCenterBinder;
import com.jalrafen.android.feedv2.components.headers.title.TextTitleCenterBinder;
import com.jalrafen.android.feedv2.components.heroes.captionedimagecenter.CaptionedImageCenterBinder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.CustomContentBottomBinder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.CustomContentCenterBinder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.CustomContentTopBinder;
import com.jalrafen.android.feedv2.components.heroes.customfooter.CustomFooterBinder;
import com.jalrafen.android.feedv2.components.heroes.image2.Image2Binder;
import com.jalrafen.android.feedv2.components.heroes.image3.Image3Binder;
import com.jalrafen.android.feedv2.components.heroes.mosaic.MosaicBinder;
import com.jalrafen.android.feedv2.components.heroes.singleimage.SingleImageBinder;
import com.jalrafen.android.feedv2.components.heroes.singleproduct.SingleProductBinder;
import com.jalrafen.android.feedv2.components.heroes.storebrand.StoreBrandBinder;
import com.jalrafen.android.feedv2.components.heroes.video.VideoBinder;
import com.jalrafen.android.feedv2.components.onboard.OBBinder;
import com.jalrafen.android.feedv2.components.onboard.OBEditProfileBinder;
import com.jalrafen.android.feedv2.components.product.outofstock.ProductOutOfStockBinder;
import com.jalrafen.android.feedv2.components.product.pricedrop.ProductPriceDropBinder;
import com.jalrafen.android.feedv2.components.product.productv2.ProductCardV2Binder;
import com.jalrafen.android.feedv2.components.questionsummary.QuestionSummaryBinder;
import com.jalrafen.android.feedv2.components.separator.SeparatorBinder;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.components.slideshow.SlideshowBinder;
import com.jalrafen.android.feedv2.components.snippet.SnippetBinder;
import com.jalrafen.android.feedv2.components.splitbanner.SplitBannerBinder;
import com.jalrafen.android.feedv2.components.texts.description.TextDescriptionBinder;
import com.jalrafen.android.feedv2.components.texts.questiontext.QuestionTextBinder;
import com.jalrafen.android.feedv2.components.texts.quote.TextQuoteBinder;
import com.jalrafen.android.feedv2.components.texts.title.TextTitleBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

/**
 * Holds no state and only the static binderFor method, so it is used without an instance.
 */
public class BinderFactory {

    /**
     * Returns a fresh binder on every call, never null: binder starts as an EmptyBinder and each
     * case only overwrites it with a new instance. componentType must not be null, since switching
     * on a null enum throws NullPointerException.
     */
    public static BaseBinder binderFor(ComponentType componentType, Component component) {
        // This starting value is what every type without a case below gets. That covers ONBOARD,
        // CARD, SPLIT_BANNER_FOOTER, FEEDBACK_VIEW_LIKE_COMMENT, FOOTER_LIKE_COMMENT_SHARE,
        // FOOTER_LIKE_FOLLOW_SHARE and FOOTER_COMMENT_SHARE_MORE, which VariantFactory returns
        // unchanged for the DEFAULT variant.
        BaseBinder binder = new EmptyBinder(component);

        // Case order has no effect: each group ends in break, and stacked labels such as
        // TITLE_TEXT and TITLE_TEXT_LEFT share one body.
        switch (componentType) {
            case COMPONENT_CARD:
                binder = new ComponentCardBinder(component);
                break;
            case CAROUSEL_CARD:
                binder = new CarouselCardBinder(component);
                break;

            case HEADER_CONTEXT:
                binder = new HeaderContextBinder(component);
                break;
            case IMAGE_SINGLE:
                binder = new SingleImageBinder(component);
                break;
            // VariantFactory yields TITLE_TEXT_LEFT for a TITLE_TEXT with variant LEFT, and it is
            // bound exactly like a plain title. Each title type sent to TextTitleBinder is one
            // that StyleFactory parses into a TextStyle, which that binder's cast of
            // component.style depends on.
            case TITLE_TEXT:
            case TITLE_TEXT_LEFT:
                binder = new TextTitleBinder(component);
                break;
            // Reached from a TITLE_TEXT with variant TRANSPARENT, and bound by the same
            // TextTitleBinder as the two labels above.
            case TITLE_TEXT_TRANSPARENT_BG:
                binder = new TextTitleBinder(component);
                break;
            // DESCRIPTION_TEXT_LEFT comes from a DESCRIPTION_TEXT with variant LEFT. Of these two
            // types, StyleFactory parses a TextStyle only for DESCRIPTION_TEXT;
            // DESCRIPTION_TEXT_LEFT gets a plain BaseComponentStyle from it.
            case DESCRIPTION_TEXT:
            case DESCRIPTION_TEXT_LEFT:
                binder = new TextDescriptionBinder(component);
                break;
            case QUOTE_TEXT:
                binder = new TextQuoteBinder(component);
                break;

            case FOOTER_LIKE_SHARE:
                binder = new FooterLSBinder(component);
                break;
            case FOOTER_COMMENT_SHARE:
                binder = new FooterCSBinder(component);
                break;

            case FEEDBACK_VIEW_LIKE:
                binder = new FeedbackVLBinder(component);
                break;
            case FEEDBACK_COMMENT:
                binder = new FeedbackCBinder(component);
                break;

            case PRODUCT_RACK:
                binder = new ProductRackBinder(component);
                break;
            // VariantFactory returns PRODUCT_RACK_BIG for variant BIG of every type in its large
            // shared group, not only PRODUCT_RACK. For example, a MOSAIC with variant BIG arrives
            // here and gets a BigProductRackBinder instead of a MosaicBinder.
            case PRODUCT_RACK_BIG:
                binder = new BigProductRackBinder(component);
                break;

            // VariantFactory maps CAPTIONED_IMAGE with variant CENTER to CAPTIONED_IMAGE_CENTER,
            // but both land on the same binder, so that variant does not change which binder is
            // built.
            case CAPTIONED_IMAGE:
            case CAPTIONED_IMAGE_CENTER:
                binder = new CaptionedImageCenterBinder(component);
                break;

            case CREATOR_TITLE:
                binder = new CreatorTitleBinder(component);
                break;

            case PRODUCT_OUT_OF_STOCK:
                binder = new ProductOutOfStockBinder(component);
                break;

            case PRODUCT_PRICE_DROP:
                binder = new ProductPriceDropBinder(component);
                break;

            case VIDEO:
                binder = new VideoBinder(component);
                break;

            case PRODUCT_SINGLE:
                binder = new SingleProductBinder(component);
                break;

            // Reached by a MOSAIC with any variant except BIG, which goes to the big product rack
            // instead.
            case MOSAIC:
                binder = new MosaicBinder(component);
                break;

            case BANNER:
                binder = new BannerBinder(component);
                break;

            case DIY_RACK:
                binder = new DiyRackBinder(component);
                break;

            case STORE_BRAND:
                binder = new StoreBrandBinder(component);
                break;

            case SNIPPET:
                binder = new SnippetBinder(component);
                break;

            case SPLIT_BANNER:
                binder = new SplitBannerBinder(component);
                break;

            case IMAGE_2:
                binder = new Image2Binder(component);
                break;

            case IMAGE_3:
                binder = new Image3Binder(component);
                break;

            case IMAGE_CAROUSEL:
                binder = new ImageCarouselBinder(component);
                break;

            // VariantFactory gives ONBOARD_CARD for ONBOARD with variant BIG or SMALL, and
            // ONBOARD_CARD_SINGLE for SINGLE; all three types here share OBBinder. ONBOARD with
            // any other variant keeps its type, has no case here and gets the EmptyBinder.
            case ONBOARD_CARD:
            case ONBOARD_CARD_SINGLE:
            case ONBOARD_CUSTOM_INFO:
                binder = new OBBinder(component);
                break;

            case ONBOARD_CUSTOM_FOOTER:
                binder = new CustomFooterBinder(component);
                break;

            case ONBOARD_EDIT_PROFILE:
                binder = new OBEditProfileBinder(component);
                break;

            // Reached from a TITLE_TEXT with variant CENTER; unlike the other title types, it uses
            // its own binder.
            case TITLE_TEXT_CENTER:
                binder = new TextTitleCenterBinder(component);
                break;

            // Reached from a DESCRIPTION_TEXT with variant CENTER, a type StyleFactory does not
            // parse into a TextStyle.
            case DESCRIPTION_TEXT_CENTER:
                binder = new TextDescriptionCenterBinder(component);
                break;

            // These three types come from ONBOARD_CUSTOM_CONTENT: variant BOTTOM gives the bottom
            // type and TOP the top type. Any other variant keeps ONBOARD_CUSTOM_CONTENT, which is
            // bound by the center binder.
            case ONBOARD_CUSTOM_CONTENT_BOTTOM:
                binder = new CustomContentBottomBinder(component);
                break;
            case ONBOARD_CUSTOM_CONTENT:
                binder = new CustomContentCenterBinder(component);
                break;
            case ONBOARD_CUSTOM_CONTENT_TOP:
                binder = new CustomContentTopBinder(component);
                break;

            case FOOTER_LINKS:
                binder = new FooterLinksBinder(component);
                break;

            case PERSONALIZED_TOPICS_RACK:
                binder = new TopicRackBinder(component);
                break;

            case CAROUSEL_BANNER:
                binder = new CarouselBannerBinder(component);
                break;

            case FOOTER_FOLLOW_ANSWER_SHARE:
                binder = new FooterFASBinder(component);
                break;

            case FEEDBACK_ACTION_LIKE_COMMENT:
                binder = new FeedbackActionLCBinder(component);
                break;

            // Each poll type, voted or not, has its own binder, but with variant BIG
            // VariantFactory sends any of them to PRODUCT_RACK_BIG instead.
            case PRODUCT_POLL:
                binder = new PollProductBinder(component);
                break;

            case HEADER_POLL:
                binder = new HeaderPollBinder(component);
                break;
            case IMAGE_POLL:
                binder = new PollImageBinder(component);
                break;
            case PRODUCT_POLL_VOTED:
                binder = new PollProductVotedBinder(component);
                break;
            case HEADER_CONTEXT_TIMER:
                binder = new HeaderContextTimerBinder(component);
                break;
            case TEXT_POLL:
                binder = new PollTextBinder(component);
                break;
            case TEXT_POLL_VOTED:
                binder = new PollTextVotedBinder(component);
                break;
            case IMAGE_POLL_VOTED:
                binder = new PollImageVotedBinder(component);
                break;
            case QUESTION_TEXT:
                binder = new QuestionTextBinder(component);
                break;
            case QUESTION_SUMMARY:
                binder = new QuestionSummaryBinder(component);
                break;
            case ANSWER_SUMMARY:
                binder = new AnswerSummaryBinder(component);
                break;
            case ANSWER_DETAIL:
                binder = new AnswerDetailBinder(component);
                break;
            case FEEDBACK_FOLLOWERS:
                binder = new FeedbackFollowersBinder(component);
                break;
            case SLIDESHOW:
                binder = new SlideshowBinder(component);
                break;
            case SLIDER:
                binder = new SliderBinder(component);
                break;
            case PRODUCT:
                binder = new ProductCardV2Binder(component);
                break;
            case SEPARATOR:
                binder = new SeparatorBinder(component);
                break;
            case FOOTER_SHARE:
                binder = new FooterSBinder(component);
                break;
            // VariantFactory returns CAROUSEL_PILL, TOPNAV_CAROUSEL, CAROUSEL_CARD, SLIDESHOW and
            // FOOTER_SHARE unchanged whatever the variant, so these always reach their own binders
            // here.
            case CAROUSEL_PILL:
                binder = new CarouselPillBinder(component);
                break;

            case TOPNAV_CAROUSEL:
                binder = new TopNavCarouselPillBinder(component);
                break;

            case BRAND_PROFILE:
                binder = new BrandProfileBinder(component);
                break;

            // Gives the same EmptyBinder as the starting value, the same result as having no case
            // at all.
            case UNKNOWN:
                binder = new EmptyBinder(component);
                break;
        }

        return binder;
    }
}
