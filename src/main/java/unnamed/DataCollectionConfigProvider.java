/*
 * Builds a new DataCollectionConfigStorage on every get call, from the stored context, the string
 * returned by firebaseApp.d(), and a Publisher looked up through the app.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.DataCollectionConfigStorage;

public final class DataCollectionConfigProvider implements Provider {
    public final FirebaseApp firebaseApp;
    public final Context context;

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        Object lock = FirebaseApp.i;
        FirebaseApp firebaseApp = this.firebaseApp;
        String key = firebaseApp.d();
        // Publisher.class is the lookup key, and the result is cast to Publisher.
        Publisher publisher = (Publisher) firebaseApp.d.a(Publisher.class);
        return new DataCollectionConfigStorage(this.context, key, publisher);
    }

    public DataCollectionConfigProvider(FirebaseApp firebaseApp, Context context) {
        this.firebaseApp = firebaseApp;
        this.context = context;
    }
}
