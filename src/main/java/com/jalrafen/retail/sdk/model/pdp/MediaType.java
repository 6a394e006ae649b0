/*
 * Empty common base for ImageDetail and VideoMediaDetail, letting either serve as a media item.
 */
package com.jalrafen.retail.sdk.model.pdp;

public class MediaType {

}
