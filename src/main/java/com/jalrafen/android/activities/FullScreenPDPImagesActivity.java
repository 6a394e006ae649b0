/*
 * Builds a full-screen media viewer from the intent. onCreate reads the items either from a string
 * in the data extra (when fromReactView is set) or from a serialized list. It hands them to
 * UrlPagerAdapter, which InfinitePagerAdapter wraps so that pager positions repeat modulo the item
 * count. UrlPagerAdapter makes an image view for each ImageDetail and a player or YouTube
 * thumbnail for each VideoMediaDetail, keeping the player views in a SparseArray. onPageSelected
 * maps the pager position back to an item index, pauses the player on the page being left, starts
 * the one on the new page and keeps the thumbnail strip's selection in step; onDestroy releases
 * any players still tracked.
 */
package com.jalrafen.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.fresco.utils.CloudinaryPDPImageDownloader;
import com.jalrafen.android.listadapters.ImageAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.utils.MediaTranslator;
import com.jalrafen.android.views.BrightcovePlayerView;
import com.jalrafen.android.views.FullScreenImageView;
import com.jalrafen.android.views.FullScreenImageViewPager;
import com.jalrafen.android.views.RNVideoPlayer;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.VideoMediaDetail;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.utils.ImageUtilsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Shows product images and videos full screen in a pager, with a strip of
 * thumbnails that selects the page to show.
 */
