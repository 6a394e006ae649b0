/*
 * Stand-in for com.google.firebase.appindexing.FirebaseUserActions of Firebase App Indexing (not
 * served): keeps the actions started and not yet ended, by type and URL, as the on-device log would.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final Set<String> started = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public Task<Void> start(Action action) {
        started.add(key(action));
        return Tasks.forResult(null);
    }

    /** Ends the started action of the same type and object; one never started fails, as in the library. */
    public Task<Void> end(Action action) {
        if (!started.remove(key(action))) {
            return Tasks.forException(new IllegalStateException("No started action to end"));
        }
        return Tasks.forResult(null);
    }

    /** The actions in progress, as "type url". */
    public Set<String> started() {
        return started;
    }

    private static String key(Action action) {
        Action.Builder.Built built = (Action.Builder.Built) action;
        return built.type + " " + built.url;
    }
}
