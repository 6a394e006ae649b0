/*
 * Wraps the list service's network calls for users' collections and keeps related caches in step
 * with them. Those calls cover fetching pages, creating, editing, deleting, changing access,
 * adding and removing items, and likes. Requests go through getLists or modify to
 * listService.listAPI, and each enqueued response reaches the caller's ServiceCallback through
 * handler. Static state is shared by all instances: COLLECTION_SUMMARY holds the first page of the
 * signed-in user's collections and is cleared by every call through modify and by refreshLists.
 * LIST_RE_RENDER is set by every call through modify, and each new ListHelper replaces
 * CACHED_LISTS. Collection detail caches in ListService are cleared by list id around the calls
 * that change a list.
 */
package com.jalrafen.android.lists.helpers;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.network.dto.AddItemToListRequestDTO;
import com.jalrafen.retail.sdk.network.dto.CreateCollectionRequestDTO;
import com.jalrafen.retail.sdk.network.dto.DeleteCollectionRequestDTO;
import com.jalrafen.retail.sdk.network.dto.EditCollectionRequestDTO;
import com.jalrafen.retail.sdk.network.dto.LikeCollectionRequestDTO;
import com.jalrafen.retail.sdk.network.dto.ModifyCollectionAccessRequestDTO;
import com.jalrafen.retail.sdk.network.dto.MoveItemToCollectionRequestDTO;
import com.jalrafen.retail.sdk.network.dto.RemoveItemFromListRequestDTO;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ListService;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ListHelper {

    private ListService listService;

    UserProfileService userProfileService;

    /**
     * Static, yet each constructor replaces it with a new empty map, so creating a second
     * ListHelper discards the first one's entries.
     */
    public static Map CACHED_LISTS;
    /**
     * Set to true by every call through modify; nothing in this class sets it back.
     */
    public static boolean LIST_RE_RENDER;
    /**
     * The cached first page of the signed-in user's collections; null means it must be fetched
     * again.
     */
    public static CollectionGistList COLLECTION_SUMMARY;

    public ListHelper() {
        listService = new ListService();
        CACHED_LISTS = new HashMap<>();

        userProfileService = new UserProfileService();
    }

    /**
     * Fetches one page by user id. When userId is "me" and offset is 0, the page is also stored as
     * COLLECTION_SUMMARY.
     */
    public final void fetchCollections(
            final String userId, final String sessionKey, final Integer offset,
            final Integer limit, final ServiceCallback<CollectionGistList> callback) {
        fetchUserLists(userId, null, offset, limit, new ServiceCallback() {
            @Override public void onSuccess(Object o) {
                final CollectionGistList capture = (CollectionGistList) o;

                // offset is unboxed for the comparison, so it must not be null once the earlier
                // conditions hold. For example, "me" with offset 0 is cached, while "me" with
                // offset 20 is passed through uncached.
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
     * Fetches the raw JSON page. listType is not sent with the request; it only decides whether
     * invalidateLists also clears the wishlist cache.
     */
    public final void refreshLists(final String userId, final String listType, final Number
            offset, final Number limit, final ServiceCallback<JsonObject> callback) {
        // invalidate collections cache
        ListHelper.COLLECTION_SUMMARY = null;
        getLists(userId, null, offset, limit, new ServiceCallback() {
            @Override public void onSuccess(Object o) {
                JsonObject capture = (JsonObject) o;
                callback.onSuccess(capture);
                // Caches are cleared only after the caller's onSuccess returns, so that callback
                // can still see the old cached details.
                invalidateLists(userId, listType);
                // invalidate user profile cache
                UserProfileService.clearProfileCache("me");
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * One page of a user's collections: by uidx ("me" for the signed-in user), else by public
     * profile id.
     */
    public final void fetchUserLists(String uidx, String publicProfileId, Number offset, Number limit,
                                     final ServiceCallback<CollectionGistList> callback) {
        getLists(uidx, publicProfileId, offset, limit, new ServiceCallback<JsonObject>() {
            @Override public void onSuccess(JsonObject json) {
                // Converts the JSON page into a CollectionGistList before passing it on.
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(json, CollectionGistList.class));
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    private void getLists(String uidx, String publicProfileId, Number offset, Number limit, ServiceCallback<JsonObject> callback) {
        // A null offset or limit is sent as null, and other numbers are truncated by intValue, so
        // 20.7 becomes 20. A non-null uidx selects the user endpoint, and publicProfileId is then
        // ignored.
        Integer from = offset == null ? null : offset.intValue(), size = limit == null ? null : limit.intValue();
        (uidx != null ? listService.listAPI.getUserLists(uidx, from, size)
                : listService.listAPI.getProfileLists(publicProfileId, from, size)).enqueue(handler(callback));
    }

    public final void createCollection(String name, String description, String listType, String access, String[] tags,
                                       int[] styleIds, Object collaborators, ServiceCallback<JsonObject> callback) {
        modify("create", new CreateCollectionRequestDTO(name, description, listType, access, tags, styleIds, collaborators), callback);
    }

    public final void deleteCollection(String listId, String userId, ServiceCallback<JsonObject> callback) {
        // The detail cache is cleared before the request is sent, so it is gone even if the
        // request fails.
        ListService.clearCollectionDetailCache(listId);
        modify("delete", new DeleteCollectionRequestDTO(listId), callback);
    }

    public final void editCollection(String listId, String name, String description, String access, Object tags,
                                     String userId, ServiceCallback<JsonObject> callback) {
        ListService.clearCollectionDetailCache(listId);
        modify("edit", new EditCollectionRequestDTO(listId, name, description, tags, access), callback);
    }

    public final void modifyCollectionAccess(String access, String listId, String userId, ServiceCallback<JsonObject> callback) {
        ListService.clearCollectionDetailCache(listId);
        modify("access", new ModifyCollectionAccessRequestDTO(listId, access), callback);
    }

    public final void addToList(String userId, String listId, Number styleId, String listType, String image, String color,
                                final ServiceCallback<Boolean> callback) {
        // The result reaches the caller as a Boolean through booleanResult.
        modify("add", new AddItemToListRequestDTO(listId, styleId, listType), booleanResult(listId, callback));
    }

    public final void removeFromList(String userId, String listId, Number styleId, Number itemId, String listType,
                                     final ServiceCallback<Boolean> callback) {
        modify("remove", new RemoveItemFromListRequestDTO(listId, styleId, listType, itemId), booleanResult(listId, callback));
    }

    /** Puts a style (and its chosen size) into a list, the wishlist when listId is "wishlist". */
    public final void moveToCollection(String listId, Number styleId, String image, String color, Number skuId, Number itemId,
                                       ServiceCallback<JsonObject> callback) {
        ListService.clearCollectionDetailCache(listId);
        modify("add", new MoveItemToCollectionRequestDTO(listId, styleId, skuId, itemId), callback);
    }

    public final void moveToCollection(String listId, Number styleId, String image, String color, ServiceCallback<JsonObject> callback) {
        // Sends no size or item id.
        moveToCollection(listId, styleId, image, color, null, null, callback);
    }

    public final void moveItemToBag(String listId, String listType, Number styleId, Number skuId, ServiceCallback<JsonObject> callback) {
        ListService.clearCollectionDetailCache(listId);
        // This call bypasses modify, so it neither clears COLLECTION_SUMMARY nor sets
        // LIST_RE_RENDER.
        listService.moveItemToBag(listId, styleId, skuId, callback);
    }

    /** A page of the users who like a collection (appId: the collections app, as in likeCollection's whom). */
    public final void getDetailedUserLikesForCollection(String listId, int appId, int limit, int offset, ServiceCallback<com.jalrafen.retail.sdk.model.UserList> callback) {
        userProfileService.fetchCollectionLikers(listId, limit, offset, callback);
    }

    /** Likes (verb "like") or unlikes a collection, whom being "appId:listId". */
    public final void likeCollection(String whomType, String verb, String whom, ServiceCallback<JsonObject> callback) {
        // Likes bypass modify, so they leave COLLECTION_SUMMARY and LIST_RE_RENDER as they were.
        listService.listAPI.modifyCollection("like", new LikeCollectionRequestDTO(whom, whomType, verb)).enqueue(handler(callback));
    }

    public final void clearListCache(String listId, String listType) {
        // listId is passed as invalidateLists' userId argument, so the cache cleared is the one
        // keyed by this list's id.
        invalidateLists(listId, listType);
    }

    /**
     * op names the change ("create", "delete", "edit", "access", "add" or "remove") and requestDTO
     * carries its body. Both go to modifyCollection.
     */
    private void modify(String op, Object requestDTO, final ServiceCallback<JsonObject> callback) {
        // Any change makes the cached summary and the lists screen stale.
        COLLECTION_SUMMARY = null;
        LIST_RE_RENDER = true;
        listService.listAPI.modifyCollection(op, requestDTO).enqueue(handler(callback));
    }

    private ServiceCallback<JsonObject> booleanResult(final String listId, final ServiceCallback<Boolean> callback) {
        return new ServiceCallback<JsonObject>() {
            @Override public void onSuccess(JsonObject json) {
                ListService.clearCollectionDetailCache(listId);
                // Success is true for any non-null body and false when the body is null. The
                // list's detail cache is cleared only on this success path.
                callback.onSuccess(json != null);
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        };
    }

    /**
     * Adapts the service's ResponseHandler to the caller's ServiceCallback and forwards both
     * success and error unchanged.
     */
    private static ResponseHandler<JsonObject> handler(final ServiceCallback<JsonObject> callback) {
        return new ResponseHandler<JsonObject>() {
            @Override public void onSuccess(JsonObject json) {
                callback.onSuccess(json);
            }

            @Override public void onError(MyntraException e) {
                callback.onError(e);
            }
        };
    }

    public static void invalidateLists(String userId, String listType) {
        // StringUtils.equals accepts null, so a null listType just skips clearing the wishlist
        // cache.
        if (StringUtils.equals(listType, "wishlist")) {
            ListService.clearCollectionDetailCache("wishlist");
        }
        // The cache keyed by userId is cleared in every case.
        ListService.clearCollectionDetailCache(userId);
    }
}
