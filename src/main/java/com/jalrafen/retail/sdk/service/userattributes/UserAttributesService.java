package com.jalrafen.retail.sdk.service.userattributes;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.network.api.MyntraAPI$UserAttributes;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

/**
 * Holds one API client created from the default connection settings; a single instance is shared
 * through getInstance.
 */
public class UserAttributesService {
    private MyntraAPI$UserAttributes userAttributesAPI;

    private static UserAttributesService instance;

    /**
     * The Rx call adapter factory is set before createApi, so the API object is built with it in
     * place.
     */
    public UserAttributesService()
    {
        MYNConnectionUtils utils = MYNConnectionUtils.createDefault();
        utils.callAdapterFactory = RxJava2CallAdapterFactory.d();
        userAttributesAPI = utils.createApi(MyntraAPI$UserAttributes.class);
    }

    /**
     * Creates the instance on first use. Synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized UserAttributesService getInstance()
    {
        if(instance == null) instance = new UserAttributesService();
        return instance;
    }

    /**
     * Both consumers wrap the same callback. LambdaObserver takes the first for results and the
     * second for errors.
     */
    public final void fetchUserAttributes(ServiceCallback<JsonObject> callback)
    {
        userAttributesAPI
                .getUserAttributes()
                .m(Schedulers.c)
                .i(AndroidSchedulers.mainThread())
                .b(new LambdaObserver<>(
                        new ServiceResponseConsumer(callback, 12),
                        new ServiceResponseConsumer(callback, 13)
                ));
    }

    public final void fetchUserAttributesFor(ServiceCallback<JsonObject> callback, String userAttr)
    {
        userAttributesAPI
                .getUserAttribute(userAttr)
                .m(Schedulers.c)
                .i(AndroidSchedulers.mainThread())
                .b(new LambdaObserver<>(
                        new ServiceResponseConsumer(callback, 14),
                        new ServiceResponseConsumer(callback, 15)
                ));
    }
}
