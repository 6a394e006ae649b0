/*
 * Turns JSON replies into model objects through one shared Gson with custom deserializers for
 * eight model types, reached through the lazily created singleton. Most methods are thin fromJson
 * wrappers that let Gson's exceptions reach the caller. parseMetaInfo and parseProductSkuResponse
 * return null on failure instead, and parseWishListSummary absorbs only a ClassCastException.
 * saveTokensFromMeta copies tokens from a reply's "meta" object into TokenManager and persists
 * them. parseWishListSummary calls it before parsing, so refreshing the wishlist summary also
 * refreshes the stored tokens.
 */
package com.jalrafen.retail.sdk.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrafen.android.commons.utils.logging.GenericLogger;
import com.jalrafen.android.commons.utils.logging.IMYNLogger;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.LikeSummary;
import com.jalrafen.retail.sdk.model.MetaInfo;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.ProductSkuResponse;
import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.model.SizeChart;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.WishListResult;
import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.collections.CollectionGists;
import com.jalrafen.retail.sdk.model.deserializers.CollectionGistDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.ColorsDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.FiltersDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.ProductsGistDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.StyleImageDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.StyleOptionsDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.UserDeserializer;
import com.jalrafen.retail.sdk.model.deserializers.WishlistSummaryDeserializer;
import com.jalrafen.retail.sdk.model.nav.NavItem;
import com.jalrafen.retail.sdk.model.notificationcenter.Notifications;
import com.jalrafen.retail.sdk.model.pdp.Colors;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.pdp.SkuAvailabilityDetailMap;
import com.jalrafen.retail.sdk.model.pdp.StyleImages;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;
import com.jalrafen.retail.sdk.model.search.Offer;
import com.jalrafen.retail.sdk.model.search.SearchSuggestion;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.topnav.Category;
import com.jalrafen.retail.sdk.service.user.TokenManager;

import java.util.List;

/**
 * Utility class for parsing responses
 */
public class ResponseTranslator {

    private static ResponseTranslator sharedInstance;

    /**
     * gson, which carries the custom deserializers, backs every parse and toJson in this class.
     */
    private Gson plainGsonInstance, gson;

    public ResponseTranslator() {
        if (plainGsonInstance == null) {
            plainGsonInstance = new GsonBuilder().create();
        }

        if (gson == null) {
            // Each registered adapter replaces Gson's reflective mapping for exactly that class,
            // including where the class appears nested inside another parsed model.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Colors.class, new ColorsDeserializer())
                    .registerTypeAdapter(StyleImages.class, new StyleImageDeserializer())
                    .registerTypeAdapter(User.class, new UserDeserializer())
                    .registerTypeAdapter(StyleOptions .class, new StyleOptionsDeserializer())
                    .registerTypeAdapter(WishListSummary.class, new WishlistSummaryDeserializer())
                    .registerTypeAdapter(ProductGists.class, new ProductsGistDeserializer())
                    .registerTypeAdapter(CollectionGists.class, new CollectionGistDeserializer())
                    .registerTypeAdapter(Filters.class, new FiltersDeserializer())
                    .create();
        }
    }

