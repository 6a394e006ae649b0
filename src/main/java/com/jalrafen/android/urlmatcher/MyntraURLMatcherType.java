/*
 * Lists the kinds of url the matcher tells apart, as bare constants with no fields or methods, so
 * each one carries only its name and its position. Positions follow declaration order, so
 * inserting or moving a constant shifts the ordinal of every constant after it and changes the
 * order of values().
 */
package com.jalrafen.android.urlmatcher;

/**
 * URL types enum that maps supported urls
 */
public enum MyntraURLMatcherType {
    /**
     * Declared first, so its ordinal is 0.
     */
    MyntraURLMatcherTypeNone,
    MyntraURLMatcherTypeHome,
    MyntraURLMatcherTypeLogin,
    MyntraURLMatcherTypeSignup,
    MyntraURLMatcherTypeSearch,
    MyntraURLMatcherTypeSizeChart,
    MyntraURLMatcherTypeBag,
    MyntraURLMatcherTypeGeekStats,
    MyntraURLMatcherTypeGiftCard,
    MyntraURLMatcherTypeMyntraCredit,
    MyntraURLMatcherTypeWishlist,
    MyntraURLMatcherTypeOrders,
    MyntraURLMatcherTypeCashback,
    MyntraURLMatcherTypeCoupons,
    MyntraURLMatcherTypeNotifications,
    MyntraURLMatcherTypeLookGood,
    MyntraURLMatcherTypeRecentlyViewed,
    MyntraURLMatcherTypeCollectionPublicProfileId,
    MyntraURLMatcherTypeCollectionDetail,
    MyntraURLMatcherTypeCollectionCreate,
    MyntraURLMatcherTypeCollectionUidx,
    MyntraURLMatcherTypeReferNEarn,
    MyntraURLMatcherTypeReactApp,
    /**
     * Spelled with "Url" rather than "URL", as is MyntraUrlMatcherTypeCollectionList; valueOf is
     * case-sensitive, so a lookup by name must use this exact spelling.
     */
    MyntraUrlMatcherTypeFeedCardShare,
    MyntraURLMatcherTypeFilteredFeed,
    MyntraUrlMatcherTypeCollectionList,
    MyntraURLMatcherTypeRecommendations,
    MyntraURLMatcherTypeSearchInitiator,
    MyntraURLMatcherTypeMore,
    MyntraURLMatcherTypeImage,
    MyntraURLMatcherTypeSearchStyle,
    MyntraURLMatcherTypeAdmissionAssign,
    MyntraURLMatcherTypeFullScreenPDP,
    MyntraURLMatcherTypeNativeSizeChart,
    MyntraURLMatcherTypePhonePePayment,
    MyntraURLMatcherTypePhonePeProfile,
    MyntraURLMatcherTypeBarcodeScanner,
    MyntraURLMatcherTypeQrcodeScanner,
    MyntraURLMatcherTypeUserLikes,
    MyntraURLMatcherTypeShots,
    MyntraURLMatcherTypeSettings,
    MyntraURLMatcherTypeSlotChange,
    /**
     * Named without "Type", which a valueOf lookup by name must match exactly.
     */
    MyntraURLMatcherYoutube,
    MyntraURLMatcherTypeUPIPayment,
    MyntraURLMatcherTypePDP,
    MyntraURLMatcherTypeCML,
    MyntraURLMatcherTypeShop,
    MyntraURLMatcherTypeStudio,
    MyntraURLMatcherTypeAIStylist,
    MyntraURLMatcherTypeHelpshiftMyOrder,
}
