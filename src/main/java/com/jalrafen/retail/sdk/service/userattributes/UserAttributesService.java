/*
 * Fetches user attributes from the remote service through an RxJava 2 interface that the
 * constructor builds once, and shares it through a lazily created singleton. Each fetch runs its
 * request on the IO scheduler and hands results and errors to the caller's ServiceCallback on the
 * Android main thread, through ServiceResponseConsumer objects tagged with distinct numbers.
 */
package com.jalrafen.retail.sdk.service.userattributes;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

public class UserAttributesService {
    private MyntraAPI.UserAttributes userAttributesAPI;

    private static UserAttributesService instance;

    public UserAttributesService()
    {
        MYNConnectionUtils utils = MYNConnectionUtils.createDefault();
        // The RxJava 2 adapter must be set before createApi so the interface methods can return
        // reactive types, which the fetch methods need for subscribeOn.
        utils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        userAttributesAPI = utils.createApi(MyntraAPI.UserAttributes.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor is
     * public, so direct construction still gives separate instances.
     */
    public static synchronized UserAttributesService getInstance()
    {
        if(instance == null) instance = new UserAttributesService();
        return instance;
    }

    /**
     * Both consumers wrap the same callback: the first takes results and the second errors.
     */
    public final void fetchUserAttributes(ServiceCallback<JsonObject> callback)
    {
        userAttributesAPI
                .getUserAttributes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ServiceResponseConsumer(callback, 12),
                        new ServiceResponseConsumer(callback, 13)
                );
    }

    public final void fetchUserAttributesFor(ServiceCallback<JsonObject> callback, String userAttr)
    {
        // userAttr must hold a JSON object: Gson throws on malformed text or on a non-object
        // value, on the calling thread and before any request is sent.
        userAttributesAPI
                .getUserAttribute(new JsonParser().parse(userAttr).getAsJsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ServiceResponseConsumer(callback, 14),
                        new ServiceResponseConsumer(callback, 15)
                );
    }
}
