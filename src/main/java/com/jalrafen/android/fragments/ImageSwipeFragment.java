/*
 * A fragment that shows a list of media items (still images, 360-degree sprite images and video
 * thumbnails) in a ViewPager that seems to have no end. onCreateView reads the list, base colour,
 * hook id, tag text and start position from the arguments bundle. It then wraps an
 * ImagePagerAdapter in an InfinitePagerAdapter, which reports Integer.MAX_VALUE pages and folds
 * each page index onto the list by modulo. The inner adapter builds or reuses a view per item and
 * tags it with "position" plus its index, so onPageSelected can find the visible view and load its
 * image. The shared completion listener is set to null after it fires, so it fires once per
 * setListener call.
 */
package com.jalrafen.android.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.PDP360ImageView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.pdp.Image360Detail;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.VideoMediaDetail;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.jalrafen.retail.sdk.utils.ImageUtilsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class ImageSwipeFragment extends AbstractBaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Inner adapter that knows the real list; it is only ever reached through wrappedAdapter,
     * which hands it indexes in 0..size-1.
     */
    private ImagePagerAdapter adapter;
    private InfinitePagerAdapter wrappedAdapter;
    private ArrayList<MediaType> mViewDetailList;
    private String mBaseColor;
    /**
     * Last selected page index in the wrapper's range, not folded onto the list; onPageSelected
     * leaves it unchanged when the page is either end of that range.
     */
    int lastPosition = 0;
    /**
     * Index in the list of the page first shown; only an ImageDetail load at this index fires the
     * completion listener from instantiateItem.
     */
    int initialPosition = 0;
    /**
     * Notified when the first relevant image finishes; each call site sets it to null right after
     * calling it, so a second load does not notify again.
     */
    ImageSwipeFragmentCompletionListener listener;
    private boolean imageSwipeEvent;
    private  String advancedOrderOptionsTag;
    private int hookId;
    /**
     * Holds whichever index instantiateItem built last; ViewPager also builds neighbouring pages,
     * so this can be an offscreen item rather than the visible one.
     */
    public int presentShowing;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ImagePagerAdapter();
        wrappedAdapter = new InfinitePagerAdapter(adapter);
        // The list may be null or empty, in which case the pager is left without an adapter and
        // the page-change listener is never registered.
        mViewDetailList = (ArrayList<MediaType>) getArguments().getSerializable("images");
        mBaseColor = getArguments().getString("baseColor");
        hookId = getArguments().getInt("hook-id");
        advancedOrderOptionsTag = getArguments().getString("advancedOrderOptionsTag");
        imageSwipeEvent = false;
        View v = inflater.inflate(R.layout.fragment_imageswipe, container, false);
        ButterKnife.bind(this, v);
        mViewPager = v.findViewById(R.id.pager);
        if (mViewDetailList != null && mViewDetailList.size() > 0) {
            // Folds the requested page onto the list, e.g. 4 items and currentPosition 10 give
            // initialPosition 10 % 4 = 2.
            initialPosition = getArguments().getInt("currentPosition") % mViewDetailList.size();
            // The adapter must be set before setCurrentItem, otherwise the pager has no pages to
            // move to.
            mViewPager.setAdapter(wrappedAdapter);
            mViewPager.setOnPageChangeListener(this);
            // The unfolded value is passed so the wrapper starts at that raw page; with the
            // numbers above the inner adapter is asked for index 2.
            mViewPager.setCurrentItem(getArguments().getInt("currentPosition"));
        }
        return v;
    }

    /**
     * Builds the tint for image placeholders from the base colour; SRC_ATOP paints the colour only
     * over the placeholder's opaque pixels. Color.parseColor throws IllegalArgumentException if
     * the hex string can't be parsed.
     */
    private ColorFilter createBaseColorFilter() {
        return new PorterDuffColorFilter(Color.parseColor(ColorUtils
                .getColorHex(mBaseColor)), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getHookValue() {
        return 537;
    }

    @Override
    public final void onPageScrollStateChanged(final int position) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                                     final int positionOffsetPixels) {
    }

    /**
     * Runs only after onCreateView set a non-empty list, so the modulo below never divides by
     * zero.
     */
    @Override
    public final void onPageSelected(final int position) {
        // Maps the wrapper's page onto the list, e.g. page 9 with 4 items is index 1.
        int reflectedPosition = position % mViewDetailList.size();
        // Finds the view instantiateItem tagged for this index. Once a load finishes, its tag
        // becomes "loaded", so a view whose image is already shown is not found and is not loaded
        // again.
        View spw = mViewPager.findViewWithTag("position".concat(
                String.valueOf(reflectedPosition)));
        if (mViewDetailList.get(reflectedPosition) instanceof ImageDetail) {
            if (spw != null) {
                MYNDraweeView pdpImage = spw
                        .findViewById(R.id.pdp_image);
                ImageView placeHolder = spw
                        .findViewById(R.id.pdp_swipe_placeholder);
                // The animation is kept in a local final so the load callback below can cancel it
                // on the same placeholder.
                final Animation animation = U.createPulseAnimation();
                placeHolder.startAnimation(animation);
                placeHolder.setColorFilter(createBaseColorFilter());
                ImageUtilsHelper.loadDetailImage(
                        getActivity(),
                        (ImageDetail) mViewDetailList.get(reflectedPosition),
                        new CloudinaryImageDownloader(
                                new WeakReference<>(pdpImage)) {
                            @Override
                            public void setImageUrl(String imageUrl) {
                                super.setImageUrl(imageUrl);
                                if (imageReference != null && imageReference
                                        .get() != null) {
                                    if (!StringUtils.isEmpty(imageUrl)) {
                                        MYNImagePipeline imagePipeline = MYNImagePipeline
                                                .create(
                                                        imageUrl);
                                        imageReference.get().setController(imagePipeline.
                                                setControllerListener(
                                                        new AMYNImageLoadingListener(imageUrl) {
                                                            @Override
                                                            public void onFinalImageSet(String id,
                                                                                      ImageInfo imageInfo, Animatable anim) {
                                                                super.onFinalImageSet(id, imageInfo, anim);

                                                                // Unlike instantiateItem, this path fires the
                                                                // listener for any selected index, not only
                                                                // initialPosition.
                                                                if (listener != null) {
                                                                    listener.imageLoadingComplete(null);
                                                                    listener = null;
                                                                }

                                                                // Stops and rewinds the pulse before hiding the
                                                                // placeholder, so a reused view doesn't start
                                                                // mid-animation.
                                                                animation.cancel();
                                                                animation.reset();
                                                                placeHolder.clearAnimation();
                                                                placeHolder.setVisibility(View.GONE);
                                                            }
                                                        }).buildController());
                                    }
                                }
                            }

                            @Override
                            public void updateImageUrl(String imageUrl) {
                                super.updateImageUrl(imageUrl);
                            }
                        });
            }
        }
        // Count here is Integer.MAX_VALUE, so the two ends are page 0 and page 2147483646;
        // selecting either leaves lastPosition and imageSwipeEvent unchanged.
        if (position == 0 || position == mViewPager.getAdapter().getCount() - 1)
            return;
        this.lastPosition = position;
        this.imageSwipeEvent= true;
    }

    /**
     * Reads the item index that instantiateItem stored under the R.id.pdp_image key. The cast
     * means the fragment must be hosted by a PDPActivity, or a click throws ClassCastException.
     */
    private final View.OnClickListener imageviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((PDPActivity) getActivity()).onClickPDPImage((Integer) view.getTag(R.id.pdp_image));
        }
    };

    /**
     * Callback handed a Bitmap parameter; every call in this class passes null.
     */
    public interface ImageSwipeFragmentCompletionListener {
        void imageLoadingComplete(Bitmap loadedImage);
    }

    public void setListener(ImageSwipeFragmentCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one page view per list item, picking the layout by the item's runtime type. Detached
     * image and video views are pooled on stacks so they can be reused.
     */
    class ImagePagerAdapter extends PagerAdapter {

        /**
         * Image views detached by destroyItem; instantiateItem pops from here before inflating a
         * new layout.
         */
        Stack<View> recycledImageViews = new Stack<>();
        /**
         * Video thumbnail views, pooled the same way as image views.
         */
        Stack<View> recycledVideoViews = new Stack<>();
        Stack<View> spareViews = new Stack<>();
        /**
         * onScaleBegin returns true so the detector tracks pinch gestures. onScale returns false,
         * so no scale change is applied and the page just receives touches.
         */
        ScaleGestureDetector mScaleGesture = new ScaleGestureDetector(getActivity(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                });

        /**
         * The video view built or reused most recently; it is overwritten on each video item.
         */
        View currentVideoView;

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            // The list size is the real page count; the wrapper divides by it, so it must be
            // non-zero whenever the wrapper is used.
            return mViewDetailList.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Each page's key object is the view itself, as every branch of instantiateItem
            // returns the view it added.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            presentShowing = position;
            // The item's runtime type selects the branch. An item of any other type gets no view,
            // and null is returned.
            if (mViewDetailList.get(position) instanceof ImageDetail) {
                MYNDraweeView imageView;
                ImageView placeHolder;
                LinearLayout tapToDownload;
                View v;

                if (recycledImageViews.isEmpty()) {
                    v = LayoutInflater.from(getActivity())
                            .inflate(R.layout.pdp_swipe_image, null);
                    imageView = v
                            .findViewById(R.id.pdp_image);
                    placeHolder = v
                            .findViewById(R.id.pdp_swipe_placeholder);
                    tapToDownload = v.findViewById(R.id.tap_to_download);
                } else {
                    // A reused view still holds the previous item's picture, so the drawable is
                    // cleared before a new load can start.
                    v = recycledImageViews.pop();
                    imageView = v
                            .findViewById(R.id.pdp_image);
                    placeHolder = v
                            .findViewById(R.id.pdp_swipe_placeholder);
                    tapToDownload = v.findViewById(R.id.tap_to_download);
                    imageView.setImageDrawable(null);
                }

                RelativeLayout productImageTagLayout = v.findViewById(R.id.ll_product_image_tag);
                MyntraTextView productImageTagTextView = v.findViewById(R.id.tv_product_image_tag_text);

                // Resets visibility for reuse: the placeholder shows until the final image is set,
                // and the download hint stays hidden.
                placeHolder.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                tapToDownload.setVisibility(View.GONE);

                // The tag label shows only on the first item, and only when tag text was passed.
                if(position == 0 && !StringUtils.isEmpty(advancedOrderOptionsTag)){
                    productImageTagTextView.setText(advancedOrderOptionsTag);
                    productImageTagLayout.setVisibility(View.VISIBLE);
                }else{
                    productImageTagLayout.setVisibility(View.GONE);
                }



                // The image loads now if this is the current page's folded index or the item has a
                // valid image. Otherwise the placeholder stays up, without animation, until
                // onPageSelected loads it.
                if (position == mViewPager.getCurrentItem() % mViewDetailList.size()
                        || CloudinaryUtils.hasValidImage(
                        ((ImageDetail) mViewDetailList.get(position)))) {


                    final Animation animation = U.createPulseAnimation();
                    placeHolder.startAnimation(animation);
                    placeHolder.setColorFilter(createBaseColorFilter());
                    ImageUtilsHelper.loadDetailImage(
                            getActivity(), (ImageDetail) mViewDetailList
                                    .get(position),
                            new CloudinaryImageDownloader(new WeakReference<>(
                                    imageView)) {
                                @Override
                                public void setImageUrl(String imageUrl) {
                                    super.setImageUrl(imageUrl);
                                    if (imageReference != null && imageReference
                                            .get() != null) {

                                        if (!StringUtils.isEmpty(imageUrl)) {
                                            MYNImagePipeline imagePipeline = MYNImagePipeline
                                                    .create(
                                                            imageUrl);
                                            imageReference.get().setController(imagePipeline.
                                                    setControllerListener(
                                                            new AMYNImageLoadingListener(imageUrl) {
                                                                @Override
                                                                public void onFinalImageSet(String id,
                                                                                          ImageInfo imageInfo, Animatable anim) {
                                                                    super.onFinalImageSet(id, imageInfo, anim);
                                                                    imageView.setVisibility(View.VISIBLE);
                                                                    // Only the initially requested index fires the
                                                                    // listener, so preloaded neighbours finishing first
                                                                    // don't trigger it.
                                                                    if (listener != null && position == initialPosition) {
                                                                        listener.imageLoadingComplete(null);
                                                                        listener = null;
                                                                    }

                                                                    animation.cancel();
                                                                    animation.reset();
                                                                    placeHolder.clearAnimation();
                                                                    placeHolder.setVisibility(View.GONE);
                                                                    // Replacing the position tag marks the view as
                                                                    // loaded, which hides it from onPageSelected's
                                                                    // lookup. Reuse restores the position tag below.
                                                                    v.setTag("loaded");
                                                                }
                                                            }).buildController());
                                        }
                                    }
                                }

                                @Override
                                public void updateImageUrl(String imageUrl) {
                                    super.updateImageUrl(imageUrl);
                                }
                            });

                }

                // The index is stored under a keyed tag so it doesn't clash with the plain tag
                // used for the position and "loaded" markers.
                imageView.setOnClickListener(imageviewClickListener);
                imageView.setTag(R.id.pdp_image, position);
                // Touches go to the scale detector, but returning false lets the view still handle
                // them as clicks.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        mScaleGesture.onTouchEvent(event);
                        return false;
                    }
                });

                // The tag is set before the view is attached, and a load callback arriving later
                // replaces it with "loaded".
                v.setTag("position".concat(String.valueOf(position)));
                container.addView(v);
                return v;
            } else if (mViewDetailList.get(position) instanceof Image360Detail) {
                View v;
                Image360Detail detail = (Image360Detail) mViewDetailList
                        .get(position);
                // 360 views are built fresh for every instantiation and are never taken from a
                // pool.
                PDP360ImageView img = new PDP360ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(params);
                String url = CloudinaryUtils.buildResizedUrl(detail.path);
                // When the resized URL is null or empty, the view is still added, but without a
                // sprite URL or loader image.
                if (url != null && !url.isEmpty()) {
                    img.url = url;
                    // Speed derives from screen width per sprite, e.g. a 1080-pixel-wide screen
                    // with 12 sprites gives 90 before speedFactor is applied.
                    img.setNumberOfSprites(12);
                    img.touchSpeed = (int) (img.getContext().getResources().getDisplayMetrics().widthPixels
                            / img.mNumberOfSprites * img.speedFactor);
                    img.setImageResource(R.drawable.pdp_loader);
                    PDP360ImageView.BitmapDownloadHelper binder = img.new BitmapDownloadHelper();
                    // The host activity may keep already-decoded images keyed by URL; any other
                    // host yields null and always takes the prefetch path.
                    Map<String, CloseableReference<CloseableImage>> imageRefMap = img.getContext() != null && img.getContext() instanceof AbstractBaseActivity ? ((AbstractBaseActivity) img.getContext()).imageRefMap : null;
                    if (imageRefMap != null && imageRefMap.containsKey(url)) {
                        // A cached reference is handed straight to the binder, skipping the
                        // network.
                        binder.onBitmapReady(imageRefMap.get(url));
                    } else {
                        // Before a new prefetch the static sprite cache is cleared, then the
                        // bitmap is requested at HIGH priority with the binder as callback.
                        PDP360ImageView.clearSpritesCache();
                        MYNImageUtils.prefetchBitmap(url, Priority.HIGH,img.getContext(), binder);
                    }
                }
                v = img;
                img.setOnClickListener(imageviewClickListener);
                img.setTag(R.id.pdp_image, position);
                ((PDP360ImageView) v).rotateLeft();
                ((PDP360ImageView) v).setTouchListener(null);
                container.addView(v);

                // For a 360 item the listener fires as soon as the view is added, without waiting
                // for the sprite download.
                if (listener != null) {
                    listener.imageLoadingComplete(null);
                    listener = null;
                }
                return v;
            } else if (mViewDetailList.get(position) instanceof VideoMediaDetail) {
                // A pooled video view is reused when one exists; otherwise the thumbnail layout is
                // inflated.
                if (recycledVideoViews.isEmpty()) {
                    LayoutInflater mInflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    currentVideoView = mInflater.inflate(
                            R.layout.youtube_thumbnail_layout, null);
                } else {
                    currentVideoView = recycledVideoViews.pop();
                }
                MYNDraweeView thumbnailImage = currentVideoView
                        .findViewById(R.id.thumbnail_image);
                Button playVideoButton = currentVideoView
                        .findViewById(R.id.play);
                // The thumbnail comes from the first list item, and only when that item is an
                // ImageDetail; otherwise the thumbnail view gets no new load.
                if (mViewDetailList.get(0) instanceof ImageDetail) {
                    ImageUtilsHelper.loadDetailImage(
                            getActivity(),
                            (ImageDetail) mViewDetailList.get(0),
                            new CloudinaryImageDownloader(
                                    new WeakReference<>(
                                            thumbnailImage)) {
                                @Override
                                public void setImageUrl(String imageUrl) {
                                    super.setImageUrl(imageUrl);
                                    // The download can complete after the fragment is detached,
                                    // when getActivity() would be null, so the callback exits
                                    // early.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (imageReference != null && imageReference
                                            .get() != null) {
                                        if (StringUtils.isNotEmpty(imageUrl)) {
                                            // A fresh hierarchy with the loader as placeholder is
                                            // installed before the controller, so the loader shows
                                            // while the thumbnail fetches.
                                            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getActivity().getResources());
                                            Drawable placeHolder = getActivity().getResources().getDrawable(R.drawable.pdp_loader);
                                            builder.setPlaceholderImage(placeHolder);
                                            GenericDraweeHierarchy hierarchy = builder.build();
                                            imageReference.get().setHierarchy(hierarchy);
                                            MYNImagePipeline imagePipeline = MYNImagePipeline
                                                    .create(
                                                            imageUrl);
                                            imageReference.get().
                                                    setController(
                                                            imagePipeline.buildController());
                                        } else {
                                            // An empty URL leaves the loader image in place and
                                            // still fires the listener, so a waiting caller isn't
                                            // left without notice.
                                            imageReference.get()
                                                    .setImageResource(
                                                            R.drawable.pdp_loader);
                                            try {
                                                if (listener != null) {
                                                    listener.imageLoadingComplete(null);
                                                    listener = null;
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void updateImageUrl(String imageUrl) {
                                    super.updateImageUrl(imageUrl);
                                }
                            });
                }
                mViewDetailList.get(position);
                playVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                container.addView(currentVideoView);
                return currentVideoView;
            }

            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only image and video views are pooled for reuse; 360 views are removed without
            // pooling and are rebuilt each time.
            if (mViewDetailList.get(position) instanceof ImageDetail) {
                // The detached view goes on the stack so the next instantiateItem of the same type
                // can pop it instead of inflating.
                View detailItemView = (View) object;
                container.removeView(detailItemView);
                recycledImageViews.push(detailItemView);
            } else if (mViewDetailList.get(position) instanceof VideoMediaDetail) {
                View detailItemView = (View) object;
                container.removeView(detailItemView);
                recycledVideoViews.push(detailItemView);
            } else if (mViewDetailList.get(position) instanceof Image360Detail) {
                container.removeView((View) object);
            }
        }
    }


    /**
     * Wraps another adapter so the pager appears endless: it reports Integer.MAX_VALUE pages and
     * folds each page onto the inner count by modulo.
     */
    public static class InfinitePagerAdapter extends PagerAdapter {

        /**
         * The wrapped adapter; every index it receives from this class is already reduced below
         * its count.
         */
        public PagerAdapter adapter;

        /**
         * Creates an infinite pager adapter from pager adapter.
         *
         * @param adapter {@link PagerAdapter} that holds a reference to the adapter to use.
         */
        public InfinitePagerAdapter(final PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // A huge count lets the user swipe either way from a start page for practically any
            // distance.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return adapter.isViewFromObject(view, o);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // Folds the page onto the inner range, e.g. inner count 3 and page 7 give index 1. The
            // inner count must be non-zero.
            final int virtualPosition = position % adapter.getCount();
            return adapter.instantiateItem(container, virtualPosition);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Uses the same mapping as instantiateItem, so the inner adapter reads the same list
            // item's type when it removes or pools the view.
            final int virtualPosition = position % adapter.getCount();
            adapter.destroyItem(container, virtualPosition, object);
        }

        // Delegate rest of methods directly to the inner adapter.

        @Override
        public void finishUpdate(final ViewGroup container) {
            // ViewPager calls startUpdate before and finishUpdate after each batch of instantiate
            // and destroy calls; forwarding both keeps the inner adapter's hooks paired.
            adapter.finishUpdate(container);
        }

        @Override
        public void restoreState(final Parcelable bundle, final ClassLoader classLoader) {
            // Saved pager state is passed through unchanged, so the inner adapter alone decides
            // what is stored and restored.
            adapter.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void startUpdate(final ViewGroup container) {
            adapter.startUpdate(container);
        }


}
}
