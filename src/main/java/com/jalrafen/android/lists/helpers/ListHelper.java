package com.jalrafen.android.lists.helpers;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ListService;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps list and collection calls and keeps shared static caches; creating a new instance replaces
 * CACHED_LISTS.
 */
public class ListHelper {

    private ListService listService;

    UserProfileService userProfileService;

    public static Map CACHED_LISTS;
    public static boolean LIST_RE_RENDER;
    public static CollectionGistList COLLECTION_SUMMARY;

    public ListHelper() {
        listService = new ListService();
        CACHED_LISTS = new HashMap<>();

        userProfileService = new UserProfileService();
    }

    /**
     * A first page fetched for "me" is also kept in COLLECTION_SUMMARY; other users or later pages
     * are passed through unchanged.
     */
    public final void fetchCollections(
            final String userId, final String sessionKey, final Integer offset,
            final Integer limit, final ServiceCallback<CollectionGistList> callback) {
        userProfileService.getCollections(userId, sessionKey, offset, limit, new ServiceCallback() {
            @Override public void onSuccess(Object o) {
                final CollectionGistList capture = (CollectionGistList) o;

                // Only the first page, offset 0, is cached; offset must not be null, or unboxing
                // it throws.
                if (capture != null
                        && userId != null
                        && userId.equals("me")
                        && offset == 0) {
                    ListHelper.COLLECTION_SUMMARY = capture;
                    callback.onSuccess(ListHelper.COLLECTION_SUMMARY);
                } else {
                    callback.onSuccess(capture);
                }
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Refreshes lists and invalidates the collection and profile caches.
     */
    public final void refreshLists(final String userId, final String listType, final Number
            offset, final Number limit, final ServiceCallback<JsonObject> callback) {
        // invalidate collections cache
        ListHelper.COLLECTION_SUMMARY = null;
        listService.refreshLists(userId, offset, limit, new ServiceCallback() {
            @Override public void onSuccess(Object o) {
                JsonObject capture = (JsonObject) o;
                callback.onSuccess(capture);
                // Caches are invalidated only after the callback runs, and only on success.
                invalidateLists(userId, listType);
                // invalidate user profile cache
                UserProfileService.invalidateCache("me");
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * A listType of "wishlist" also clears the wishlist cache; the user's own cache is always
     * cleared.
     */
    public static void invalidateLists(String userId, String listType) {
        if (StringUtils.equals(listType, "wishlist")) {
            ListService.invalidateCache("wishlist");
        }
        ListService.invalidateCache(userId);
    }
}
