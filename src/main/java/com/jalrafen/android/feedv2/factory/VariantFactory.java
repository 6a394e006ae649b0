/*
 * Resolves a component's display type from its base type and its props variant, returning a more
 * specific ComponentType where a variant has one. A null variant is first set to DEFAULT on the
 * props, and DEFAULT returns the base type before any lookup. Nested switches handle each base
 * type; an unmatched variant breaks out to the final return, which yields the component's own
 * type.
 */
package com.jalrafen.android.feedv2.factory;

import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Variant;

public class VariantFactory {

    public static ComponentType getTypeFor(Component component) {
        // Writes DEFAULT back into the props, so after one call later readers no longer see a null
        // variant there; component and its props must be non-null.
        if (component.props.variant == null) { component.props.variant = Variant.DEFAULT; }

        Variant variant = component.props.variant;

        // With DEFAULT the base type comes back at once; for example, ONBOARD with DEFAULT stays
        // ONBOARD.
        if (variant == Variant.DEFAULT) {
            return component.type;
        }

        switch (component.type) {
            // CENTER, TRANSPARENT and LEFT pick the specific title types; BOTTOM has no case and
            // breaks out, also ending with TITLE_TEXT.
            case TITLE_TEXT:
                switch (variant) {
                    case CENTER:
                        return ComponentType.TITLE_TEXT_CENTER;
                    case TRANSPARENT:
                        return ComponentType.TITLE_TEXT_TRANSPARENT_BG;
                    case LEFT:
                        return ComponentType.TITLE_TEXT_LEFT;

                    case DEFAULT:
                    case SINGLE:
                    case SMALL:
                    case BIG:
                    case TOP:
                        return component.type;
                }
                break;

            // There is no transparent description type: TRANSPARENT and BOTTOM break out and keep
            // DESCRIPTION_TEXT.
            case DESCRIPTION_TEXT:
                switch (variant) {
                    case CENTER:
                        return ComponentType.DESCRIPTION_TEXT_CENTER;
                    case LEFT:
                        return ComponentType.DESCRIPTION_TEXT_LEFT;

                    case DEFAULT:
                    case SINGLE:
                    case SMALL:
                    case BIG:
                    case TOP:
                        return component.type;
                }
                break;

            // SINGLE gives ONBOARD_CARD_SINGLE and both BIG and SMALL give ONBOARD_CARD, while
            // CENTER, LEFT, TOP, TRANSPARENT and BOTTOM keep ONBOARD.
            case ONBOARD:
                switch (variant) {
                    case DEFAULT:
                        return ComponentType.UNKNOWN;
                    case CENTER:
                    case LEFT:
                    case TOP:
                        return component.type;
                    case SINGLE:
                        return ComponentType.ONBOARD_CARD_SINGLE;
                    case BIG:
                    case SMALL:
                        return ComponentType.ONBOARD_CARD;
                }
                break;

            // Only CENTER changes the type; TRANSPARENT breaks out and keeps CAPTIONED_IMAGE.
            case CAPTIONED_IMAGE:
                switch (variant) {
                    case CENTER:
                        return ComponentType.CAPTIONED_IMAGE_CENTER;
                    case DEFAULT:
                    case SINGLE:
                    case SMALL:
                    case BIG:
                    case TOP:
                    case BOTTOM:
                    case LEFT:
                        return component.type;
                }
                break;

            case ONBOARD_CUSTOM_CONTENT:
                switch (variant) {
                    case BOTTOM:
                        return ComponentType.ONBOARD_CUSTOM_CONTENT_BOTTOM;
                    case TOP:
                        return ComponentType.ONBOARD_CUSTOM_CONTENT_TOP;
                    case CENTER:
                    case LEFT:
                    case DEFAULT:
                    case SINGLE:
                    case SMALL:
                    case BIG:
                        return component.type;
                }
                break;

            // For example, MOSAIC, VIDEO or HEADER_CONTEXT with variant BIG all become
            // PRODUCT_RACK_BIG, so BinderFactory binds them with BigProductRackBinder.
            case HEADER_POLL:
            case MOSAIC:
            case STORE_BRAND:
            case SPLIT_BANNER:
            case SPLIT_BANNER_FOOTER:
            case FOOTER_LIKE_SHARE:
            case FEEDBACK_VIEW_LIKE_COMMENT:
            case FOOTER_LIKE_COMMENT_SHARE:
            case IMAGE_SINGLE:
            case FOOTER_LIKE_FOLLOW_SHARE:
            case FOOTER_COMMENT_SHARE_MORE:
            case CREATOR_TITLE:
            case CARD:
            case COMPONENT_CARD:

            case PRODUCT_POLL:
            case IMAGE_POLL:
            case TEXT_POLL:
            case PRODUCT_POLL_VOTED:
            case IMAGE_POLL_VOTED:
            case TEXT_POLL_VOTED:
            case PERSONALIZED_TOPICS_RACK:
            case ONBOARD_CUSTOM_INFO:
            case FOOTER_LINKS:
            case HEADER_CONTEXT:
            case ONBOARD_CUSTOM_FOOTER:

            case BANNER:
            case PRODUCT_OUT_OF_STOCK:
            case PRODUCT_PRICE_DROP:
            case PRODUCT_SINGLE:
            case DIY_RACK:
            case SNIPPET:
            case PRODUCT:
            case IMAGE_2:
            case IMAGE_3:
            case VIDEO:
            case IMAGE_CAROUSEL:
            case QUESTION_TEXT:
            case ANSWER_SUMMARY:
            case ANSWER_DETAIL:
            case FEEDBACK_COMMENT:
            case FOOTER_COMMENT_SHARE:
            case QUOTE_TEXT:
            case FEEDBACK_VIEW_LIKE:
            case PRODUCT_RACK:
            case HEADER_CONTEXT_TIMER:
                // The BIG variant maps to the big product rack; every other variant keeps the component's own type
                switch (variant) {
                    case BIG:
                        return ComponentType.PRODUCT_RACK_BIG;

                    case TOP:
                    case LEFT:
                    case SINGLE:
                    case SMALL:
                    case DEFAULT:
                        return component.type;
                }
                // CENTER, BOTTOM and TRANSPARENT have no inner case and reach the final return
                // through this break.
                break;

            // These types come back unchanged for every variant.
            case SLIDESHOW:
            case ONBOARD_EDIT_PROFILE:
            case CAROUSEL_CARD:
            case FOOTER_SHARE:
            case CAROUSEL_PILL:
            case TOPNAV_CAROUSEL:
            case UNKNOWN:
                return component.type;
        }

        // Both branches yield component.type, so any unmatched base type or variant ends with the
        // component's own type.
        return component.type != ComponentType.UNKNOWN ? component.type : ComponentType.UNKNOWN;
    }
}
