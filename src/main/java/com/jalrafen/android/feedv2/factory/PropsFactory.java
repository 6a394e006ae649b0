/*
 * Turns the raw JSON props of one feed component into a typed props object, choosing the model
 * class from the component's type. The single static method picks a target class in one switch,
 * decodes the element with the shared Gson from GsonHelper, and hands the result back as
 * BaseProps. Each branch swaps a null decode result, or any exception thrown while decoding, for a
 * freshly constructed instance of the same class, so parse problems show up only in the log.
 * Several types share one class, and a type with no branch gets a bare BaseProps without its JSON
 * being read.
 */
package com.jalrafen.android.feedv2.factory;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalrafen.android.feedv2.components.answersummary.models.AnswerSummaryProps;
import com.jalrafen.android.feedv2.components.banner.models.BannerProps;
import com.jalrafen.android.feedv2.components.brandprofile.models.BrandProfileProps;
import com.jalrafen.android.feedv2.components.carousels.TopNavPills.models.TopNavCarouselPillProps;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.CarouselPillProps;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.models.CarouselBannerProps;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.models.CarouselCardProps;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImageProps;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProductProps;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextProps;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.DiyRackProps;
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.models.ImageCarouselProps;
import com.jalrafen.android.feedv2.components.carousels.productrack.models.ProductRackProps;
import com.jalrafen.android.feedv2.components.carousels.topics.models.TopicRackProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.creatortitle.models.CreatorTitleProps;
import com.jalrafen.android.feedv2.components.feedback.action_lc.models.FeedbackActionLCProps;
import com.jalrafen.android.feedv2.components.feedback.c.models.FeedbackCProps;
import com.jalrafen.android.feedv2.components.feedback.followers.models.FeedbackFollowersProps;
import com.jalrafen.android.feedv2.components.feedback.vl.models.FeedbackVLProps;
import com.jalrafen.android.feedv2.components.footers.cs.models.FooterCSProps;
import com.jalrafen.android.feedv2.components.footers.fas.models.FooterFASProps;
import com.jalrafen.android.feedv2.components.footers.link.models.FooterLinksProps;
import com.jalrafen.android.feedv2.components.footers.ls.models.FooterLSProps;
import com.jalrafen.android.feedv2.components.footers.s.models.FooterSProps;
import com.jalrafen.android.feedv2.components.headers.Poll.models.PollHeaderProps;
import com.jalrafen.android.feedv2.components.headers.context.models.ContextProps;
import com.jalrafen.android.feedv2.components.headers.contexttimer.models.ContextTimerProps;
import com.jalrafen.android.feedv2.components.heroes.captionedimage.models.CaptionedImageProps;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentProps;
import com.jalrafen.android.feedv2.components.heroes.customfooter.models.CustomFooterProps;
import com.jalrafen.android.feedv2.components.heroes.image2.models.Image2Props;
import com.jalrafen.android.feedv2.components.heroes.image3.models.Image3Props;
import com.jalrafen.android.feedv2.components.heroes.mosaic.models.MosaicProps;
import com.jalrafen.android.feedv2.components.heroes.singleimage.models.SingleImageProps;
import com.jalrafen.android.feedv2.components.heroes.singleproduct.models.SingleProductProps;
import com.jalrafen.android.feedv2.components.heroes.storebrand.models.StoreBrandProps;
import com.jalrafen.android.feedv2.components.heroes.video.models.VideoProps;
import com.jalrafen.android.feedv2.components.onboard.models.OBEditProfileProps;
import com.jalrafen.android.feedv2.components.onboard.models.OnBoardProps;
import com.jalrafen.android.feedv2.components.product.outofstock.models.ProductOOSProps;
import com.jalrafen.android.feedv2.components.product.pricedrop.models.ProductPriceDropProps;
import com.jalrafen.android.feedv2.components.product.productv2.models.ProductV2Props;
import com.jalrafen.android.feedv2.components.questionsummary.models.QuestionSummaryProps;
import com.jalrafen.android.feedv2.components.separator.models.SeparatorProps;
import com.jalrafen.android.feedv2.components.slider.models.SliderProps;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowProps;
import com.jalrafen.android.feedv2.components.snippet.models.SnippetProps;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitBannerProps;
import com.jalrafen.android.feedv2.components.texts.description.models.DescriptionProps;
import com.jalrafen.android.feedv2.components.texts.questiontext.models.QuestionTextProps;
import com.jalrafen.android.feedv2.components.texts.quote.models.QuoteProps;
import com.jalrafen.android.feedv2.components.texts.title.models.TitleProps;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;

