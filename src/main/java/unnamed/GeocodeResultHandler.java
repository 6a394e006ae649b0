/*
 * Receives the address list from an asynchronous Geocoder lookup. It passes that list, together
 * with the context captured at construction, to the metadata helper's address update.
 */
package unnamed;

import android.content.Context;
import android.location.Geocoder;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.util.List;

public final class GeocodeResultHandler implements Geocoder.GeocodeListener {
    public final MetaDataHelper helper;
    public final Context context;

    @Override // android.location.Geocoder.GeocodeListener
    public final void onGeocode(List list) {
        this.helper.updateAddress(this.context, list);
    }

    /**
     * The application object serves as the context, so keeping it here does not hold an activity
     * in memory.
     */
    public GeocodeResultHandler(MetaDataHelper metaDataHelper, MyntraApplication myntraApplication) {
        this.helper = metaDataHelper;
        this.context = myntraApplication;
    }
}
