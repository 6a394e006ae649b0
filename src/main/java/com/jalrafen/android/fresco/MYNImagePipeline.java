/*
 * Builds a Fresco DraweeController for one image, given either a URL or a resource id, through a
 * chain of setters that ends in build, controller or buildController. Each instance keeps its own
 * controller builder and request builder. The setters store options (resize, listener, auto-play,
 * old controller) in fields, and buildController copies them onto those builders. The ImageRequest
 * is built on the first buildController call and kept, so request options set after that call do
 * not reach later controllers. getController returns the last built controller, or makes a plain
 * URI-only one if none was built.
 */
package com.jalrafen.android.fresco;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;

import org.apache.commons.lang3.StringUtils;

public class MYNImagePipeline {

    /**
     * Instance fields.
     */
    private ControllerListener<ImageInfo> draweeListener;
    /**
     * Nothing in this class changes this field, so tap-to-retry stays off in every controller
     * built here.
     */
    private boolean TAP_TORETRY = false;
    private String url = "";
    private boolean AUTO_PLAY_ANIM = false;
    /**
     * Keeps Integer.MIN_VALUE for instances made from a URL, since only the int constructor sets
     * it.
     */
    private int resId = Integer.MIN_VALUE;


    /**
     * Spawned instances - for updating view hierarchy.
     */
    private DraweeController draweeController = null;


    /**
     * Fresco Image pipeline helper classes from which we get request and controllers.
     */
    private PipelineDraweeControllerBuilder pipelineDraweeControllerFactory = null;
    private ImageRequestBuilder imageRequestBuilder = null;
    /**
     * Stays null until the first buildController or getController call builds it, then is reused
     * as is.
     */
    private ImageRequest imageRequest = null;

    /**
     * Older Draweecontroller is useful in implementation of image reuse.
     */
    public DraweeController oldDraweeController = null;


    /**
     * Some image pipeline config options.
     */
    private ResizeOptions resizeImageOption = null;
    private Postprocessor postProcessor = null;

    /* Constructors */
    private MYNImagePipeline() {
        pipelineDraweeControllerFactory = Fresco.newDraweeControllerBuilder();
    }

    private MYNImagePipeline(int resId) {
        this.resId = resId;
        this.pipelineDraweeControllerFactory = Fresco.newDraweeControllerBuilder();
        this.imageRequestBuilder = ImageRequestBuilder.newBuilderWithResourceId(this.resId);
    }

    private MYNImagePipeline(String url) {
        this.url = url;
        this.pipelineDraweeControllerFactory = Fresco.newDraweeControllerBuilder();
        // Uri.parse does not validate the string, but create has already rejected a null or empty
        // url.
        this.imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.url));

    }

    /* Static constructors */
    public static MYNImagePipeline create(String url) throws NullPointerException {
        // StringUtils.isEmpty is true for both null and "", so each of them throws
        // NullPointerException here.
        if (StringUtils.isEmpty(url)) {
            throw new NullPointerException("image pipeline must be given valid url .");
        } else {
            return new MYNImagePipeline(url);
        }
    }

    public static MYNImagePipeline fromUrl(String url) {
        return create(url);
    }

    /**
     * The form the feed and forum call: create.
     */
    public static MYNImagePipeline with(String url) {
        return create(url);
    }

    /**
     * A plain controller builder for the image at url.
     */
    public static PipelineDraweeControllerBuilder getControllerBuilder(String url) {
        // Uses a fresh builder not tied to any instance, so none of this class's options or
        // listener apply.
        return Fresco.newDraweeControllerBuilder().setUri(url);
    }

    public static MYNImagePipeline createWithResId(int resId) {
        return new MYNImagePipeline(resId);
    }


    /**
     * The controller shown before, for Fresco to reuse.
     */
    final public MYNImagePipeline setOldController(DraweeController oldController) {
        this.oldDraweeController = oldController;
        return this;
    }

    final public DraweeController build() {
        return buildController();
    }

    /**
     * The forms the feed and forum call: buildController, resize options, listener, auto-play.
     */
    final public DraweeController controller() {
        return buildController();
    }

    final public MYNImagePipeline setResizeOption(int width, int height) {
        // A size not yet known (a view before its layout) asks for no resize
        this.resizeImageOption = width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
        return this;
    }

    final public MYNImagePipeline listener(ControllerListener<ImageInfo> controllerListener) {
        return setControllerListener(controllerListener);
    }

    final public MYNImagePipeline setAutoPLayAnim(boolean autoPlay) {
        this.AUTO_PLAY_ANIM = autoPlay;
        return this;
    }

    final public DraweeController buildController() {
        // Progressive rendering is turned on for every request built here, whatever the caller
        // set.
        this.imageRequestBuilder.setProgressiveRenderingEnabled(true);
        if (this.resizeImageOption != null) {
            this.imageRequestBuilder.setResizeOptions(this.resizeImageOption);
        }

        // Building only once means a resize option set before the first call is in the request,
        // while one set later is not.
        if (this.imageRequest == null) {
            this.imageRequest = this.imageRequestBuilder.build();
        }


        if (postProcessor != null) {
            this.imageRequestBuilder.setPostprocessor(this.postProcessor);
        }

        // The controller builder keeps these settings between calls, so a second buildController
        // reuses them.
        pipelineDraweeControllerFactory.setAutoPlayAnimations(this.AUTO_PLAY_ANIM);
        pipelineDraweeControllerFactory.setOldController(this.oldDraweeController);
        pipelineDraweeControllerFactory.setImageRequest(imageRequest);
        pipelineDraweeControllerFactory.setTapToRetryEnabled(this.TAP_TORETRY);

        // A default listener is added only when none was set; for an instance made from a resource
        // id it gets url "", the field's default.
        if (this.draweeListener == null) {
            this.setControllerListener(new AMYNImageLoadingListener(this.url) {
            });
        }

        // Storing the controller here makes later getController calls return it instead of
        // building a fallback.
        this.draweeController = pipelineDraweeControllerFactory.build();
        return getController();
    }

    final public DraweeController getController() {
        // This fallback runs only if buildController never did; it uses just the source URI,
        // auto-play and tap-to-retry, dropping the resize option, listener and old controller.
        if (this.draweeController == null) {
            if (this.imageRequest == null) {
                if (this.imageRequestBuilder != null) {
                    this.imageRequest = this.imageRequestBuilder.build();
                }
            }
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setAutoPlayAnimations(this.AUTO_PLAY_ANIM);
            builder.setTapToRetryEnabled(this.TAP_TORETRY);
            this.draweeController = builder
                    .setUri(this.imageRequest.getSourceUri())
                    .build();
        }

        return this.draweeController;
    }


    final public MYNImagePipeline setControllerListener(final ControllerListener<ImageInfo> controllerListener) {
        this.draweeListener = controllerListener;
        // The listener is pushed onto the builder at once, and the stored field lets
        // buildController skip adding its default listener.
        this.pipelineDraweeControllerFactory.setControllerListener(this.draweeListener);
        return this;
    }

}
