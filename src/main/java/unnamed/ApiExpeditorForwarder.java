/*
 * Passes each expedited API response, with its JSON string and SDK resource string, unchanged to
 * the manager given at construction, and keeps no other state.
 */
package unnamed;

import com.jalrafen.android.utils.apiexpeditor.APIExpeditedResponse;
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorCallback;
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorManager;

/**
 * Forwards expedited API responses to the {@link APIExpeditorManager}.
 */
public final class ApiExpeditorForwarder implements APIExpeditorCallback {

    public final APIExpeditorManager manager;

    @Override
    public void onResponse(String responseJson, String sdkResources, APIExpeditedResponse response) {
        // The arguments keep their order, and any exception from the manager propagates to the
        // caller of onResponse.
        manager.handleResponse(responseJson, sdkResources, response);
    }

    public ApiExpeditorForwarder(APIExpeditorManager manager) {
        this.manager = manager;
    }
}
