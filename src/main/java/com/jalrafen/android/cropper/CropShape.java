package com.jalrafen.android.cropper;

/**
 * Possible options for the shape of the cropping area - rectangle/oval.
 */

public enum CropShape {
  RECTANGLE, OVAL
}