    /**
     * synchronized ensures the instance is created once even when several threads ask at the same
     * time. getSharedInstance returns this same object.
     */
    public static synchronized ResponseTranslator getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ResponseTranslator();
        }
        return sharedInstance;
    }

    public static ResponseTranslator getSharedInstance() {
        return getInstance();
    }

    /**
     * Returns the reply's "meta" object as MetaInfo, or null in three cases. The input may be
     * null, it may have no "meta" member (Gson maps a null element to null), or "meta" may not be
     * an object or may fail to parse.
     */
    public final MetaInfo parseMetaInfo(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MetaInfo metaInfo = null;

        try {
            metaInfo = gson.fromJson(jsonObject.getAsJsonObject("meta"), MetaInfo.class);
        } catch (Exception e) {
            try {
                IMYNLogger logger = LoggerFactory.getLogger();
                jsonObject.getAsString();
                logger.getClass();
            } catch (Exception ignored) {
            }
            ((GenericLogger) LoggerFactory.getLogger()).getClass();
            try {
                e.getMessage();
            } catch (Exception ignored) {
            }
        }
        return metaInfo;
    }

    /**
     * A reply without "meta" makes metaInfo null, so the first getter throws and the catch skips
     * the whole update, saveTokens included. When meta is present, saveTokens runs even if neither
     * field was set.
     */
    public final void saveTokensFromMeta(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            MetaInfo metaInfo = gson.fromJson(jsonObject.getAsJsonObject("meta"), MetaInfo.class);
            TokenManager tokenManager = TokenManager.getInstance();
            if (!TextUtils.isEmpty(metaInfo.getToken())) {
                tokenManager.setXsrf(metaInfo.getToken());
            }

            if (!TextUtils.isEmpty(metaInfo.getXsrfToken())) {
                tokenManager.setXid(metaInfo.getXsrfToken());
            }
            tokenManager.saveTokens();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike parseProductDetail, a parse failure yields null instead of an exception, so callers
     * have to check the result.
     */
    public final ProductSkuResponse parseProductSkuResponse(JsonObject jsonObject) {
        ProductSkuResponse productSkuResponse = null;
        try {
            productSkuResponse = gson.fromJson(jsonObject, ProductSkuResponse.class);
        } catch (Exception e) {
            ((GenericLogger) LoggerFactory.getLogger()).getClass();
            try {
                e.getMessage();
            } catch (Exception ignored) {
            }
        }

        return productSkuResponse;
    }

    public final ProductDetail parseProductDetail(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, ProductDetail.class);
    }

    /**
     * Gson returns null for a null string and throws JsonSyntaxException for malformed text.
     */
    public final <T> T fromJsonString(String json, Class<T> classOf) {
        return gson.fromJson(json, classOf);
    }

    public final <T> T fromJsonElement(JsonElement json, Class<T> classOf) {
        return gson.fromJson(json, classOf);
    }

    /**
     * Both fromJson overloads only forward to fromJsonString or fromJsonElement. Java picks the
     * overload by the static type of the first argument, so a JsonObject reaches the element form.
     */
    public final <T> T fromJson(String json, Class<T> classOf) {
        return fromJsonString(json, classOf);
    }

    public final <T> T fromJson(JsonElement json, Class<T> classOf) {
        return fromJsonElement(json, classOf);
    }

    /**
     * Null input gives null. Tokens in "meta" are saved before the body is parsed, so they are
     * stored even when parsing then fails. Only a ClassCastException becomes a null result; other
     * parse errors propagate.
     */
    public final WishListSummary parseWishListSummary(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        WishListSummary wishListSummary = null;
        try {
            saveTokensFromMeta(jsonObject);
            // getAsJsonObject() returns the object itself, so the whole reply, meta included,
            // reaches the registered WishlistSummaryDeserializer.
            wishListSummary = gson.fromJson(jsonObject.getAsJsonObject(), WishListSummary.class);
        } catch (ClassCastException e) {
            String.valueOf(jsonObject);
        }

        return wishListSummary;
    }

    public final String toJson(final Object object) {
        return gson.toJson(object);
    }

    public final ProfilePictureUploadResponse parseProfilePictureUploadResponse(JsonObject object) {
        return gson.fromJson(object,ProfilePictureUploadResponse.class );
    }

    public final SkuAvailabilityDetailMap parseSkuAvailabilityDetailMap(JsonElement object) {
        return gson.fromJson(object,SkuAvailabilityDetailMap.class );
    }

    public final User parseUser(JsonObject jsonObject) {
        return jsonObject == null ? null : gson.fromJson(jsonObject, User.class);
    }

    public final SearchResult translateSearchResult(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, SearchResult.class);
    }

    /**
     * The suggestions are the "data" list of the reply.
     */
    public final List<SearchSuggestion> translateSearchSuggestions(JsonObject jsonObject) {
        // The anonymous TypeToken subclass keeps the List element type at runtime, so each entry
        // becomes a SearchSuggestion rather than a generic map. A reply without "data" yields
        // null.
        return gson.fromJson(jsonObject.get("data"), new TypeToken<List<SearchSuggestion>>() {
        }.getType());
    }

    /**
     * The categories are the "data" list of the reply (or of the bundled searchCategories.json).
     */
    public final List<Category> translateSearchCategories(JsonObject jsonObject) {
        // Uses the same TypeToken approach as translateSearchSuggestions, with Category entries.
        return gson.fromJson(jsonObject.get("data"), new TypeToken<List<Category>>() {
        }.getType());
    }

    public final Offer translateSearchOfferCoupon(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, Offer.class);
    }

    public final LikeSummary translateLikeSummaryData(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, LikeSummary.class);
    }

    public final LikeCount translateLikeCountData(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, LikeCount.class);
    }

    public final CollectionDetail toCollectionDetail(JsonObject jsonObject) {
        return jsonObject == null ? null : gson.fromJson(jsonObject, CollectionDetail.class);
    }

    public final NavItem translateNav(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, NavItem.class);
    }

    public final Notifications translateNotifications(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, Notifications.class);
    }

    public final ShortUrlModel translateSearchShortUrl(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, ShortUrlModel.class);
    }

    public final SizeChart translateSizeChartData(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, SizeChart.class);
    }

    public final WishListResult translateWishListDetail(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, WishListResult.class);
    }

    public final Image parseImage(JsonObject jsonObject) {
        // Like parseUser and toCollectionDetail, a null object maps to null without calling Gson.
        return jsonObject == null ? null : gson.fromJson(jsonObject, Image.class);
    }
}
