/*
 * Consumer that appends each accepted element to the given list, in arrival order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ListCollector implements Consumer {
    public final List list;

    public ListCollector(ArrayList list) {
        this.list = list;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Adds to the caller's own list, so additions are visible to it; duplicates and nulls are
        // kept as ArrayList allows.
        this.list.add(obj);
    }
}
