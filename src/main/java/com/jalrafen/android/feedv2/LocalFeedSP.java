/*
 * Caches a feed, a user timeline and a top-navigation feed, both in static fields and as JSON
 * strings (made by GsonHelper's componentGson) in one private SharedPreferences file. Readers fill
 * a static field from preferences when its card list is empty, and trim the feed and timeline to
 * lgpLocalCacheCount cards. One stored timestamp, refreshed by each feed save, is measured against
 * lgpLocalCacheDuration to expire the timeline, and the shouldRefreshFeed check reads the same
 * timestamp. Most methods take the single sync lock. The Observable wrappers at the end run each
 * operation only when they are subscribed to.
 */
package com.jalrafen.android.feedv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Func0;

public class LocalFeedSP {

    /**
     * Keys inside the preferences file; the feed, timeline and top-nav keys each hold one Feed
     * serialized to JSON.
     */
    private static final String KEY_FEED = "feed";
    private static final String KEY_USER_TIMELINE = "timeline";
    private static final String KEY_TOP_NAV = "top_nav";
    private static final String D7_KEY = "d7_feed_cards";

    /**
     * Stored milliseconds of the last feed save, or of the first timeline save when none exists;
     * timeStamp is its in-memory copy, where 0 means not loaded or just flushed.
     */
    private static final String KEY_TIMESTAMP = "time_stamp";
    private static final String TAG = LocalFeedSP.class.getSimpleName();
    private static long timeStamp = 0;

    /**
     * These start empty, so the first read of the feed or timeline falls through to preferences.
     */
    private static Feed userTimeline = new Feed();
    private static Feed localFeed = new Feed();
    private static Feed localTopNav = new Feed();
    private static Feed d7FeedCards = new Feed();

    /**
     * One lock for all cached state; Java monitors are reentrant, so nested calls such as
     * appendFeed into getLocalFeed and saveLocalFeed don't block themselves.
     */
    private static final Object sync = new Object();
    /**
     * Opened when the class is first loaded, so the application instance must already exist by
     * then.
     */
    private static final SharedPreferences preferences =
            MyntraApplication.getInstance().getSharedPreferences("local_feed_components_v1", Context.MODE_PRIVATE);

