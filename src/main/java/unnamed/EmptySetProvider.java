/*
 * Firebase Provider whose get result depends on type: null for 0, an empty set for any other
 * value.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider implements Provider {
    public final int type;

    public EmptySetProvider(int type) {
        this.type = type;
    }

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        switch (this.type) {
            case 0:
                return null;
            default:
                // Collections.emptySet() is immutable, so adding to it throws
                // UnsupportedOperationException.
                return Collections.emptySet();
        }
    }
}
