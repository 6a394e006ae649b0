/*
 * Stand-in for com.google.firebase.appindexing.FirebaseAppIndex of Firebase App Indexing, which the
 * registry does not serve. It keeps the app's indexables in memory, by URL, as the on-device index
 * would hold them; there is no Google search to show them.
 */
package com.google.firebase.appindexing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> index = Collections.synchronizedMap(new LinkedHashMap<>());

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            index.put(((Indexable.Builder.Built) indexable).url, indexable);
        }
    }

    public void removeAll() {
        index.clear();
    }

    /** The indexables held, by URL (what a search of the on-device index would see). */
    public Map<String, Indexable> indexed() {
        return index;
    }
}
