/*
 * Uploads a user image through an API proxy built from the default connection settings. The result
 * comes back through an ImageService$1 adapter, not a return value.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import okhttp3.MultipartBody;

public class ImageService {
    public MyntraAPI.UserImageOperations imageUploadAPI = MYNConnectionUtils.createDefault().createApi(MyntraAPI.UserImageOperations.class);

    /**
     * Uploads one image part; the reply is parsed into an Image for the callback.
     */
    public void uploadImage(MultipartBody.Part file, Number clientId, ServiceCallback<Image> callback) {
        // The file part and client id go to uploadUserImage unchanged, and the enqueued reply
        // reaches the callback only through ImageService$1.
        imageUploadAPI.uploadUserImage(file, clientId).enqueue(new ImageService$1(this, callback));
    }
}
