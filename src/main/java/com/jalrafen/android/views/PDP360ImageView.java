/*
 * Shows a 360-degree image as a vertical strip of frames. A downloaded bitmap is split into
 * equal-height sprites held in one static LruCache that every instance shares, and the view shows
 * one sprite at a time. Frames advance from a CountDownTimer ticking in the direction stored in
 * rotation, or from horizontal drags that step one frame each time the finger moves past
 * touchSpeed pixels. BitmapDownloadHelper keeps the pipeline reference in the activity map under
 * url and posts a copy of the bitmap to setSourceBitmap on the UI scheduler.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;

public class PDP360ImageView extends CustomImageView implements View.OnTouchListener {
    /**
     * Shared by every instance; each split clears and replaces it, so all views draw from the most
     * recently loaded strip on their next frame change.
     */
    private static LruCache<Integer, Bitmap> mSpritesCache;
    /**
     * Read by setSourceBitmap and setSpeed, so it must be set before either is called.
     */
    public int mNumberOfSprites = 12;
    /**
     * Minimum horizontal drag in pixels before one frame step; setSpeed recomputes it.
     */
    public int touchSpeed = 40;
    public double speedFactor = 0.66;
    public String url;
    int rotation = 0;
    private int mSelectedSpriteIndex = 0;
    private float downX, upX, downY, upY;
    private final int ROTATION_LEFT = -1;
    private final int ROTATION_RIGHT = 1;
    private final int ROTATION_NONE = 0;
    /**
     * Runs for at most one hour and ticks every 500 ms, so auto rotation shows two frames per
     * second; a tick with rotation at ROTATION_NONE cancels the timer.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 60 * 1000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            switch (rotation) {
                case ROTATION_LEFT:
                    showPreviousSprite();
                    break;
                case ROTATION_RIGHT:
                    showNextSprite();
                    break;
                default:
                    this.cancel();
                    break;
            }
        }
        @Override
        public void onFinish() {
        }
    };

    public PDP360ImageView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /**
     * Replaces this view as its own listener, so drag rotation stops unless the new listener
     * forwards events to onTouch.
     */
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        setOnTouchListener(onTouchListener);
    }

    public PDP360ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);

    }

    public final void rotateLeft() {
        rotation = ROTATION_LEFT;
        startAutoRotation();
    }

    public final void startAutoRotation() {
        // Nothing starts while the shared cache is null, so a direction set earlier is replayed
        // after loading or on attach; cancelling first restarts the one-hour countdown.
        if (mSpritesCache != null) {
            timer.cancel();
            timer.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotation != ROTATION_NONE) {
            startAutoRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    public void setNumberOfSprites(int numberOfSprites) {
        mNumberOfSprites = numberOfSprites;
    }

    public void setSpeed(double speed) {
        speedFactor = speed;
        // Integer division happens before the multiply: a 1080 px wide screen with 12 sprites
        // gives 1080 / 12 = 90, then 90 * 0.66 = 59.4, cast to 59.
        touchSpeed = (int) ((getContext().getResources().getDisplayMetrics().widthPixels
                / mNumberOfSprites) * speedFactor);
    }

    public static void clearSpritesCache() {
        if (mSpritesCache != null) {
            mSpritesCache.evictAll();
        }
    }

    //Divides the given bitmap vertically into given number of sprites and caches them
    private static void splitIntoSprites(Bitmap bitmap, int numberOfSprite) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Integer division: a 1200 px strip with 12 sprites gives 100 px frames, and leftover rows
        // are dropped when the height does not divide evenly.
        int spriteHeight = bitmap.getHeight() / numberOfSprite;
        //evict previously cached sprites first
        clearSpritesCache();
        // LruCache counts entries by default, so this byte-count limit never evicts any of the
        // sprites.
        mSpritesCache = new LruCache<>(bitmap.getByteCount());
        for (int i = 0; i < numberOfSprite; i++) {
            try {
                // On OutOfMemoryError the image caches are cleared and the error logged, and that
                // frame is not cached; other throwables are swallowed.
                mSpritesCache.put(i, Bitmap.createBitmap(bitmap, 0, i * spriteHeight, bitmap.getWidth(), spriteHeight));
            } catch (Throwable t) {
                if (t instanceof OutOfMemoryError) {
                    MYNImageUtils.clearMemoryCaches();
                    L.logException(t);
                }
            }

        }
        if (!bitmap.isRecycled()) {
            // The source is recycled here, so callers must pass a bitmap they no longer need; the
            // download helper passes a copy.
            bitmap.recycle();
        }
    }

    public final void setSourceBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return;
        }
        splitIntoSprites(sourceBitmap, mNumberOfSprites);
        try {
            // Reuses the current index, so the view keeps its angle when a new strip loads.
            setImageBitmap(mSpritesCache.get(mSelectedSpriteIndex));
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        invalidate();
    }

    private void showPreviousSprite() {
        if (mSpritesCache == null || mSpritesCache.size() <= 0) {
            return;
        }

        // Wraps from the first frame to the last, taking the cache's entry count as the number of
        // frames.
        if (mSelectedSpriteIndex == 0) {
            mSelectedSpriteIndex = mSpritesCache.size() - 1;
        } else {
            mSelectedSpriteIndex = mSelectedSpriteIndex - 1;
        }

        try {
            setImageBitmap(mSpritesCache.get(mSelectedSpriteIndex));
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        invalidate();
    }

    private void showNextSprite() {
        if (mSpritesCache == null || mSpritesCache.size() <= 0) {
            return;
        }

        // Wraps from the last frame to the first, e.g. with 12 frames index 11 goes to 0.
        if (mSelectedSpriteIndex == mSpritesCache.size() - 1) {
            mSelectedSpriteIndex = 0;
        } else {
            mSelectedSpriteIndex = mSelectedSpriteIndex + 1;
        }

        try {
            setImageBitmap(mSpritesCache.get(mSelectedSpriteIndex));
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        invalidate();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Returning true on down claims the gesture, so MOVE and UP events follow.
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                // Only mostly horizontal movement is handled; vertical drags break out and return
                // false.
                if (Math.abs(downX - upX) > Math.abs(downY - upY)) {
                    if (Math.abs(downX - upX) > touchSpeed) {
                        //stop auto rotate on touch
                        rotation = ROTATION_NONE;
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Dragging right (upX greater than downX) shows the next frame, dragging
                        // left the previous one.
                        if (downX - upX < 0) {
                            showNextSprite();
                        } else if (downX - upX > 0) {
                            showPreviousSprite();
                        }
                        // Moving the anchor to the current point makes a long drag step once per
                        // touchSpeed pixels, e.g. roughly three steps for 180 px with touchSpeed
                        // 59.
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }


    public class BitmapDownloadHelper implements IBitmapDownloader {
        @Override
        public final void onDownloadFailure() {

        }

        @Override
        public final void onBitmapReady(CloseableReference<CloseableImage> bitmap) {
            if (bitmap == null) {
                return;
            }

            // The cloned reference keeps the bitmap alive while the activity map holds it; the
            // value put returns, the entry stored earlier for this url, is closed.
            final CloseableReference<CloseableImage> imageReference = bitmap.cloneOrNull();
            if (PDP360ImageView.this.getContext() != null) {
                CloseableReference.closeSafely(((AbstractBaseActivity) PDP360ImageView.this.getContext()).imageRefMap.put(PDP360ImageView.this.url, imageReference));
            }
            final Bitmap sourceBitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();

            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }

            MYNSchedulars.getUiSchedular().post(new Runnable() {
                @Override
                public void run() {

                    // Copies to an immutable ARGB_8888 bitmap because splitIntoSprites recycles
                    // its input, which leaves the pipeline's bitmap untouched.
                    PDP360ImageView.this.setSourceBitmap(sourceBitmap.copy(Bitmap.Config.ARGB_8888, false));

                    // Restarts auto rotation if a direction was set before the image arrived.
                    if (rotation != ROTATION_NONE) {
                        PDP360ImageView.this.startAutoRotation();
                    }
                }
            });
        }
    }


}
