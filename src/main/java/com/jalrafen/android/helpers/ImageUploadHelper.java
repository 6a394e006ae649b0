/*
 * Relays image service results. It is itself the callback and forwards each Image or error to the
 * serviceCallback field, which must be assigned before a result arrives or the relay throws
 * NullPointerException.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ImageService;

public class ImageUploadHelper implements ServiceCallback<Image> {

    public ImageService imageService = new ImageService();
    public ServiceCallback<Image> serviceCallback;

    @Override
    public void onSuccess(Image image) {
        serviceCallback.onSuccess(image);
    }

    @Override
    public final void onError(MyntraException error) {
        serviceCallback.onError(error);
    }
}
