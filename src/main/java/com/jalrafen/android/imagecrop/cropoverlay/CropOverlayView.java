/*
 * Computes a crop window from the screen size, side and top margins and an optional "COVER" aspect
 * mode, and draws it as a dimmed overlay with a bordered hole. initCropBounds stores the window's
 * four sides in the Edge enum constants, which are single shared instances. onDraw reads those
 * sides back to cut the hole, and getImageBounds reports them to the photo view attacher. Margins
 * must be set before initCropBounds runs, because the window is derived from them only at that
 * moment.
 */
package com.jalrafen.android.imagecrop.cropoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.cropper.cropwindow.edge.Edge;
import com.jalrafen.android.imagecrop.photoview.PhotoViewAttacher;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.MiscUtils;

public class CropOverlayView extends View implements PhotoViewAttacher.IGetImageBounds {

    private static final float CORNER_RADIUS = 6f;

    private boolean DEFAULT_GUIDELINES = true;

    private int DEFAULT_MARGINTOP = 100;
    private int DEFAULT_MARGINSIDE = 50;
    private int DEFAULT_MIN_WIDTH = 500;
    private int DEFAULT_MAX_WIDTH = 700;
    private int DEFAULT_CROPWIDTH = 600;

    private int mMarginTop;
    private int mMarginSide;
    private int mMinWidth;
    private int mMaxWidth;

    private Paint mGuidelinePaint;
    private boolean mGuidelines;
    private String aspect_ratio;
    private int cropHeight = 600;
    private int cropWidth = 600;

    private Paint mBorderPaint;
    private Paint mBackgroundPaint;

    private Rect mBitmapRect;

    private Context mContext;

    @SuppressWarnings("unused")
    public CropOverlayView(final Context context) {
        super(context);
        initCropBounds(context);
        mContext = context;
    }

    public CropOverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Attributes are read before initCropBounds because the window size depends on the
        // margins; recycle sits in finally so the array is released even if a lookup throws.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropOverlayView, 0, 0);

        try {
            mGuidelines = ta.getBoolean(R.styleable.CropOverlayView_guidelines, DEFAULT_GUIDELINES);
            mMarginTop = ta.getDimensionPixelSize(R.styleable.CropOverlayView_marginTop, DEFAULT_MARGINTOP);
            mMarginSide = ta.getDimensionPixelSize(R.styleable.CropOverlayView_marginSides, DEFAULT_MARGINSIDE);
            mMinWidth = ta.getDimensionPixelSize(R.styleable.CropOverlayView_minWidth, DEFAULT_MIN_WIDTH);
            mMaxWidth = ta.getDimensionPixelSize(R.styleable.CropOverlayView_maxWidth, DEFAULT_MAX_WIDTH);
        } finally {
            ta.recycle();
        }

        initCropBounds(context);
    }

    /**
     * For example, with a 1080 px wide screen and a 50 px side margin, the square is 980 px: left
     * 50, right 1030, top 100, bottom 1080.
     */
    public final void initCropBounds(Context context) {
        Point displaySize = DeviceUtils.getScreenSize();
        int screenHeight = displaySize.y;
        int screenWidth = displaySize.x;

        cropHeight = cropWidth = screenWidth - (mMarginSide*2);
        // COVER replaces the square with a full-width band 272 dp tall and writes zero into both
        // margin fields, so those zeros persist into later calls until the setters change them.
        if(aspect_ratio!=null && aspect_ratio.equals("COVER")) {
            cropWidth = screenWidth;
            cropHeight = MiscUtils.dpToPx(272f);
            mMarginTop = 0;
            mMarginSide = 0;
        }

        final int bottom = mMarginTop + cropHeight;
        final int right = mMarginSide + cropWidth;
        final int halfOfMarginSide = aspect_ratio!=null && aspect_ratio.equals("COVER") ? mMarginSide/2 : mMarginSide;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#B029303F"));

        // One dp converted to pixels for this display, so the border keeps the same physical
        // thickness across screen densities.
        final float boardWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(boardWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStrokeWidth(2);

        // These shared constants are the only place the window is kept; onDraw and getImageBounds
        // read nothing else.
        Edge.TOP.setCoordinate(mMarginTop);
        Edge.BOTTOM.setCoordinate(bottom);
        Edge.LEFT.setCoordinate(halfOfMarginSide);
        Edge.RIGHT.setCoordinate(right);

        Rect mCropRect = new Rect(halfOfMarginSide, mMarginTop, right, bottom);
        mBitmapRect = new Rect(0, 0, screenWidth, screenHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // COVER gets square corners; otherwise the 6 dp radius is converted to pixels.
        final float borderCornerRadius =
                "COVER".equals(aspect_ratio)
                        ? 0f
                        : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        CORNER_RADIUS, mContext.getResources().getDisplayMetrics());

        final RectF bounds = new RectF(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(),
                Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate());
        Path path = new Path();
        path.addRoundRect(bounds, borderCornerRadius, borderCornerRadius, Path.Direction.CW);

        // dim everything outside the crop window
        canvas.save();
        // DIFFERENCE keeps only the area outside the rounded window, so drawPaint fills everything
        // but the hole.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawPaint(mBackgroundPaint);
        // Restoring before the border lets the stroke be drawn over the window edge itself rather
        // than clipped away.
        canvas.restore();
        canvas.drawRoundRect(bounds, borderCornerRadius, borderCornerRadius, mBorderPaint);
    }

    public void setAspectRatio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
        // Bounds are rebuilt at once, so the new mode takes effect on the next draw.
        initCropBounds(mContext);
    }

    @Override
    public Rect getImageBounds() {
        // The float coordinates are truncated toward zero by the int casts.
        return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
    }

    public int getmMarginSide() {
        return mMarginSide;
    }

    public int getmMarginTop() {
        return mMarginTop;
    }

    public void setmGuidelines(boolean mGuidelines) {
        this.mGuidelines = mGuidelines;
    }

    /**
     * Only stores the value; the window changes only at the next initCropBounds call, for example
     * through setAspectRatio.
     */
    public void setmMarginSide(int mMarginSide) {
        this.mMarginSide = mMarginSide;
    }

    public void setmMarginTop(int mMarginTop) {
        this.mMarginTop = mMarginTop;
    }
}