/**
 * Holds no state beyond the log tag and is used only through its static method. Any component type
 * that needs typed props must have a case in the switch below; otherwise it falls to the default
 * branch and receives a plain BaseProps with its JSON ignored.
 */
public class PropsFactory {

    /**
     * Built from the class's simple name, so log lines appear under PropsFactory. Every catch
     * block below logs under this tag with an empty message, so the exception's stack trace is the
     * only detail recorded.
     */
    private static final String TAG = PropsFactory.class.getSimpleName();

    /**
     * The runtime class of the result depends on componentType, so callers must check or cast it
     * to the concrete class to read component-specific fields. The props argument may be null or
     * JsonNull: Gson returns null for those, and each branch then substitutes a default instance.
     * For example, PRODUCT with JsonNull returns a new ProductV2Props rather than null. A null
     * componentType is not handled, because the switch itself throws NullPointerException outside
     * every try block.
     */
    public static BaseProps propsFor(ComponentType componentType, JsonElement props) {

        // Fetched from the GsonHelper singleton on every call rather than cached in a field, so
        // each decode uses whatever genericGson refers to at that moment. Its registered adapters,
        // not this class, decide how JSON keys and nested objects map onto the props fields.
        Gson gson = GsonHelper.getInstance().genericGson;

        // Each case returns from inside its own try or catch, so no case falls through into the
        // next. Cases that share a block are stacked labels, and they produce the same class
        // whichever label matched.
        switch (componentType) {
            // Every branch follows this pattern: decode into the target class, return a new
            // instance if Gson yields null, and on any exception log it and return a new instance.
            // For example, props of {} decodes to a non-null ComponentCardProps with no fields
            // taken from JSON, while a shape Gson cannot bind to the class throws and takes the
            // catch path.
            case COMPONENT_CARD:
                try {
                    ComponentCardProps componentCardProps = gson.fromJson(props, ComponentCardProps.class);
                    if (componentCardProps == null) {
                        return new ComponentCardProps();
                    }
                    return componentCardProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    // A new object is built for each failure rather than reusing a shared default,
                    // so a caller can mutate the returned props without affecting any other
                    // component.
                    return new ComponentCardProps();
                }

            // Carousel cards decode into their own class, separate from COMPONENT_CARD. The two
            // types never share a result class, even if their JSON looks alike.
            case CAROUSEL_CARD:
                try {
                    CarouselCardProps carouselCardProps = gson.fromJson(props, CarouselCardProps.class);
                    if (carouselCardProps == null) {
                        return new CarouselCardProps();
                    }
                    return carouselCardProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CarouselCardProps();
                }
            // HEADER_CONTEXT decodes into ContextProps. HEADER_CONTEXT_TIMER has its own branch
            // further down with a different class.
            case HEADER_CONTEXT:
                try {
                    ContextProps contextProps = gson.fromJson(props, ContextProps.class);
                    if (contextProps == null) {
                        return new ContextProps();
                    }
                    return contextProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ContextProps();
                }
            // A single image decodes into SingleImageProps. IMAGE_2 and IMAGE_3 have separate
            // branches and classes below.
            case IMAGE_SINGLE:
                try {
                    SingleImageProps singleImageProps = gson.fromJson(props, SingleImageProps.class);
                    if (singleImageProps == null) {
                        return new SingleImageProps();
                    }
                    return singleImageProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SingleImageProps();
                }
            // All four title variants fall through to one block, so each yields TitleProps. The
            // variant itself is not recorded in the returned object, so a caller that needs the
            // alignment or background choice has to keep componentType alongside the props.
            case TITLE_TEXT_TRANSPARENT_BG:
            case TITLE_TEXT_CENTER:
            case TITLE_TEXT_LEFT:
            case TITLE_TEXT:
                try {
                    TitleProps textTitleProps = gson.fromJson(props, TitleProps.class);
                    if (textTitleProps == null) {
                        return new TitleProps();
                    }
                    return textTitleProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new TitleProps();
                }
            // Quote text has its own model, separate from the title and description text types.
            case QUOTE_TEXT:
                try {
                    QuoteProps quoteTextProps = gson.fromJson(props, QuoteProps.class);
                    if (quoteTextProps == null) {
                        return new QuoteProps();
                    }
                    return quoteTextProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new QuoteProps();
                }
            // The like/share footer is one of several footer types; each footer type maps to its
            // own props class in this switch.
            case FOOTER_LIKE_SHARE:
                try {
                    FooterLSProps footerLSProps = gson.fromJson(props, FooterLSProps.class);
                    if (footerLSProps == null) {
                        return new FooterLSProps();
                    }
                    return footerLSProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FooterLSProps();
                }
            // The view/like feedback row decodes into FeedbackVLProps. The other feedback types
            // (comment, action like/comment and followers) each have their own branch and class.
            case FEEDBACK_VIEW_LIKE:
                try {
                    FeedbackVLProps feedbackVLProps = gson.fromJson(props, FeedbackVLProps.class);
                    if (feedbackVLProps == null) {
                        return new FeedbackVLProps();
                    }
                    return feedbackVLProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FeedbackVLProps();
                }
            // The big and normal product racks share ProductRackProps, so any size difference is
            // not visible in the decoded object.
            case PRODUCT_RACK_BIG:
            case PRODUCT_RACK:
                try {
                    ProductRackProps productRackProps = gson.fromJson(props, ProductRackProps.class);
                    if (productRackProps == null) {
                        return new ProductRackProps();
                    }
                    return productRackProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ProductRackProps();
                }
            // Both captioned image types map to CaptionedImageProps, and the centred variant is
            // distinguishable only by componentType.
            case CAPTIONED_IMAGE:
            case CAPTIONED_IMAGE_CENTER:
                try {
                    CaptionedImageProps captionedImageProps = gson.fromJson(props, CaptionedImageProps.class);
                    if (captionedImageProps == null) {
                        return new CaptionedImageProps();
                    }
                    return captionedImageProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CaptionedImageProps();
                }

            // The top, middle and bottom custom content positions all decode into
            // CustomContentProps. The position is not stored in the result by this code.
            case ONBOARD_CUSTOM_CONTENT_TOP:
            case ONBOARD_CUSTOM_CONTENT:
            case ONBOARD_CUSTOM_CONTENT_BOTTOM:
                try {
                    CustomContentProps customContentProps = gson.fromJson(props, CustomContentProps.class);
                    if (customContentProps == null) {
                        return new CustomContentProps();
                    }
                    return customContentProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CustomContentProps();
                }

            // Creator titles use their own class rather than TitleProps, so a creator title JSON
            // is never bound to the title model.
            case CREATOR_TITLE:
                try {
                    CreatorTitleProps model = gson.fromJson(props, CreatorTitleProps.class);
                    if (model == null) {
                        return new CreatorTitleProps();
                    }
                    return model;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CreatorTitleProps();
                }
            // Out-of-stock products decode into ProductOOSProps, a class separate from the
            // price-drop and PRODUCT branches, even though all three describe products.
            case PRODUCT_OUT_OF_STOCK:
                try {
                    ProductOOSProps productOOSProps = gson.fromJson(props, ProductOOSProps.class);
                    if (productOOSProps == null) {
                        return new ProductOOSProps();
                    }
                    return productOOSProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ProductOOSProps();
                }
            // Price-drop products decode into ProductPriceDropProps. Without this case they would
            // fall to the default branch and lose their JSON entirely.
            case PRODUCT_PRICE_DROP:
                try {
                    ProductPriceDropProps productPriceDropProps = gson.fromJson(props, ProductPriceDropProps.class);
                    if (productPriceDropProps == null) {
                        return new ProductPriceDropProps();
                    }
                    return productPriceDropProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ProductPriceDropProps();
                }
            // Video props are decoded like any other hero type. No check is made here on whether
            // the decoded object carries anything playable.
            case VIDEO:
                try {
                    VideoProps videoProps = gson.fromJson(props, VideoProps.class);
                    if (videoProps == null) {
                        return new VideoProps();
                    }
                    return videoProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new VideoProps();
                }
            // Single products use SingleProductProps, distinct from ProductV2Props used by the
            // PRODUCT case.
            case PRODUCT_SINGLE:
                try {
                    SingleProductProps singleProductProps = gson.fromJson(props, SingleProductProps.class);
                    if (singleProductProps == null) {
                        return new SingleProductProps();
                    }
                    return singleProductProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SingleProductProps();
                }
            // Unlike every other branch, a successful decode is also checked for content: a null
            // images field discards the whole decoded object, including any other fields it
            // parsed. A missing images key and an explicit "images": null both lead to a new
            // MosaicProps. An images value that is present but empty is kept, because only null is
            // tested.
            case MOSAIC:
                try {
                    MosaicProps mosaicProps = gson.fromJson(props, MosaicProps.class);
                    if (mosaicProps == null) {
                        return new MosaicProps();
                    } else if (mosaicProps.images == null) {
                        // Without images, fall back to empty props
                        return new MosaicProps();
                    }
                    // Reached only when both the decoded object and its images field are non-null.
                    return mosaicProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new MosaicProps();
                }
            // A banner decodes into BannerProps. SPLIT_BANNER and CAROUSEL_BANNER are separate
            // types with their own classes.
            case BANNER:
                try {
                    BannerProps bannerProps = gson.fromJson(props, BannerProps.class);
                    if (bannerProps == null) {
                        return new BannerProps();
                    }
                    return bannerProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new BannerProps();
                }
            // DIY racks decode into DiyRackProps, a class separate from the product rack types
            // above.
            case DIY_RACK:
                try {
                    DiyRackProps diyRackProps = gson.fromJson(props, DiyRackProps.class);
                    if (diyRackProps == null) {
                        return new DiyRackProps();
                    }
                    return diyRackProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new DiyRackProps();
                }
            // Store brand heroes use StoreBrandProps, which is separate from the BRAND_PROFILE
            // branch near the end.
            case STORE_BRAND:
                try {
                    StoreBrandProps storeBrandProps = gson.fromJson(props, StoreBrandProps.class);
                    if (storeBrandProps == null) {
                        return new StoreBrandProps();
                    }
                    return storeBrandProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new StoreBrandProps();
                }
            // Snippets follow the same decode-or-default pattern with no extra validation.
            case SNIPPET:
                try {
                    SnippetProps snippetProps = gson.fromJson(props, SnippetProps.class);
                    if (snippetProps == null) {
                        return new SnippetProps();
                    }
                    return snippetProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SnippetProps();
                }
            // A split banner gets its own class rather than reusing BannerProps.
            case SPLIT_BANNER:
                try {
                    SplitBannerProps splitBannerProps = gson.fromJson(props, SplitBannerProps.class);
                    if (splitBannerProps == null) {
                        return new SplitBannerProps();
                    }
                    return splitBannerProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SplitBannerProps();
                }
            // Carousel banners decode into CarouselBannerProps, distinct from both BANNER and
            // CAROUSEL_CARD.
            case CAROUSEL_BANNER:
                try {
                    CarouselBannerProps carouselBannerProps = gson.fromJson(props, CarouselBannerProps.class);
                    if (carouselBannerProps == null) {
                        return new CarouselBannerProps();
                    }
                    return carouselBannerProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CarouselBannerProps();
                }
            // The two-image hero decodes into Image2Props. The number of images in the JSON is not
            // checked here.
            case IMAGE_2:
                try {
                    Image2Props image2Props = gson.fromJson(props, Image2Props.class);
                    if (image2Props == null) {
                        return new Image2Props();
                    }
                    return image2Props;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new Image2Props();
                }
            // The three-image hero has its own class, and as with IMAGE_2, no image count is
            // enforced at this point.
            case IMAGE_3:
                try {
                    Image3Props image3Props = gson.fromJson(props, Image3Props.class);
                    if (image3Props == null) {
                        return new Image3Props();
                    }
                    return image3Props;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new Image3Props();
                }
            // Image carousels decode into ImageCarouselProps. An empty or missing image list still
            // returns the decoded object, unlike MOSAIC.
            case IMAGE_CAROUSEL:
                try {
                    ImageCarouselProps imageCarouselProps = gson.fromJson(props, ImageCarouselProps.class);
                    if (imageCarouselProps == null) {
                        return new ImageCarouselProps();
                    }
                    return imageCarouselProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ImageCarouselProps();
                }
            // Four onboarding types share OnBoardProps. ONBOARD_CUSTOM_CONTENT*,
            // ONBOARD_CUSTOM_FOOTER and ONBOARD_EDIT_PROFILE are routed to other classes, so not
            // every onboarding type yields OnBoardProps.
            case ONBOARD:
            case ONBOARD_CUSTOM_INFO:
            case ONBOARD_CARD:
            case ONBOARD_CARD_SINGLE:
                try {
                    OnBoardProps onBoardProps = gson.fromJson(props, OnBoardProps.class);
                    if (onBoardProps == null) {
                        return new OnBoardProps();
                    }
                    return onBoardProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new OnBoardProps();
                }
            // The onboarding custom footer decodes into CustomFooterProps, which is imported from
            // the heroes package rather than the onboard one.
            case ONBOARD_CUSTOM_FOOTER:
                try {
                    CustomFooterProps customFooterProps = gson.fromJson(props, CustomFooterProps.class);
                    if (customFooterProps == null) {
                        return new CustomFooterProps();
                    }
                    return customFooterProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CustomFooterProps();
                }
            // The plain, centred and left description variants all yield DescriptionProps. As with
            // the title types, the alignment is carried only by componentType.
            case DESCRIPTION_TEXT:
            case DESCRIPTION_TEXT_CENTER:
            case DESCRIPTION_TEXT_LEFT:
                try {
                    DescriptionProps descriptionProps = gson.fromJson(props, DescriptionProps.class);
                    if (descriptionProps == null) {
                        return new DescriptionProps();
                    }
                    return descriptionProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new DescriptionProps();
                }

            // Edit-profile onboarding uses OBEditProfileProps, which lives in the onboard models
            // package next to OnBoardProps but is a separate class.
            case ONBOARD_EDIT_PROFILE:
                try {
                    OBEditProfileProps onBoardEditProfileProps = gson.fromJson(props, OBEditProfileProps.class);
                    if (onBoardEditProfileProps == null) {
                        return new OBEditProfileProps();
                    }
                    return onBoardEditProfileProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new OBEditProfileProps();
                }

            // The links footer decodes into FooterLinksProps.
            case FOOTER_LINKS:
                try {
                    FooterLinksProps footerLinksProps = gson.fromJson(props, FooterLinksProps.class);
                    if (footerLinksProps == null) {
                        return new FooterLinksProps();
                    }
                    return footerLinksProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FooterLinksProps();
                }

            // Only the personalized topics rack type is mapped to TopicRackProps.
            case PERSONALIZED_TOPICS_RACK:
                try {
                    TopicRackProps topicRackProps = gson.fromJson(props, TopicRackProps.class);
                    if (topicRackProps == null) {
                        return new TopicRackProps();
                    }
                    return topicRackProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new TopicRackProps();
                }
            // The follow/answer/share footer uses FooterFASProps.
            case FOOTER_FOLLOW_ANSWER_SHARE:
                try {
                    FooterFASProps footerFASProps = gson.fromJson(props, FooterFASProps.class);
                    if (footerFASProps == null) {
                        return new FooterFASProps();
                    }
                    return footerFASProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FooterFASProps();
                }

            // The like/comment action feedback decodes into FeedbackActionLCProps, and that class
            // is what the caller receives.
            case FEEDBACK_ACTION_LIKE_COMMENT:
                try {
                    FeedbackActionLCProps footerFASProps = gson.fromJson(props, FeedbackActionLCProps.class);
                    if (footerFASProps == null) {
                        return new FeedbackActionLCProps();
                    }
                    return footerFASProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FeedbackActionLCProps();
                }
            // The unvoted product poll decodes into PollProductProps. PRODUCT_POLL_VOTED below
            // repeats this block with the same class, so voted and unvoted polls are told apart
            // only by componentType.
            case PRODUCT_POLL:
                try {
                    PollProductProps pollPropsv1 = gson.fromJson(props, PollProductProps.class);
                    if (pollPropsv1 == null) {
                        return new PollProductProps();
                    }
                    return pollPropsv1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollProductProps();
                }
            // The poll header decodes into its own class, separate from the three poll body
            // classes.
            case HEADER_POLL:
                try {
                    PollHeaderProps pollHeaderProps = gson.fromJson(props, PollHeaderProps.class);
                    if (pollHeaderProps == null) {
                        return new PollHeaderProps();
                    }
                    return pollHeaderProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollHeaderProps();
                }

            // The PRODUCT type maps to ProductV2Props, not to any of the other product classes
            // imported above.
            case PRODUCT:
                try {
                    ProductV2Props productProps = gson.fromJson(props, ProductV2Props.class);
                    if (productProps == null) {
                        return new ProductV2Props();
                    }
                    return productProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ProductV2Props();
                }

            // Identical to the PRODUCT_POLL branch, returning PollProductProps. Whether the poll
            // was voted is not reflected in the result's class.
            case PRODUCT_POLL_VOTED:
                try {
                    PollProductProps pollPropsv1 = gson.fromJson(props, PollProductProps.class);
                    if (pollPropsv1 == null) {
                        return new PollProductProps();
                    }
                    return pollPropsv1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollProductProps();
                }

            // The comment/share footer decodes into FooterCSProps.
            case FOOTER_COMMENT_SHARE:
                try {
                    FooterCSProps footerCSProps = gson.fromJson(props, FooterCSProps.class);
                    if (footerCSProps == null) {
                        return new FooterCSProps();
                    }
                    return footerCSProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FooterCSProps();
                }

            // Comment feedback decodes into FeedbackCProps.
            case FEEDBACK_COMMENT:
                try {
                    FeedbackCProps feedbackCProps = gson.fromJson(props, FeedbackCProps.class);
                    if (feedbackCProps == null) {
                        return new FeedbackCProps();
                    }
                    return feedbackCProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FeedbackCProps();
                }

            // Text polls decode into PollTextProps. TEXT_POLL_VOTED below produces the same class
            // through a duplicate block.
            case TEXT_POLL:
                try {
                    PollTextProps pollTextPropsV1 = gson.fromJson(props, PollTextProps.class);
                    if (pollTextPropsV1 == null) {
                        return new PollTextProps();
                    }
                    return pollTextPropsV1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollTextProps();
                }

            // Same decoding as TEXT_POLL: the voted state is carried by componentType, not by a
            // different model class.
            case TEXT_POLL_VOTED:
                try {
                    PollTextProps pollTextPropsV1 = gson.fromJson(props, PollTextProps.class);
                    if (pollTextPropsV1 == null) {
                        return new PollTextProps();
                    }
                    return pollTextPropsV1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollTextProps();
                }

            // Image polls decode into PollImageProps, the third of the poll classes that share the
            // commonmodels package.
            case IMAGE_POLL:
                try {
                    PollImageProps pollImagePropsv1 = gson.fromJson(props, PollImageProps.class);
                    if (pollImagePropsv1 == null) {
                        return new PollImageProps();
                    }
                    return pollImagePropsv1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollImageProps();
                }

            // Mirrors IMAGE_POLL exactly, so voted and unvoted image polls both yield
            // PollImageProps.
            case IMAGE_POLL_VOTED:
                try {
                    PollImageProps pollImagePropsv1 = gson.fromJson(props, PollImageProps.class);
                    if (pollImagePropsv1 == null) {
                        return new PollImageProps();
                    }
                    return pollImagePropsv1;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new PollImageProps();
                }
            // The timed context header has a class distinct from ContextProps used by
            // HEADER_CONTEXT.
            case HEADER_CONTEXT_TIMER:
                try {
                    ContextTimerProps contextTimerProps = gson.fromJson(props, ContextTimerProps.class);
                    if (contextTimerProps == null) {
                        return new ContextTimerProps();
                    }
                    return contextTimerProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new ContextTimerProps();
                }

            // Question text decodes into QuestionTextProps. It is not a title or description
            // variant.
            case QUESTION_TEXT:
                try {
                    QuestionTextProps questionTextProps = gson.fromJson(props, QuestionTextProps.class);
                    if (questionTextProps == null) {
                        return new QuestionTextProps();
                    }
                    return questionTextProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new QuestionTextProps();
                }
            // Question summaries decode into QuestionSummaryProps.
            case QUESTION_SUMMARY:
                try {
                    QuestionSummaryProps questionSummaryProps = gson.fromJson(props, QuestionSummaryProps.class);
                    if (questionSummaryProps == null) {
                        return new QuestionSummaryProps();
                    }
                    return questionSummaryProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new QuestionSummaryProps();
                }

            // Answer summaries decode into AnswerSummaryProps. ANSWER_DETAIL below reuses the same
            // class.
            case ANSWER_SUMMARY:
                try {
                    AnswerSummaryProps answerSummaryProps = gson.fromJson(props, AnswerSummaryProps.class);
                    if (answerSummaryProps == null) {
                        return new AnswerSummaryProps();
                    }
                    return answerSummaryProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new AnswerSummaryProps();
                }
            // ANSWER_DETAIL reuses AnswerSummaryProps, so a detail and a summary with the same
            // JSON produce objects of one class, differing only in the componentType the caller
            // holds.
            case ANSWER_DETAIL:
                try {
                    AnswerSummaryProps answerSummaryProps = gson.fromJson(props, AnswerSummaryProps.class);
                    if (answerSummaryProps == null) {
                        return new AnswerSummaryProps();
                    }
                    return answerSummaryProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new AnswerSummaryProps();
                }
            // The followers feedback type decodes into FeedbackFollowersProps.
            case FEEDBACK_FOLLOWERS:
                try {
                    FeedbackFollowersProps feedbackFollowersProps = gson.fromJson(props, FeedbackFollowersProps.class);
                    if (feedbackFollowersProps == null) {
                        return new FeedbackFollowersProps();
                    }
                    return feedbackFollowersProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FeedbackFollowersProps();
                }

            // Slideshows and sliders (next case) are separate types with separate classes.
            case SLIDESHOW:
                try {
                    SlideshowProps slidesProps = gson.fromJson(props, SlideshowProps.class);
                    if (slidesProps == null) {
                        return new SlideshowProps();
                    }
                    return slidesProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SlideshowProps();
                }

            // The slider decodes into SliderProps, not SlideshowProps.
            case SLIDER:
                try {
                    SliderProps slideProps = gson.fromJson(props, SliderProps.class);
                    if (slideProps == null) {
                        return new SliderProps();
                    }
                    return slideProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SliderProps();
                }

            // Even a separator is decoded from JSON, so its props can carry settings, and it still
            // falls back to a default instance on failure.
            case SEPARATOR:
                try {
                    SeparatorProps separatorProps = gson.fromJson(props, SeparatorProps.class);
                    if (separatorProps == null) {
                        return new SeparatorProps();
                    }
                    return separatorProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new SeparatorProps();
                }

            // The share-only footer uses FooterSProps, the last of the five footer classes.
            case FOOTER_SHARE:
                try {
                    FooterSProps footerSProps = gson.fromJson(props, FooterSProps.class);
                    if (footerSProps == null) {
                        return new FooterSProps();
                    }
                    return footerSProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new FooterSProps();
                }

            // Carousel pills decode into CarouselPillProps. The top-navigation carousel below uses
            // a different pill class.
            case CAROUSEL_PILL:
                try {
                    CarouselPillProps carouselPillSProps = gson.fromJson(props, CarouselPillProps.class);
                    if (carouselPillSProps == null) {
                        return new CarouselPillProps();
                    }
                    return carouselPillSProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new CarouselPillProps();
                }

            // TOPNAV_CAROUSEL is mapped to TopNavCarouselPillProps from the TopNavPills package.
            case TOPNAV_CAROUSEL:
                try {
                    TopNavCarouselPillProps topNavCarouselProps = gson.fromJson(props, TopNavCarouselPillProps.class);
                    if (topNavCarouselProps == null) {
                        return new TopNavCarouselPillProps();
                    }
                    return topNavCarouselProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new TopNavCarouselPillProps();
                }
            // Brand profiles decode into BrandProfileProps, separate from STORE_BRAND.
            case BRAND_PROFILE:
                try {
                    BrandProfileProps brandProfileProps = gson.fromJson(props, BrandProfileProps.class);
                    if (brandProfileProps == null) {
                        return new BrandProfileProps();
                    }
                    return brandProfileProps;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return new BrandProfileProps();
                }
            // Any componentType without a case above gets a bare BaseProps. The props element is
            // never read on this path, so its content is dropped with nothing logged, and a caller
            // casting to a specific props class must check the type first.
            default:
                return new BaseProps();

        }
    }
}
