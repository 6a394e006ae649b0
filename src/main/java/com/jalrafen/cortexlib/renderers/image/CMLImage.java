/*
 * Fresco-based drawee view that loads a remote image sized for its slot. setImageUrl works out
 * what fraction of the device width the component occupies and passes that ratio to
 * CloudinaryUtils to get the URL to fetch. It then installs a fade-in hierarchy and a
 * MYNImagePipeline controller resized to the view's layout params.
 */
package com.jalrafen.cortexlib.renderers.image;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.utils.ResUtil;
import com.jalrafen.cortexlib.utils.cloudinary.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class CMLImage extends MYNDraweeView {

    private static final String TAG = CMLImage.class.getSimpleName();


    public CMLImage(Context context) {
        this(context, null);
    }

    public CMLImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Layout params must be set before this call, since they are read for the resize option, and
     * the renderer sets them first. An empty URL leaves the view unchanged.
     */
    public void setImageUrl(final String imageUrl, Component imageComponent) {
        if (!StringUtils.isEmpty(imageUrl)) {

            float width = imageComponent.computedLayout.width();

            float pixelWidth = ResUtil.dpToPixels(width);
            // The computed width is in dp and is converted to pixels before dividing, so 360 px
            // against a device width of 1080 gives a ratio of about 0.333.
            float ratio = pixelWidth / Float.valueOf(CloudinaryUtils.getDeviceWidth());
            String url = CloudinaryUtils.getCloudinaryUrlFromImageUrl(imageUrl, ratio);

            Log.d(TAG, "url:" + url + " layoutParams:" + imageComponent.computedLayout.width() + " screenWidth:" + CloudinaryUtils.getDeviceWidth());

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            // A new hierarchy is built on each call, with images fading in over 200 ms.
            builder.setFadeDuration(200);

            setHierarchy(builder.build());
            setController(MYNImagePipeline.with(url).setOldController(getController()).setResizeOption(getLayoutParams().width, getLayoutParams().height).controller());
        }
    }
}