    /**
     * Returns the shared static Feed itself, not a copy, so a caller that mutates it changes the
     * cache; for example 30 cached cards with lgpLocalCacheCount 20 come back as the first 20.
     */
    public static Feed getLocalFeed() {
        synchronized (sync) {
            if (CollectionUtils.isNotEmpty(localFeed.cards)) {
                try {
                    // subList is only a view over the old list, so it is copied into a new
                    // ArrayList before replacing the cards.
                    if (localFeed.cards.size() > Configurator.getSharedInstance().lgpLocalCacheCount)
                        localFeed.cards =
                                new ArrayList<>(localFeed.cards.subList(0, Configurator.getSharedInstance().lgpLocalCacheCount));
                } catch (Exception e) {
                    // On failure the error is logged and the untrimmed list is returned.
                    Log.e(TAG, "", e);
                }
            } else
                try {
                    // Reached when the cached card list is null or empty, for example after a
                    // flush.
                    String localFeedJson = preferences.getString(KEY_FEED, null);
                    if (StringUtils.isNotEmpty(localFeedJson)) {
                        // fromJson can yield null, which is swapped for an empty Feed so callers
                        // never receive null.
                        localFeed = GsonHelper.getInstance().componentGson.fromJson(localFeedJson, Feed.class);
                        if (localFeed == null) {
                            localFeed = new Feed();
                        }
                    }
                    // A freshly loaded feed gets the same trim as a cached one.
                    try {
                        if (localFeed.cards.size() > Configurator.getSharedInstance().lgpLocalCacheCount)
                            localFeed.cards =
                                    new ArrayList<>(localFeed.cards.subList(0, Configurator.getSharedInstance().lgpLocalCacheCount));
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            return localFeed;
        }
    }

    /**
     * The memory cache gets a new card list holding the same Component objects, while the JSON is
     * built from the caller's feed. A null feed is ignored.
     */
    public static void saveLocalFeed(Feed feed) {
        synchronized (sync) {
            if (feed != null) {
                Feed temp = new Feed();
                // Copying the references into temp's own list keeps later changes to the caller's
                // list out of the cache.
                temp.cards.addAll(feed.cards);
                temp.count = feed.count;
                temp.page = feed.page;
                localFeed = temp;
                try {
                	long time = System.currentTimeMillis();
                    String feedJson = GsonHelper.getInstance().componentGson.toJson(feed);
                    Log.d(TAG, "time to parse:" + (System.currentTimeMillis() - time));
                    // Every feed save restarts the expiry window that getLocalTimeline and
                    // shouldRefreshFeed measure from.
                    timeStamp = System.currentTimeMillis();
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(KEY_FEED, feedJson);
                    editor.putLong(KEY_TIMESTAMP, timeStamp);
                    // commit writes synchronously on the calling thread before returning.
                    editor.commit();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * With enableNavHeader off, a new empty Feed is returned and the cache is left untouched.
     * Otherwise preferences are reread on every call, and when nothing is stored the last
     * in-memory value is returned. No trimming applies here.
     */
    public static Feed getLocalCachedTopNav() {
        synchronized (sync) {
            try {
                if (!Configurator.getSharedInstance().enableNavHeader)
                    return new Feed();

                String topNavJson = preferences.getString(KEY_TOP_NAV, null);
                if (StringUtils.isNotEmpty(topNavJson)) {
                    localTopNav = GsonHelper.getInstance().componentGson.fromJson(topNavJson, Feed.class);
                    if (localTopNav == null) {
                        localTopNav = new Feed();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return localTopNav;
        }
    }

    /**
     * Persists the top-nav feed without touching the shared timestamp; a null feed is ignored.
     */
    public static void saveTopNav(Feed feed) {
        synchronized (sync) {
            if (feed != null) {
                Feed temp = new Feed();
                temp.cards.addAll(feed.cards);
                temp.count = feed.count;
                // Memory keeps the caller's own Feed object, so the caller's later changes show in
                // the cache until the next read replaces it from preferences.
                localTopNav = feed;
                try {
                    String topNavJson = GsonHelper.getInstance().componentGson.toJson(feed);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(KEY_TOP_NAV, topNavJson);
                    editor.commit();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Warm path when cards are cached and timeStamp is set; otherwise the cold path reloads from
     * preferences. For example, with a duration of 3600000 and a stored time two hours old, the
     * warm path flushes only the timeline, while the cold path clears the whole preferences file.
     */
    public static Feed getLocalTimeline() {
        synchronized (sync) {
            Feed returnUserTimeline;
            long currentTimeInMill = System.currentTimeMillis();
            if (CollectionUtils.isNotEmpty(userTimeline.cards) && timeStamp > 0) {
                if ((currentTimeInMill - timeStamp) > Configurator.getSharedInstance().lgpLocalCacheDuration) {
                    flushLocalTimeline();
                    // flushLocalTimeline leaves userTimeline as a new empty Feed, so an empty
                    // timeline is returned.
                    returnUserTimeline = userTimeline;
                } else {
                    try {
                        // A duration of 0 means no caching; this covers an age of exactly 0 ms,
                        // which the expiry check above lets through.
                        if(Configurator.getSharedInstance().lgpLocalCacheDuration == 0){
                            userTimeline.cards.clear();
                        }else if (userTimeline.cards.size() > Configurator.getSharedInstance().lgpLocalCacheCount)
                            userTimeline.cards =
                                    new ArrayList<>(userTimeline.cards.subList(0, Configurator.getSharedInstance().lgpLocalCacheCount));
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    returnUserTimeline = userTimeline;
                }
            } else
                try {
                    // Reached on first use or after a flush, when timeStamp is 0 or the cached
                    // timeline is empty.
                    String localTimeLineJson = preferences.getString(KEY_USER_TIMELINE, null);
                    if (StringUtils.isNotEmpty(localTimeLineJson)) {
                        userTimeline = GsonHelper.getInstance().componentGson.fromJson(localTimeLineJson, Feed.class);
                        if (userTimeline == null) {
                            userTimeline = new Feed();
                        }
                    }
                    // The timestamp is read even when no timeline JSON was stored.
                    timeStamp = preferences.getLong(KEY_TIMESTAMP, 0);
                    // A missing or expired timestamp invalidates the whole cache
                    if (timeStamp == 0 || (currentTimeInMill - timeStamp) > Configurator.getSharedInstance().lgpLocalCacheDuration) {
                        // flushLocalFeed also resets userTimeline, so the returned timeline is
                        // empty.
                        flushLocalFeed();
                        returnUserTimeline = userTimeline;
                    } else {
                        try {
                            if(Configurator.getSharedInstance().lgpLocalCacheDuration == 0){
                                userTimeline.cards.clear();
                            }else if (userTimeline.cards.size() > Configurator.getSharedInstance().lgpLocalCacheCount)
                                userTimeline.cards =
                                        new ArrayList<>(userTimeline.cards.subList(0, Configurator.getSharedInstance().lgpLocalCacheCount));
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                        }
                        returnUserTimeline = userTimeline;
                    }
                } catch (Exception e) {
                    // On failure, whatever userTimeline holds at that point is returned.
                    Log.e(TAG, "", e);
                    returnUserTimeline = userTimeline;
                }
            return returnUserTimeline;
        }
    }

    /**
     * Puts the response's cards in front of the cached cards; for example 5 cached and 3 new give
     * 8 cards, with the 3 new ones first. Nothing is saved when the cache is empty. Saving
     * refreshes the timestamp.
     */
    public static void appendFeed(Feed response) {
        synchronized (sync) {
            if(response != null) {
                try {
                    Feed updatedFeed = new Feed();
                    // This local shadows the static field; getLocalFeed may trim the cached list
                    // before the merge, but the merged list is saved untrimmed until the next
                    // read.
                    Feed localFeed = getLocalFeed();
                    if (!CollectionUtils.isEmpty(localFeed.cards)) {
                        updatedFeed.cards.addAll(localFeed.cards);
                        updatedFeed.cards.addAll(0, response.cards);
                        // next comes from the response and previous from the cached feed; if
                        // either page object is missing, the cached page object is reused whole.
                        if(response.page != null && updatedFeed.page != null) {
                            updatedFeed.page.next = response.page.next;
                            updatedFeed.page.previous = localFeed.page.previous;
                        } else {
                            updatedFeed.page = localFeed.page;
                        }
                        updatedFeed.count = updatedFeed.cards.size();
                        saveLocalFeed(updatedFeed);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Unlike saveLocalFeed, this keeps any stored timestamp, so saving the timeline never extends
     * the expiry window. A null feed is ignored.
     */
    public static void saveLocalTimeline(Feed feed) {
        synchronized (sync) {
            if (feed != null) {
                Feed temp = new Feed();
                temp.cards.addAll(feed.cards);
                temp.count = feed.count;
                temp.page = feed.page;
                userTimeline = temp;
                try {
                	long time = System.currentTimeMillis();
                    String feedJson = GsonHelper.getInstance().componentGson.toJson(feed);
                    Log.d(TAG, "time to parse:" + (System.currentTimeMillis() - time));
                    // When no timestamp is stored, the current time becomes the timestamp and is
                    // written below; otherwise the stored value is kept.
                    timeStamp = preferences.getLong(KEY_TIMESTAMP, System.currentTimeMillis());
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(KEY_USER_TIMELINE, feedJson);
                    if (!preferences.contains(KEY_TIMESTAMP)) {
                        editor.putLong(KEY_TIMESTAMP, timeStamp);
                    }
                    editor.commit();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * editor.clear removes every key in the file, top-nav JSON and timestamp included, while
     * localTopNav stays as it is in memory. Setting timeStamp to 0 sends the next getLocalTimeline
     * down the cold path.
     */
    public static void flushLocalFeed() {
        synchronized (sync) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear().commit();
            localFeed = new Feed();
            userTimeline = new Feed();
            d7FeedCards = new Feed();
            timeStamp = 0;
        }
    }

    /**
     * Writes an empty timeline through saveLocalTimeline, which leaves an existing timestamp as it
     * is.
     */
    public static void flushLocalTimeline() {
        synchronized (sync) {
            saveLocalTimeline(new Feed());
            userTimeline = new Feed();
        }
    }

    /**
     * Replaces the cached card whose ComponentCardProps id matches, then saves, which refreshes
     * the timestamp. If no card matches, i ends at the list size, set throws, and the error is
     * logged with nothing saved; a card whose props aren't ComponentCardProps ends the same way.
     */
    public static void updateComponentCard(Component componentCard) {
        synchronized (sync) {
            try {
                localFeed = getLocalFeed();
                if (componentCard != null) {
                    int i = 0;
                    String id = ((ComponentCardProps) componentCard.props).id;
                    for (Component card : localFeed.cards) {
                        if (((ComponentCardProps) card.props).id.equals(id))
                            break;
                        i++;
                    }
                    localFeed.cards.set(i, componentCard);
                    saveLocalFeed(localFeed);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Same lookup on the timeline, but saving through saveLocalTimeline keeps the stored
     * timestamp. If getLocalTimeline just expired the timeline, no card can match.
     */
    public static void updateTimelineComponentCard(Component componentCard) {
        synchronized (sync) {
            try {
                userTimeline = getLocalTimeline();
                if (componentCard != null) {
                    int i = 0;
                    String id = ((ComponentCardProps) componentCard.props).id;
                    for (Component card : userTimeline.cards) {
                        if (((ComponentCardProps) card.props).id.equals(id))
                            break;
                        i++;
                    }
                    userTimeline.cards.set(i, componentCard);
                    saveLocalTimeline(userTimeline);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Each given id removes at most one card, and matched ids are taken out of the caller's list.
     * For example, ids [a, b] with only card a cached leave the list as [b], and only b is then
     * looked for in the timeline. The timeline is cleaned only when the cached feed had cards.
     */
    public static void clearCards(ArrayList<String> cards) {
        synchronized (sync) {
            // Called to load or trim the static field; its return value is not needed.
            getLocalFeed();
            if (!CollectionUtils.isEmpty(localFeed.cards)) {
                try {
                    Iterator cardComponentIterator = localFeed.cards.iterator();
                    while (cardComponentIterator.hasNext()) {
                        Component componentCard = (Component) cardComponentIterator.next();
                        Iterator objectIterator = cards.iterator();
                        while (objectIterator.hasNext()) {
                            String objectId = (String) objectIterator.next();
                            if (objectId.equals(((ComponentCardProps) componentCard.props).id)) {
                                cardComponentIterator.remove();
                                objectIterator.remove();
                                break;
                            }
                        }
                    }
                    // An emptied feed is swapped for a fresh Feed before saving; either way the
                    // save refreshes the timestamp.
                    localFeed.count = localFeed.cards.size();
                    if (CollectionUtils.isEmpty(localFeed.cards))
                        localFeed = new Feed();
                    else {
                        ComponentCardProps topComponentProps = (ComponentCardProps) localFeed.cards.get(0).props;
                        ComponentCardProps bottomComponentProps = (ComponentCardProps) localFeed.cards.get(localFeed.cards.size() - 1).props;
                        // next becomes the first remaining card's id and previous the last one's.
                        localFeed.page.next = topComponentProps.id;
                        localFeed.page.previous = bottomComponentProps.id;
                    }
                    saveLocalFeed(localFeed);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                clearUserTimelineCards(cards);
            }
        }
    }

    /**
     * Same removal on the timeline, consuming ids from the caller's list. It doesn't take sync
     * itself; only when called from clearCards does it run inside that lock.
     */
    public static void clearUserTimelineCards(ArrayList<String> cards) {
        getLocalTimeline();
        if (!CollectionUtils.isEmpty(userTimeline.cards)) {
            try {
                Iterator cardComponentIterator = userTimeline.cards.iterator();
                while (cardComponentIterator.hasNext()) {
                    Component componentCard = (Component) cardComponentIterator.next();
                    Iterator objectIterator = cards.iterator();
                    while (objectIterator.hasNext()) {
                        String objectId = (String) objectIterator.next();
                        if (objectId.equals(((ComponentCardProps) componentCard.props).id)) {
                            cardComponentIterator.remove();
                            objectIterator.remove();
                            break;
                        }
                    }
                }
                userTimeline.count = userTimeline.cards.size();
                if (CollectionUtils.isEmpty(userTimeline.cards))
                    userTimeline = new Feed();
                else {
                    ComponentCardProps topComponentProps = (ComponentCardProps) userTimeline.cards.get(0).props;
                    ComponentCardProps bottomComponentProps = (ComponentCardProps) userTimeline.cards.get(userTimeline.cards.size() - 1).props;
                    userTimeline.page.next = topComponentProps.id;
                    userTimeline.page.previous = bottomComponentProps.id;
                }
                // The timeline save keeps the stored timestamp.
                saveLocalTimeline(userTimeline);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * True when no timestamp has ever been stored, or when the time since the stored timestamp
     * exceeds lgpLocalCacheDuration.
     */
    private static Boolean shouldRefreshFeed() {
        long currentTimeStamp = System.currentTimeMillis();
        // Reads preferences directly rather than the in-memory timeStamp, without taking the lock;
        // for example a duration of 600000 and a stamp 700000 ms old give true.
        long lastFeedFetchTimeStamp = preferences.getLong(KEY_TIMESTAMP, 0);
        return (lastFeedFetchTimeStamp == 0) || ((currentTimeStamp - lastFeedFetchTimeStamp) > Configurator.getSharedInstance().lgpLocalCacheDuration);
    }

    /**
     * defer runs the check at each subscription rather than at creation, on whatever scheduler the
     * subscriber uses.
     */
    public static Observable<Boolean> shouldRefreshFeedObservable() {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(shouldRefreshFeed());
            }
        });
    }

    /**
     * Each subscription reads the cache anew and emits the shared Feed object.
     */
    public static Observable<Feed> getLocalFeedObservable(){
        return Observable.defer(new Func0<Observable<Feed>>() {
            @Override
            public Observable<Feed> call() {
                return Observable.just(getLocalFeed());
            }
        });
    }

    /**
     * Emits a single null item after the save, which tells the subscriber the save has finished.
     */
    public static Observable<Void> saveLocalFeedObservable(final Feed localFeedToBeSaved){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                saveLocalFeed(localFeedToBeSaved);
                return Observable.just(null);
            }
        });
    }

    /**
     * Emits null after the merge, including when nothing was merged.
     */
    public static Observable<Void> appendLocalFeedObservable(final Feed feed){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                appendFeed(feed);
                return Observable.just(null);
            }
        });
    }

    /**
     * Clears the whole preferences file when subscribed.
     */
    public static Observable<Void> flushLocalFeedObservable(){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                flushLocalFeed();
                return Observable.just(null);
            }
        });
    }

    /**
     * The id list is consumed in place by clearCards, so the caller's list shrinks by every id
     * that matched.
     */
    public static Observable<Void> clearCardsObservable(final ArrayList<String> cardIdsToBeRemoved){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                clearCards(cardIdsToBeRemoved);
                return Observable.just(null);
            }
        });
    }

    /**
     * Feed first, then timeline; each update catches its own errors, so the timeline update still
     * runs when the feed has no matching card.
     */
    public static Observable<Void> updateComponentCardObservable(final Component component){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                updateComponentCard(component);
                updateTimelineComponentCard(component);
                return Observable.just(null);
            }
        });
    }

    /**
     * Each subscription runs the expiry checks in getLocalTimeline.
     */
    public static Observable<Feed> getUserTimelineObservable(){
        return Observable.defer(new Func0<Observable<Feed>>() {
            @Override
            public Observable<Feed> call() {
                return Observable.just(getLocalTimeline());
            }
        });
    }

    /**
     * Emits null once the timeline is stored.
     */
    public static Observable<Void> saveUserTimelineObservable(final Feed localFeedToBeSaved){
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                saveLocalTimeline(localFeedToBeSaved);
                return Observable.just(null);
            }
        });
    }

    /**
     * Emits an empty Feed when enableNavHeader is off.
     */
    public static Observable<Feed> getTopNavObservable() {
        return Observable.defer(new Func0<Observable<Feed>>() {
            @Override
            public Observable<Feed> call() {
                return Observable.just(getLocalCachedTopNav());
            }
        });
    }
}