public class FullScreenPDPImagesActivity extends AbstractBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Prefix to which a video id is appended to form the watch URL opened in the YouTube app or
     * any other app that handles it.
     */
    private static String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";
    /**
     * The YouTube app, which plays the videos when it is installed.
     */
    private static final String YOUTUBE_APP_PACKAGE = "com.google.android.youtube";
    public Boolean active = false;
    public List<String> items = new ArrayList<>();
    private UrlPagerAdapter pagerAdapter;
    @BindView(R.id.btn_pdp_fs_back)
    ImageButton backButton;
    /**
     * Read from the lastSwipeRight extra only when the list arrives as a serialized extra.
     */
    private Boolean wasLastSwipeRight;
    /**
     * Item index to open first, from the position extra. It is also the pager's starting position,
     * so the pager begins within the first cycle of repeated items.
     */
    private int currentPosition;
    /**
     * Item index (not pager position) of the page shown before the latest selection, used to pause
     * its player.
     */
    private int lastPageIndex;
    @BindView(R.id.pager2)
    FullScreenImageViewPager mViewPager;
    @BindView(R.id.btn_pdp_previous_image)
    ImageButton imageButtonPrev;
    @BindView(R.id.btn_pdp_next_image)
    ImageButton imageButtonNext;
    @BindView(R.id.containerRelativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.imagesRecyclerView)
    RecyclerView recyclerView;
    /**
     * Thumbnail strip adapter. It is created only on the fromReactView path, so it stays null
     * otherwise.
     */
    private ImageAdapter imageAdapter;
    /**
     * Items shown, in order, each an ImageDetail or a VideoMediaDetail. An item's index here is
     * the item index used by both pager adapters and the thumbnail strip.
     */
    private ArrayList<MediaType> viewDetailsList;

    /**
     * Scrolls the thumbnail strip so the item at index i is visible. It serves as the thumbnail
     * adapter's scroll listener.
     */
    public static void scrollImagesTo(FullScreenPDPImagesActivity tempFullScreenPDPImagesActivity, int i) {
        tempFullScreenPDPImagesActivity.recyclerView.scrollToPosition(i);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Pages can be selected only after onCreate has built the adapter; before that there is
        // nothing to sync.
        if ((null == pagerAdapter)) {
            return;
        }

        // Pager positions run across the repeated cycles of InfinitePagerAdapter, so they are
        // reduced to an item index; with 3 items, position 7 gives index 1.
        final int newPageIndex = position % pagerAdapter.getCount();

        if (imageAdapter != null) {
            imageAdapter.setSelectedPosition(newPageIndex);
        }
        // views holds only video players, so for an image page get returns null and neither
        // instanceof test matches. Otherwise this pauses whatever was playing on the previous
        // item.
        View lastPageView = pagerAdapter.views.get(lastPageIndex);
        if (lastPageView instanceof BrightcovePlayerView) {
            ((BrightcovePlayerView)lastPageView).videoView.pause();
        } else if (lastPageView instanceof RNVideoPlayer) {
            ((RNVideoPlayer)lastPageView).setPausedModifier(true);
        }

        // Starts the newly shown player. A CL-Videos player is created paused, so it plays only
        // once its page is selected.
        View currentPageView = pagerAdapter.views.get(newPageIndex);
        if (currentPageView instanceof BrightcovePlayerView) {
            ((BrightcovePlayerView)currentPageView).videoView.start();
        } else if (currentPageView instanceof RNVideoPlayer) {
            ((RNVideoPlayer)currentPageView).setPausedModifier(false);
        }
        // Remembered so the next selection can pause this page.
        lastPageIndex = newPageIndex;
    }

    public static ImageAdapter getImageAdapter(FullScreenPDPImagesActivity tempFullScreenPDPImagesActivity) {
        return tempFullScreenPDPImagesActivity.imageAdapter;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while dispatching a touch are logged, and the event is reported as
        // consumed instead of propagating.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            L.logThrowable(e);
            return true;
        }
    }

    public static ArrayList getViewDetailsList(FullScreenPDPImagesActivity tempFullScreenPDPImagesActivity) {
        return tempFullScreenPDPImagesActivity.viewDetailsList;
    }

    public static UrlPagerAdapter getPagerAdapter(FullScreenPDPImagesActivity tempFullScreenPDPImagesActivity) {
        return tempFullScreenPDPImagesActivity.pagerAdapter;
    }

    public static String getYoutubeBaseUrl() {
        return YOUTUBE_BASE_URL;
    }

    public class UrlPagerAdapter extends PagerAdapter {
        /**
         * Keys are item indexes, already reduced by InfinitePagerAdapter. Entries are added in
         * instantiateItem for Brightcove and CL-Videos pages and removed in destroyItem; onDestroy
         * releases what is left and nulls the field.
         */
        public SparseArray<View> views;  // video player views by position

        public UrlPagerAdapter() {
            views = new SparseArray<>();
        }

        @Override
        public int getCount() {
            // Real item count; InfinitePagerAdapter multiplies it for the pager.
            return getViewDetailsList(FullScreenPDPImagesActivity.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object returned by instantiateItem is the page's own view.
            return view == obj;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // position is an item index here, because InfinitePagerAdapter reduces it before
            // forwarding.
            FullScreenPDPImagesActivity activity = getOuterActivity();
            if (getViewDetailsList(activity).get(position) instanceof ImageDetail) {
                FullScreenImageView view = new FullScreenImageView(activity);
                final FullScreenImageView finalView = view;
                // The downloader holds the view weakly. When a URL arrives, it is set on the view
                // only if the view still exists and the URL is non-empty.
                CloudinaryPDPImageDownloader cloudinaryImageDownloader = new CloudinaryPDPImageDownloader(new WeakReference<>(finalView)) {
                    @Override
                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                        if (imageReference != null && imageReference.get() != null && !TextUtils.isEmpty(imageUrl)) {
                            ((FullScreenImageView) imageReference.get()).setUrl(imageUrl);
                        }
                    }

                    @Override
                    public void updateImageUrl(String imageUrl) {
                        setImageUrl(imageUrl);
                    }
                };
                ImageDetail imageDetail = (ImageDetail) FullScreenPDPImagesActivity.getViewDetailsList(activity).get(position);
                // Works out the full-screen image URL for the item and delivers it through
                // setImageUrl.
                ImageUtilsHelper.loadFullScreenImage(activity, imageDetail, cloudinaryImageDownloader);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Inserted at child index 0, so it is drawn beneath the views already in the
                // container.
                container.addView(view, 0);
                return view;
            } else if (getViewDetailsList(activity).get(position) instanceof VideoMediaDetail) {
                final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView;
                VideoMediaDetail videoMediaDetail = (VideoMediaDetail) getViewDetailsList(activity).get(position);
                String videoHost = videoMediaDetail.getHost();
                final String videoId = videoMediaDetail.getVideoId();

                // The host string picks the page type: Brightcove, CL-Videos, and anything else is
                // treated as YouTube.
                if ("Brightcove".equals(videoHost)) {
                    rootView = new BrightcovePlayerView(activity, videoId);
                    // Recorded so that page changes can pause or start this player and onDestroy
                    // can release it.
                    this.views.put(position, rootView);
                } else if ("CL-Videos".equals(videoHost)) {
                    String videoURL = videoMediaDetail.getVideoId();
                    // For CL-Videos the video id field holds the video URL; an empty one yields no
                    // page view.
                    if (TextUtils.isEmpty(videoURL)) {
                        return null;
                    }
                    rootView = new RNVideoPlayer(activity);
                    // Registered as an observer of the activity's lifecycle so the player follows
                    // its events; destroyItem removes it again.
                    getLifecycle().addObserver((RNVideoPlayer) rootView);
                    // The player is loaded paused, looping and muted; onPageSelected unpauses it
                    // when its page is shown.
                    RNVideoPlayer.setVideoSrc(activity, (RNVideoPlayer) rootView, videoURL);
                    ((RNVideoPlayer)rootView).setPausedModifier(true);
                    ((RNVideoPlayer)rootView).setRepeatModifier(true);
                    ((RNVideoPlayer)rootView).setMutedModifier(true);
                    this.views.put(position, rootView);
                } else { // Youtube
                    // YouTube pages show a thumbnail with a play button rather than an embedded
                    // player.
                    rootView = inflater.inflate(R.layout.youtube_thumbnail_layout, null);
                    final MYNDraweeView imageView = rootView.findViewById(R.id.thumbnail_image);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(param);
                    Button btnYoutube = rootView.findViewById(R.id.play);
                    // The thumbnail is the list's first item when that item is an image; otherwise
                    // no image is loaded into it.
                    if (getViewDetailsList(activity).get(0) instanceof ImageDetail) {
                        CloudinaryImageDownloader cloudinaryImageDownloader = new CloudinaryImageDownloader(new WeakReference<>(imageView)) {
                            @Override
                            public void setImageUrl(String imageUrl) {
                                this.imageUrl = imageUrl;
                                if (imageReference != null && imageReference.get() != null && !TextUtils.isEmpty(imageUrl)) {
                                    // A hierarchy with a progress bar drawable is set before the
                                    // controller, so the bar shows while the image loads.
                                    GenericDraweeHierarchyBuilder builder =
                                            new GenericDraweeHierarchyBuilder(getOuterActivity().getResources());
                                    builder.setProgressBarImage(getOuterActivity().getResources().getDrawable(R.drawable.progress_bar_bkg));
                                    GenericDraweeHierarchy mImageHierarchy = builder.build();
                                    imageReference.get().setHierarchy(mImageHierarchy);
                                    imageReference.get().setController(MYNImagePipeline.create(imageUrl).buildController());
                                }
                            }

                            @Override
                            public void updateImageUrl(String imageUrl) {
                                setImageUrl(imageUrl);
                            }
                        };
                        ImageUtilsHelper.loadFullScreenImage(activity, (ImageDetail) getViewDetailsList(activity).get(0), cloudinaryImageDownloader);
                    }
                    btnYoutube.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty video id is logged as an exception, and the click does
                            // nothing else.
                            if (TextUtils.isEmpty(videoId)) {
                                MyntraException e = new MyntraException("Null/Empty video Id");
                                L.logException(e);
                            } else {
                                boolean isInstalled = false;
                                // getApplicationInfo throws NameNotFoundException when the YouTube
                                // package is absent, which leaves isInstalled false.
                                try {
                                    activity.getPackageManager().getApplicationInfo(YOUTUBE_APP_PACKAGE, 0);
                                    isInstalled = true;
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                                if (isInstalled) {
                                    // When the YouTube API service is available, the video plays
                                    // in YouTubePlayerActivity, which receives the id and a
                                    // portrait flag as extras.
                                    if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity) == YouTubeInitializationResult.SUCCESS) {
                                        Intent intent = new Intent(activity, YouTubePlayerActivity.class);
                                        intent.putExtra("VIDEO_ID", videoId);
                                        intent.putExtra("PORTRAIT_ORIENTATION", true);
                                        activity.startActivity(intent);
                                    } else {
                                        // Checks whether the YouTube app resolves a VIEW intent
                                        // for a watch URL. The query uses the bare prefix with no
                                        // id.
                                        String nativeSignalString = "https://www.youtube.com/watch?v=";
                                        Uri signalUri = Uri.parse(nativeSignalString);
                                        Intent signalIntent = new Intent("android.intent.action.VIEW", signalUri).setPackage(YOUTUBE_APP_PACKAGE);
                                        final PackageManager manager = activity.getPackageManager();
                                        List<ResolveInfo> nativAppList = manager.queryIntentActivities(signalIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isNative;
                                        if (null != nativAppList && !nativAppList.isEmpty()) {
                                            isNative = true;
                                        } else {
                                            isNative = false;
                                        }
                                        // If the app resolves it, the watch URL for this id opens
                                        // in that app; otherwise it goes to any app that handles
                                        // the URL.
                                        if (isNative) {
                                            String url = "https://www.youtube.com/watch?v=";
                                            Uri uri = Uri.parse(String.valueOf(String.valueOf(url)).concat(String.valueOf(videoId)));
                                            Intent intent = new Intent("android.intent.action.VIEW", uri).setPackage(YOUTUBE_APP_PACKAGE);
                                            intent.putExtra("app_package", activity.getPackageName());
                                            activity.startActivity(intent.putExtra("force_fullscreen", false).putExtra("finish_on_ended", false));
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_BASE_URL + videoId));
                                            activity.startActivity(intent);
                                        }

                                    }
                                } else {
                                    // Without the YouTube app, the watch URL goes to any app that
                                    // handles it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_BASE_URL + videoId));
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                }
                // Video pages are appended to the container.
                container.addView(rootView);
                return rootView;
            }
            // Items of neither type produce no page.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops tracking the player at this item index; position is already reduced by
            // InfinitePagerAdapter.
            views.delete(position);
            FullScreenPDPImagesActivity activity = getOuterActivity();
            // Players are released according to the item's host, mirroring how instantiateItem
            // built them. CL-Videos players are also removed as lifecycle observers.
            if (getViewDetailsList(activity).get(position) instanceof VideoMediaDetail) {
                String videoHost = ((VideoMediaDetail) getViewDetailsList(activity).get(position)).getHost();
                if ("Brightcove".equals(videoHost)) {
                    ((BrightcovePlayerView) object).releasePlayer();
                } else if ("CL-Videos".equals(videoHost) && object != null) {
                    RNVideoPlayer player = (RNVideoPlayer) object;
                    player.release();
                    getLifecycle().removeObserver(player);
                }
            }
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        /**
         * Gives the inner adapter and its anonymous classes access to the enclosing activity.
         */
        FullScreenPDPImagesActivity getOuterActivity() {
            return FullScreenPDPImagesActivity.this;
        }
    }

    @Override
    public Screen createScreen() {
        MynacoScreenBuilder screen = new MynacoScreenBuilder();
        // Screen name reported for tracking, which shouldTrackScreen enables.
        screen.setScreenName("FullScreenPDPImagesActivity");
        return screen.build();
    }

    @Override
    public boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreenimageswipe);
        ButterKnife.bind(this);

        // Prev and next move the pager one position with animation. Because positions repeat, next
        // on the last item shows the first item again.
        imageButtonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = mViewPager.getCurrentItem();
                tab--;
                mViewPager.setCurrentItem(tab, true);
            }
        });
        imageButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = mViewPager.getCurrentItem();
                tab++;
                mViewPager.setCurrentItem(tab, true);
            }
        });

        // Without extras there is nothing to show, so the activity closes.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        // On this path the items arrive as a string in the data extra, which MediaTranslator
        // parses.
        if (getIntent().getBooleanExtra("fromReactView", false)) {

            String mediaList = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(mediaList)) {
                finish();
                return;
            }
            List<MediaTranslator.Media> medias = MediaTranslator.parseMedia(mediaList);
            ArrayList<MediaType> mediaTypes = new ArrayList<>();
            // Image-like types (image, annotationImage, shoppableLooks, influencerLook, in any
            // case) become an ImageDetail with src as the URL. The video type becomes a
            // VideoMediaDetail with src as the id and the host kept; any other type is dropped.
            for (MediaTranslator.Media media : medias) {
                if ("image".equalsIgnoreCase(media.type) || "annotationImage".equalsIgnoreCase(media.type) || "shoppableLooks".equalsIgnoreCase(media.type) || "influencerLook".equalsIgnoreCase(media.type)) {
                    ImageDetail imageDetail = new ImageDetail();
                    imageDetail.setImageURL(media.src);
                    mediaTypes.add(imageDetail);
                } else if ("video".equalsIgnoreCase(media.type)) {
                    VideoMediaDetail videoMediaDetail = new VideoMediaDetail();
                    videoMediaDetail.setVideoId(media.src);
                    videoMediaDetail.setHost(media.host);
                    mediaTypes.add(videoMediaDetail);
                }
            }
            viewDetailsList = mediaTypes;
            // If every entry was dropped, the list is empty and the activity closes.
            if (CollectionUtils.isEmpty(viewDetailsList)) {
                finish();
                return;
            }
            currentPosition = getIntent().getIntExtra("position", 0);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setItemPrefetchEnabled(true);

            recyclerView.setLayoutManager(layoutManager);
            // Only this path builds the thumbnail strip. Its adapter gets the pager and the start
            // index so it can select and scroll.
            imageAdapter = new ImageAdapter(this, viewDetailsList, mViewPager, currentPosition);
            imageAdapter.setScrollToPositionListener(position -> scrollImagesTo(this, position));
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setClipToPadding(true);
            // The first thumbnail gets 16dp on the left and 8dp on the right, the last 16dp on the
            // right, and the rest 8dp on the right; with 3 items that gives 16|8, 8 and 16. A
            // single item matches the first case, so it gets 8dp on the right.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int totalCount = getImageAdapter(FullScreenPDPImagesActivity.this).getItemCount();
                    if (itemPosition == 0) {
                        outRect.left = DeviceUtils.dpToPx(16);
                        outRect.right = DeviceUtils.dpToPx(8);
                    } else if ((itemPosition == totalCount - 1)) {
                        outRect.right = DeviceUtils.dpToPx(16);

                    } else {
                        outRect.right = DeviceUtils.dpToPx(8);
                    }
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Padding is clipped when the strip cannot scroll one way, that is at either
                    // end. It is unclipped while the strip can scroll both ways, letting
                    // thumbnails draw into the padding.
                    boolean canScrollLeft = recyclerView.canScrollHorizontally(-1);
                    boolean canScrollRight = recyclerView.canScrollHorizontally(1);
                    recyclerView.setClipToPadding(!canScrollLeft || !canScrollRight);
                }
            });
            // The cross icon replaces the back button image only on this path.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_cross_black);
            backButton.setImageDrawable(drawable);
        } else {
            // Otherwise the items come as a serialized list in the images extra.
            viewDetailsList = (ArrayList<MediaType>) getIntent().getExtras().getSerializable("images");
        }

        // An absent or empty list closes the activity. This also keeps the pager from being set
        // with zero items, where InfinitePagerAdapter's modulo would divide by zero.
        if (CollectionUtils.isEmpty(viewDetailsList)) {
            finish();
            return;
        }

        // The fromReactView path has already read position; here it and lastSwipeRight come from
        // the extras.
        if (!getIntent().getBooleanExtra("fromReactView", false)) {
            currentPosition = getIntent().getIntExtra("position", 0);
            wasLastSwipeRight = getIntent().getBooleanExtra("lastSwipeRight", false);
        }

        // lastPageIndex starts at the opening item, so the first page change pauses the right
        // page.
        lastPageIndex = currentPosition;
        pagerAdapter = new UrlPagerAdapter();
        // Wrapping makes the pager see the items repeated, while pagerAdapter still works in item
        // indexes.
        InfinitePagerAdapter infAdapter = new InfinitePagerAdapter(pagerAdapter);
        mViewPager.setAdapter(infAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPosition);

        // The viewer is full screen, so any action bar is hidden.
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity may have finished in onCreate before the adapter existed.
        if (pagerAdapter == null) {
            return;
        }
        FullScreenPDPImagesActivity activity = pagerAdapter.getOuterActivity();
        SparseArray<View> views = getPagerAdapter(activity).views;
        if (views != null) {
            // Releases every player still tracked, since destroyItem runs only for pages the pager
            // removes; the map is then dropped.
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(views.keyAt(i));
                if (view instanceof BrightcovePlayerView) {
                    ((BrightcovePlayerView)view).releasePlayer();
                } else if (view instanceof RNVideoPlayer) {
                    ((RNVideoPlayer)view).release();
                }
            }
            getPagerAdapter(activity).views = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fullscreenimageswipe;
    }

    @Override
    public int getHookValue() {
        return 10;
    }

    @OnClick(R.id.btn_pdp_fs_back)
    public void back() {
        // The back button closes the viewer.
        finish();
    }

    /**
     * Wraps the pager adapter so that its pages repeat.
     */
    public static class InfinitePagerAdapter extends PagerAdapter {
        /**
         * The real adapter. Every call is forwarded to it, with the position reduced to an item
         * index where one is passed.
         */
        private UrlPagerAdapter adapter;

        public InfinitePagerAdapter(UrlPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 4 items, pager position 9 maps to item 1.
            int virtualPosition = position % getRealCount();
            return adapter.instantiateItem(container, virtualPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int virtualPosition = position % getRealCount();
            adapter.destroyItem(container, virtualPosition, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        public int getRealCount() {
            return adapter.getCount();
        }

        @Override
        public void notifyDataSetChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 1000 cycles of the items, so 3 items give 3000 positions. No position lies
            // below zero, so swiping back stops at position 0.
            return getRealCount() * 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views the real adapter returns, so the test is forwarded
            // unchanged.
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
