/*
 * Fetches the user's status from the remote service as a JSON object through an RxJava 2 interface
 * built in the constructor. The request runs on the IO scheduler, and its result or error reaches
 * the caller's ServiceCallback on the Android main thread.
 */
package com.jalrafen.retail.sdk.service.usercontext;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

public class UserContextService {
    private MyntraAPI.UserContext userContextAPI;

    /**
     * There is no singleton here, so each instance builds its own API interface.
     */
    public UserContextService()
    {
        MYNConnectionUtils utils = MYNConnectionUtils.createDefault();
        utils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        userContextAPI = utils.createApi(MyntraAPI.UserContext.class);
    }

    public final void fetchUserContext(ServiceCallback<JsonObject> callback)
    {
        userContextAPI
                .getUserStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ServiceResponseConsumer(callback, 16),
                        new ServiceResponseConsumer(callback, 17)
                );
    }
}
