/*
 * Gson fills the two image URL fields from the JSON keys coverImageUrl and imageUrl.
 */
package com.jalrafen.retail.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ProfilePictureUploadResponse {

    @SerializedName("coverImageUrl") public String coverImageUrl;
    @SerializedName("imageUrl") public String imageUrl;
}
