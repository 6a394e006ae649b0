package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

public class ImageService {
    /**
     * Image operations use the default connection, built when the service is constructed.
     */
    public MyntraAPI.UserImageOperations imageUploadAPI = MYNConnectionUtils.createDefault().createApi(MyntraAPI.UserImageOperations.class);
}
