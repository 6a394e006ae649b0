package com.jalrafen.android.fresco.draweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.fresco.configs.instrumentation.Instrumentation;

import javax.annotation.Nullable;

/**
 * A Custom MynDrawee View that implements all the listening callbacks
 * of the {@link ControllerListener}
 */

public class MYNDraweeView extends SimpleDraweeView {

    private Instrumentation mInstrumentation;

    private ControllerListener<Object> mListener;

    public MYNDraweeView(
            final Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this after super, so each view has its own Instrumentation and
     * listener. Calling it again replaces both, and loads built after that report to the new
     * instance.
     */
    public final void init() {
        // Construct an instrumentation instance.
        mInstrumentation = new Instrumentation(this);

        mListener = new BaseControllerListener<Object>() {

            // Each override only forwards one controller event to the matching Instrumentation
            // call, and keeps no state of its own.
            @Override
            public final void onSubmit(String id, Object callerContext) {
                // We report this to the instrumentation instance.
                mInstrumentation.onStart();
            }

            @Override
            public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable Accounts) {
                // We report this to the instrumentation instance.
                mInstrumentation.onSuccess();
            }

            @Override
            public final void onRelease(String id) {
                // We report this to the instrumentation instance.
                mInstrumentation.onCancellation();
            }

            @Override
            public final void onFailure(String id, Throwable throwable) {
                // We report this to the instrumentation instance.
                mInstrumentation.onFailure();
            }
        };
    }

    public MYNDraweeView(
            final Context context,
            final GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public MYNDraweeView(
            final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MYNDraweeView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This rebuilds the controller on every call, so each new URI load reports to mInstrumentation
     * through mListener.
     */
    @Override
    public void setImageURI(
            final Uri uri,
            @Nullable final Object callerContext) {
        // Instrument the callback on the Uri, once the image is loaded.
        // This code would be called wherever the image source is specified.
        final PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) getControllerBuilder();

        controllerBuilder.setUri(uri);
        controllerBuilder.setCallerContext(callerContext);
        // Passing the current controller lets the Fresco builder reuse it instead of always
        // creating a new one.
        controllerBuilder.setOldController(getController());
        // This must be set before the controller is built, or the load produces no instrumentation
        // events.
        controllerBuilder.setControllerListener(mListener);

        // Update Fresco with the controller.
        setController(controllerBuilder.build());
    }

    // Public methods.

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    public static Instrumentation getInstrumentation(
            final MYNDraweeView mynDraweeView) {
        return mynDraweeView.mInstrumentation;
    }

    public ControllerListener<Object> getListener() {
        return this.mListener;
    }

}
