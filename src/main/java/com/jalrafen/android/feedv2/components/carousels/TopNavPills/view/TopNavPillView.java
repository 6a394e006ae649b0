/*
 * Draws one carousel pill: an image inside a container with a rounded placeholder background, and
 * an optional title and subtitle below it. setSrc posts the image load so it can run after layout
 * and size the decode to the image view. setTitle and setSubTitle toggle visibility and set the
 * flags that onMeasure reads. onMeasure derives a height from the width and aspect ratio, adds the
 * heights of the text lines that are shown, and forces that exact height.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import com.jalrafen.android.feedv2.views.AspectLinearLayout;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class TopNavPillView extends LinearLayout {

    private static final String TAG = TopNavPillView.class.getSimpleName();
    @BindView(R.id.image)
    SimpleDraweeView image;

    @BindView(R.id.title)
    TypefaceTextView title;

    @BindView(R.id.subTitle)
    TypefaceTextView subTitle;

    @BindView(R.id.pillContainer)
    LinearLayout pillContainer;

    @BindView(R.id.container)
    AspectLinearLayout container;

    @BindView(R.id.altH1Text)
    TextView altH1Text;

    /**
     * Width over height, shared by the image view and this view's own measuring. It starts at 0
     * until setAspectRatio is called.
     */
    private float aspectRatio = 0;
    /**
     * The last requested image. The posted load reads this field when it runs, not when it was
     * queued.
     */
    private Uri uri;
    private GradientDrawable bgColorDrawable;

    // These two flags allow the view to not reserve height for a title or subtitle if none are available.
    private boolean showTitle;
    private boolean showSubTitle;

    /**
     * Reused across measure passes to carry the width and height specs into and out of
     * AspectRatioMeasure.
     */
    private final AspectRatioMeasure.Spec measureSpec = new AspectRatioMeasure.Spec();

    public TopNavPillView(Context context) {
        this(context, null);
    }

    public TopNavPillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavPillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as the root, so the layout's children become children of this
        // LinearLayout and ButterKnife can find them here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_nav_pill, this);
        ButterKnife.bind(this, view);
    }

    /**
     * @return The aspect ratio (width / height) used to measure the image.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the aspect ratio (width / height) used to measure the image.
     *
     * @param aspectRatio The width to height ratio.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Requests a new layout so that onMeasure picks up the new ratio.
        requestLayout();
    }

    /**
     * Gives the container a placeholder-colour background with 3 dp rounded corners, the aspect
     * ratio of the pill's image, and the image's altH1 text. The pill's image must be non-null.
     */
    public void setBackgroundDefaults(Pill carouselImage) {
        bgColorDrawable = new GradientDrawable();
        bgColorDrawable.setColor(U.getPlaceholderBackgroundColor());
        bgColorDrawable.setCornerRadius(U.convertDPTOPixels(3.0F));
        container.setAspectRatio(carouselImage.image.getAspectRatio());
        container.setBackground(bgColorDrawable);
        altH1Text.setText(carouselImage.image.altH1);
    }

    /**
     * Null or empty text hides the title and clears showTitle, so onMeasure reserves no space for
     * it. Otherwise the title is shown with the given text.
     */
    public void setTitle(String text) {
        if (StringUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
            showTitle = false;
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
            showTitle = true;
        }
    }

    /**
     * Sets the subtitle. If empty, the subtitle will be hidden.
     *
     * @param text Subtitle to be shown on the frame.
     */
    public void setSubTitle(String text) {
        if (StringUtils.isEmpty(text)) {
            subTitle.setVisibility(View.GONE);
            showSubTitle = false;
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(text);
            showSubTitle = true;
        }
    }

    /**
     * Parsing failures are logged, and the call returns without changing the shown image.
     */
    public void setSrc(String source) {
        try {
            uri = Uri.parse(source);
            setSrc(uri);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void setSrc(Uri uri) {
        // A null URI is ignored, leaving the current image in place.
        if (uri != null) {
            this.uri = uri;
            // Posted so the load runs after a pending layout, when the image view is more likely
            // to have its final size for the resize below.
            image.post(new Runnable() {
                @Override
                public void run() {
                    final ImageRequestBuilder requestBuilder;
                    // Reads the field at run time, so when several URIs are set before the posts
                    // run, each run loads the latest one.
                    if (TopNavPillView.this.uri == null) {
                        ImageUtils.showGrayPlaceholder(image);
                        return;
                    }
                    requestBuilder = ImageRequestBuilder.newBuilderWithSource(TopNavPillView.this.uri);

                    final ImageRequest imageRequest;
                    // With a known size, the image is decoded down to the view's pixels; for
                    // example, a 200 x 200 view decodes a large photo at about that size. Before
                    // layout the size is 0, and the image is decoded at full size.
                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                        ResizeOptions options = new ResizeOptions(image.getWidth(), image.getHeight());
                        imageRequest = requestBuilder.setResizeOptions(options).build();
                    } else {
                        imageRequest = requestBuilder.build();
                    }
                    // Passing the old controller lets Fresco reuse it, and animated images start
                    // playing on their own.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(image.getController())
                            .setAutoPlayAnimations(true)
                            .build();
                    image.setController(draweeController);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image view takes the same ratio as this view.
        image.setAspectRatio(aspectRatio);

        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        // Adjusts the height spec from the width spec and the ratio, taking padding and layout
        // params into account.
        AspectRatioMeasure.updateMeasureSpec(
                measureSpec,
                aspectRatio,
                getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        int widthSpecSize = MeasureSpec.getSize(measureSpec.width);
        // Height is the width minus horizontal padding, divided by the ratio, plus vertical
        // padding. For example, a 300 px width, 10 px padding on every side and a ratio of 1.4
        // give (300 - 20) / 1.4 + 20 = 220.
        int layoutHeight = (int) ((widthSpecSize - (getPaddingLeft() + getPaddingRight())) / aspectRatio + getPaddingTop() + getPaddingBottom());
        // Fits that height to the height spec: it is kept under UNSPECIFIED, capped under AT_MOST,
        // and replaced by the spec size under EXACTLY.
        layoutHeight = View.resolveSize(layoutHeight, measureSpec.height);

        // Reserve extra height for the visible title and subtitle below the image.
        if (showTitle) {
            // Measured with 0 specs, which means UNSPECIFIED, so each text line reports its
            // natural height.
            title.measure(0, 0);
            layoutHeight += title.getMeasuredHeight() + title.getPaddingBottom() + title.getPaddingTop();
        }
        if (showSubTitle) {
            subTitle.measure(0, 0);
            layoutHeight += subTitle.getMeasuredHeight() + subTitle.getPaddingBottom() + subTitle.getPaddingTop();
        }
        // The container's padding is added once, and only when at least one text line is shown.
        if (showSubTitle || showTitle) {
            layoutHeight += pillContainer.getPaddingTop() + pillContainer.getPaddingBottom();
        }

        // EXACTLY makes the LinearLayout lay out its children within this computed height, which
        // includes the space for the text lines.
        measureSpec.height = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec.width, measureSpec.height);
    }
}
