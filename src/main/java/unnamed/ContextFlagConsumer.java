/*
 * Passes each Boolean from a stream, with the context given at construction, to the helper that
 * creates the wishlist and orders shortcuts.
 */
package unnamed;

import android.content.Context;

import com.flipkart.batching.listener.TrimmedBatchCallback;
import com.jalrafen.android.misc.U;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import io.reactivex.functions.Consumer;

public final class ContextFlagConsumer implements TrimmedBatchCallback, MetaDataHelper.SessionCreatedCallback, Consumer<Boolean> {

    public final Context context;

    @Override
    public void accept(Boolean aBoolean) {
        // Runs on whatever thread emits the value, since accept does no thread switch.
        U.createWishlistAndOrdersShortcuts(context, aBoolean);
    }

    public ContextFlagConsumer(Context context) {
        this.context = context;
    }

}
