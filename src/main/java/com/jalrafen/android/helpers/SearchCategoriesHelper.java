package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.topnav.Category;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.IOException;
import java.util.List;

/**
 * Loads search categories from SearchService, with this object as the callback. If the request
 * fails, it falls back to a bundled searchCategories.json file that is parsed and translated into
 * a Category list. Either way, the result goes to the callback stored by the last
 * getSearchCategories call.
 */
public class SearchCategoriesHelper implements ServiceCallback<List<Category>> {

    private ServiceCallback<List<Category>> serviceCallback;
    private SearchService searchService = new SearchService();

    public void getSearchCategories(final ServiceCallback<List<Category>> serviceCallback) {
        // Stored in a field before the request starts because the response comes back through this
        // object. A second call made before the first finishes replaces it, so both results go to
        // the newer callback.
        this.serviceCallback = serviceCallback;
        searchService.getSearchCategories(this);
    }

    @Override
    public void onSuccess(List<Category> object) {
        serviceCallback.onSuccess(object);
    }

    /**
     * Failure is reported to the caller only if the bundled file cannot be read. Then the caller
     * gets onFailure with the original service exception, even though this method was entered via
     * onError.
     */
    @Override
    public void onError(MyntraException exception) {
        // Fetch data from local
        try {
            final String pageData = ResourceAccessHelper.getJsonData(MyntraSDKApplication.getCurrentInstance(), "searchCategories.json");
            JsonObject jsonObject = new JsonParser().parse(pageData).getAsJsonObject();
            final List<Category> categories = ResponseTranslator.getSharedInstance().translateSearchCategories(jsonObject);
            // The local fallback is delivered as a normal success, so the caller cannot tell it
            // from fresh remote data.
            serviceCallback.onSuccess(categories);
        } catch (IOException e) {
            L.e(exception);
            serviceCallback.onFailure(exception);
        }
    }
}
