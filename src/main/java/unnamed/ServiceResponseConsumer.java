/*
 * Rx Consumer that adapts stream results to a ServiceCallback. Even codes from 0 to 16 pass the
 * value to onSuccess; odd codes and any value outside 0 to 16 turn the item into an exception for
 * onError. Each code therefore fixes both the class obj must have and how an error is wrapped.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.network.utils.ErrorUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.exception.WishlistServiceException;

import io.reactivex.functions.Consumer;

public final class ServiceResponseConsumer implements Consumer {
    public final int type;
    public final ServiceCallback callback;

    public ServiceResponseConsumer(ServiceCallback serviceCallback, int type) {
        this.type = type;
        this.callback = serviceCallback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int i = this.type;
        ServiceCallback serviceCallback = this.callback;
        // Example: type 3 with an IOException calls onError with ErrorUtils.fromThrowable of that
        // exception.
        switch (i) {
            case 0:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 1:
                // Case 1 wraps the Throwable with a direct exception constructor instead of
                // ErrorUtils.
                serviceCallback.onError(new MyntraException((Throwable) obj));
                return;
            case 2:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 3:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
            case 4:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 5:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
            case 6:
                // Expects a WishListSummary; a JsonObject here throws ClassCastException and the
                // callback is never reached.
                serviceCallback.onSuccess((WishListSummary) obj);
                return;
            case 7:
                // Cases 7 and 9 wrap the Throwable in WishlistServiceException rather than going
                // through ErrorUtils.
                serviceCallback.onError(new WishlistServiceException((Throwable) obj));
                return;
            case 8:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 9:
                serviceCallback.onError(new WishlistServiceException((Throwable) obj));
                return;
            case 10:
                // Expects a CartCount; cases 0 to 16 that are even and not 6 or 10 expect a
                // JsonObject.
                serviceCallback.onSuccess((CartCount) obj);
                return;
            case 11:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
            case 12:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 13:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
            case 14:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            case 15:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
            case 16:
                serviceCallback.onSuccess((JsonObject) obj);
                return;
            // Codes above 16 or below 0 land here and are treated as errors, so obj must be a
            // Throwable.
            default:
                serviceCallback.onError(ErrorUtils.fromThrowable((Throwable) obj));
                return;
        }
    }
}
