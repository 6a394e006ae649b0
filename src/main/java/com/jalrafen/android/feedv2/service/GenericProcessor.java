/*
 * Remembers the query parameters from a feed's next and previous page links so that later page
 * requests can reuse them. mapPage, mapAfter and mapBefore wrap the extract methods as Func1 steps
 * for an Rx map, updating this instance's maps as a side effect and passing the feed through
 * unchanged. The maps persist across feeds handled by the same instance.
 */
package com.jalrafen.android.feedv2.service;

import android.net.Uri;
import android.util.Log;

import com.jalrafen.android.feedv2.models.Feed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Func1;

public class GenericProcessor implements Serializable {

    private static final String TAG = GenericProcessor.class.getSimpleName();

    private static final String NEXT = "next";
    private static final String PREVIOUS = "previous";

    /**
     * These maps are null until the first extract runs, and non-null after it.
     */
    protected HashMap<String, String> next;
    protected HashMap<String, String> previous;

    public Func1<Feed, Feed> mapPage() {
        return new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                extractPage(feed);
                return feed;
            }
        };
    }

    public Func1<Feed, Feed> mapAfter() {
        return new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                extractNext(feed);
                return feed;
            }
        };
    }

    public Func1<Feed, Feed> mapBefore() {
        return new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                extractPrevious(feed);
                return feed;
            }
        };
    }

    public void extractPage(Feed feed) {
        extractNext(feed);
        extractPrevious(feed);
    }

    public void extractNext(Feed feed) {
        HashMap<String, String> map = getQueryMapFor(NEXT, feed);
        // The map is replaced only if the new one has entries or none is stored yet. A next link
        // such as "...?after=abc&limit=10" stores {after=abc, limit=10}, and a later feed with no
        // next link keeps that map.
        if (map.size() > 0 || this.next == null) {
            next = map;
        }
    }

    public void extractPrevious(Feed feed) {
        HashMap<String, String> map = getQueryMapFor(PREVIOUS, feed);
        if (map.size() > 0 || this.previous == null) {
            previous = map;
        }
    }

    /**
     * feed.page must be non-null. A type other than next or previous, an empty link, or a link
     * that fails to parse (which is logged) all give an empty map. For a repeated key,
     * getQueryParameter keeps only its first value.
     */
    private HashMap<String, String> getQueryMapFor(String type, Feed feed) {
        HashMap<String, String> queryParams = new HashMap<>();
        String link = null;
        if (StringUtils.isNotEmpty(type)) {
            if (type.equalsIgnoreCase(NEXT)) {
                link = feed.page.next;
            } else if (type.equalsIgnoreCase(PREVIOUS)) {
                link = feed.page.previous;
            }
            if (StringUtils.isNotEmpty(link)) {
                try {
                    Uri uri = Uri.parse(link);
                    queryParams = new HashMap<>();
                    Set<String> keys = uri.getQueryParameterNames();
                    for (String key : keys) {
                        queryParams.put(key, uri.getQueryParameter(key));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    queryParams = new HashMap<>();
                }
            }
        }
        return queryParams;
    }
}
