/*
 * Joins two Firebase deferred handlers into one, so a single provider is delivered to both.
 */
package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CompositeDeferredHandler implements Deferred.DeferredHandler {
    public final Deferred.DeferredHandler first;
    public final Deferred.DeferredHandler second;

    public CompositeDeferredHandler(Deferred.DeferredHandler first, Deferred.DeferredHandler second) {
        this.first = first;
        this.second = second;
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void c(Provider provider) {
        // first receives the provider before second; if first throws, second is never called.
        this.first.c(provider);
        this.second.c(provider);
    }
}
