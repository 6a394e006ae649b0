/*
 * Shows one shot with its image, description, creator line, tagged products, likes, spam state and
 * related shots, and keeps them in step with server requests and a background upload service.
 * onCreate prepares the views and then fills the screen from a feed card, from a Shot passed in or
 * restored, or by fetching the shot by objectId behind a progress view; initUI then branches on
 * whether the shot already exists on the server. Like and spam taps change the shared shot object
 * at once and are pushed through throttled PublishSubjects to ActionLike and ActionSpam, which
 * call the server and roll back on error. Rx subscriptions go into one CompositeSubscription that
 * onDestroy unsubscribes, together with the upload receiver and the quote timer.
 */
package com.jalrafen.android.shots.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.activities.UserProfileActivity;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.ImageViewActivity;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.service.ListService;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.UserLikedFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.adapters.ShotsProductAdapter;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPillViewHolder;
import com.jalrafen.android.shots.adapters.viewholders.ShotsProductViewHolder;
import com.jalrafen.android.shots.fragments.DeleteShotFragment;
import com.jalrafen.android.shots.fragments.FeaturedShotsFragment;
import com.jalrafen.android.shots.models.ObjectRelations;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.shots.services.ShotService;
import com.jalrafen.android.shots.uploadservice.BroadcastData;
import com.jalrafen.android.shots.uploadservice.ShotUploadService;
import com.jalrafen.android.shots.utils.ShotUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.DamUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import com.jalrafen.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class ShotsDetailsActivity extends L3AbstractActivity implements TimedQuoteHelper.ITimedQuotes, CustomScrollView.ScrollViewListener {

    private static final String TAG = ShotsDetailsActivity.class.getSimpleName();

    private static final int MORE_SHOTS_COUNT = 10;
    /**
     * Page size for the likers request in loadLikers, which always asks for the first page at
     * offset 0.
     */
    private static final int LIKE_FETCH_LIMIT = 10;
    /**
     * A result code, not a request code: onActivityResult finishes this screen whenever any
     * started activity returns it.
     */
    private static final int FINISH_ACTIVITY_INTENT = 2;
    /**
     * Request code used by editShot; onActivityResult looks only at the result code, so this value
     * does not change how the result is handled.
     */
    private static final int EDIT_SHOT_IMAGE = 5;

    /**
     * Window in seconds for throttleLast on the like and spam subjects: only the last toggle in
     * each window reaches ActionLike or ActionSpam.
     */
    private static final int throttleInterval = 1;

    /**
     * Views filled by the view binder from activity_shots_details; they stay package-private so
     * the binder in this package can assign and clear them.
     */
    @BindView(R.id.shots_details_viewswitcher)
    ViewSwitcher mShotsDetailsViewSwitcher;
    @BindView(R.id.morefromuser)
    LinearLayout mMoreShotsUser;
    @BindView(R.id.moreshotforoccasion)
    LinearLayout mMoreShotsOccasion;
    @BindView(R.id.shot_not_found)
    LinearLayout mShotNotFoundView;
    @BindView(R.id.shot_not_found_image)
    ImageView mShotNotFoundIcon;

    @BindView(R.id.shotsimage)
    MYNDraweeView mShotsImage;
    @BindView(R.id.shots_details_description)
    TextView mShotsDescription;
    @BindView(R.id.shots_details_products)
    RecyclerView mRecyclerView;
    @BindView(R.id.shots_details_likeaction)
    ImageView mLike;
    @BindView(R.id.shots_details_feedback_likes)
    TextView feedbackLikes;
    @BindView(R.id.creator_image)
    ProfilePicView creatorImage;
    @BindView(R.id.creator_title)
    TextView creatorTitle;
    @BindView(R.id.creator_view)
    View mCreatorView;
    @BindView(R.id.shots_item_like)
    TextView mLikedByText;
    @BindView(R.id.item_tagged)
    View mItemTagged;
    @BindView(R.id.scroll_view)
    CustomScrollView mScrollView;
    @BindView(R.id.shot_product)
    TextView mToolBarUserName;

    @BindView(R.id.inplace_loader)
    View mInplaceLoader;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    @BindView(R.id.quotes_container)
    LinearLayout quotesContainer;
    @BindView(R.id.like_container)
    LinearLayout likeContainer;
    @BindView(R.id.like_action_text)
    TypefaceTextView likeActionText;
    @BindView(R.id.created_time)
    TypefaceTextView createdTime;
    @BindView(R.id.quote_tv)
    TypefaceTextView quoteTV;
    @BindView(R.id.quote_author_tv)
    TypefaceTextView quoteAuthorTV;
    @BindView(R.id.shim_uploadInProgress)
    View mShimUploadInProgress;

    /**
     * Shared decelerating curve for the title slide-in in showTitleText.
     */
    private static Interpolator sSmoothInterpolator = new DecelerateInterpolator();
    /**
     * startColor and endColor form the toolbar gradient used while the header image is nearly
     * unscrolled (see onScrollEvent).
     */
    private int startColor;
    private int endColor;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque;
     * getOpacityRatio divides by it.
     */
    private int headerHeight;
    /**
     * Tracks whether the toolbar title is shown, so showTitleText animates only on the transition
     * from hidden to shown.
     */
    private boolean titleTextVisible;
    /**
     * The theme's colorPrimary; onScrollEvent reuses its red, green and blue with an alpha taken
     * from the scroll position.
     */
    private int actionBarFinalColor;

    /**
     * Pixel margins read from dimensions in onCreate and used by the product list's item
     * decoration.
     */
    private int ITEM_MARGIN;
    private int PRODUCT_ITEM_MARGIN;

    /**
     * Server id of the shot; read from the intent and then overwritten from the feed card or Shot
     * when one of them is used.
     */
    private String objectId;
    /**
     * The shot on screen; most methods dereference it without a check and expect it to be set
     * before they run.
     */
    public Shot shot;
    private ShotsProductAdapter shotsProductAdapter;
    /**
     * Feed card passed in the intent; when it converts to a Shot it takes precedence over any SHOT
     * extra.
     */
    private Component shotComponentCard;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt on each initCreatorNameAndTag call to hold the creator line text and spans.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Holds the "in tag, tag" part; it is built only while empty, so later calls reuse the first
     * set of tags.
     */
    private SpannableStringBuilder categoryBuilder = new SpannableStringBuilder();
    /**
     * Current user, or null when nobody is logged in; like and spam then show a login card instead
     * of acting.
     */
    private User loggedInUser;
    /**
     * Set only by initAuthorization; it stays false when either user id is empty.
     */
    private boolean isOwnShot;
    private String mOwnerUidx;

    /**
     * Likers strip fragment; created by showUserLikeFragment, so it is null until the likers
     * request returns.
     */
    private UserLikedFragment mUserLikedFragment;
    private PorterDuffColorFilter colorFilterPurple;
    private FeaturedShotsFragment moreShotsByUserFragment;
    private FeaturedShotsFragment moreShotsByOccasionFragment;

    /**
     * Event bus subscription set up once by subscribe and also held in compositeSubscription.
     */
    private Subscription rxSubscription;
    private String textMarkSpam;
    private String textUndoSpam;

    /**
     * Action view of the share menu item; null until the options menu is created, so
     * colorizeToolbar checks it.
     */
    private View mShareAction;
    /**
     * Image URL passed in the intent; when present it is used instead of the URL derived from
     * shot.image.
     */
    private String imageUrl;

    private TimedQuoteHelper mTimedQuoteHelper;

    /**
     * Both flags must be true before loadQuote shows the quote block.
     */
    private boolean isShotsByUserVisible;
    private boolean isShotsByOccasionsVisible;

    /**
     * Records which action made the login card appear, so postLoginSuccess can carry that action
     * out after login.
     */
    enum LoginPrompt {
        NONE, LIKE_SHOT, REPORT_SPAM
    }

    private LoginPrompt loginPrompt = LoginPrompt.NONE;

    /**
     * Collects every Rx subscription this screen starts; onDestroy unsubscribes it and sets it to
     * null.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * ActionLike and ActionSpam hold the Shot reference they were created with in initShotState.
     */
    private ActionLike actionLike;
    private ActionSpam actionSpam;
    /**
     * Created once in initShotState; doShotLikeWork and doSpamWork need them to be non-null.
     */
    private PublishSubject<Boolean> likeSubject;
    private PublishSubject<Boolean> spamSubject;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shots_details;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The restoreState flag tells onCreate to take the shot from this bundle rather than from
        // the intent extras.
        savedInstanceState.putBoolean("restoreState", true);
        savedInstanceState.putSerializable("SHOT", shot);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any bound view field is used below.
        ButterKnife.bind(this);

        if (U.isLollipop()) {
            setStatusBarColor(R.color.theme_color_primary_dark);
        }

        compositeSubscription = new CompositeSubscription();
        // From API 33 a dynamically registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED admits only broadcasts from this app. The matching unregister is
        // in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uploadReceiver, new IntentFilter(BroadcastData.ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter(BroadcastData.ACTION));
        }
        // Read on every create, restores included, so a restored screen whose saved shot is null
        // can still fetch by this id.
        objectId = getIntent().getStringExtra("OBJECT_ID");

        // Tint for the not-found icon, applied in showShotNotFoundError.
        colorFilterPurple = new PorterDuffColorFilter(getResources().getColor(R.color.purple), PorterDuff.Mode.SRC_ATOP);
        // Tagged products scroll horizontally.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        ITEM_MARGIN = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        PRODUCT_ITEM_MARGIN = (int) getResources().getDimension(R.dimen.product_item_margin);
        headerHeight = (int) getResources().getDimension(R.dimen.product_detail_height);

        // Resolved once here because onScrollEvent needs the color on every scroll step.
        actionBarFinalColor = getActionBarColor();
        startColor = ContextCompat.getColor(this, R.color.pdp_header_gradient_start_color);
        endColor = ContextCompat.getColor(this, R.color.pdp_header_gradient_end_color);

        textMarkSpam = getResources().getString(R.string.shots_marked_spam);
        textUndoSpam = getResources().getString(R.string.shots_undo_spam);

        mScrollView.setScrollViewListener(this);

        // Offsets per adapter position: the first item gets ITEM_MARGIN on the left, the last gets
        // PRODUCT_ITEM_MARGIN left and ITEM_MARGIN right, others get PRODUCT_ITEM_MARGIN left.
        // With one item only the first branch applies, so it gets just the left margin. Position
        // -1, a view no longer in the adapter, gets no offsets.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                if (position >= 0) {
                    if (position == 0) {
                        outRect.left = ITEM_MARGIN;
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = ITEM_MARGIN;
                        outRect.left = PRODUCT_ITEM_MARGIN;
                    } else {
                        outRect.left = PRODUCT_ITEM_MARGIN;
                    }
                }
            }
        });

        // The toolbar title stays empty; the creator's name is shown through mToolBarUserName,
        // which fades in on scroll.
        setTitle("");
        getSupportActionBar().setTitle("");

        loggedInUser = UserProfileManager.getInstance().getUser();

        // A restore takes only the saved shot; the feed card and intent image URL are not read
        // again, so the image URL is derived from shot.image.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restoreState")) {
            shot = (Shot) savedInstanceState.getSerializable("SHOT");
        } else {

            if (getIntent().hasExtra("COMPONENT")) {
                shotComponentCard = (Component) getIntent().getSerializableExtra("COMPONENT");
            }

            if (getIntent().hasExtra("SHOT")) {
                shot = (Shot) getIntent().getSerializableExtra("SHOT");
            }

            imageUrl = getIntent().getStringExtra("IMAGE_URL");
        }

        /*
        Everything is rebound on every onCreate: start from the content view
        and show the progress only if the details have to be fetched
         */
        hideProgress();
        /*
        see if it is possible to load partially available Shot details from feed news card
         */
        if (!checkInitUIUsingFeedCard() && !checkInitUIUsingShotDetails()) {
            // Reached only when neither the feed card nor a Shot could fill the screen: the
            // progress view is shown and the shot is fetched by objectId.
            showProgress();
            loadShotsDetails();
        }

        // Listens on the event bus for like-strip changes to this shot.
        subscribe();

        if (StringUtils.isNotEmpty(objectId)) {
            Utils.postView(objectId);
        }
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(ShotsDetailsActivity.class.getSimpleName()).build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    /**
     * Shots Details loading via FeedCard Component
     */
    private boolean checkInitUIUsingFeedCard() {
        /*
        fill up what is available from ShotFeedCard itself
         */
        boolean result = false;
        // Only a card of type COMPONENT_CARD is converted; a converted shot replaces any SHOT
        // extra and its objectId. loadPartialShotDetails then fetches the full shot to fill in its
        // tags.
        if (shotComponentCard != null && shotComponentCard.type == ComponentType.COMPONENT_CARD) {
            shot = ShotUtils.convertShotFeedCardToShot(shotComponentCard);
            if (shot != null) {
                objectId = shot.objectId;
                initUI();
                loadPartialShotDetails();
                result = true;
            }
        }
        return result;
    }

    /**
     * Shot Details directly filled up from Shot object passed or ObjectId.
     */
    private boolean checkInitUIUsingShotDetails() {
        boolean result;
        // Uses the Shot from the intent or the saved state; a shot passed in overrides the
        // intent's OBJECT_ID.
        if (shot == null) {
            result = false;
        } else {
            objectId = shot.objectId;
            initUI();
            result = true;
        }
        return result;
    }

    /**
     * Expects shot to be non-null; the creator line code dereferences it without a check. Display
     * parts are filled first, then the upload state decides what follows.
     */
    private void initUI() {

        initShotImage();
        initShotDescription();
        initCreatorImage();
        initCreatorNameAndTag();
        initShotProducts();
        initCreatedTime();

        // A shot still local either shows the failure message with retry or the uploading state;
        // the upload service's broadcast later calls shotUploadCompleted or shotUploadFailed.
        if (!shot.isUploadedInServer) {
            if (shot.isUploadFailed) {
                shotUploadFailed(new MyntraException("Shot upload failed"));
            } else {
                showShotUploading();
            }
        } else {
            // this is a shot which has been uploaded to server
            // hence bind to update likes and spam
            hideShotUploading();
            // initShotState has to run before bindLike, since a tap calls doShotLikeWork, which
            // pushes onto the likeSubject created there.
            initShotState();
            initAuthorization();
            bindLikeState();
            bindFeedbackLikes();
            bindLike();
            loadLikers();
            sendShotsDetailImpression();
            displayFeaturedShots();
            fetchShotRelations();
        }
    }

    /**
     * Once shot has been successfully uploaded to server
     */
    public void shotUploadCompleted(Shot uploadedShot) {
        // Called by uploadReceiver when the service reports success. It swaps in the server copy
        // of the shot and runs the same server-bound steps initUI runs for an uploaded shot,
        // rebuilds the product list from the new shot, and refreshes the menu so share and owner
        // actions appear.
        this.shot = uploadedShot;
        hideShotUploading();
        showShotUploadingSuccessMessage();

        initShotState();
        initShotProducts();
        initAuthorization();
        bindLikeState();
        bindFeedbackLikes();
        bindLike();
        loadLikers();
        sendShotsDetailImpression();
        displayFeaturedShots();
        fetchShotRelations();
        invalidateOptionsMenu();
    }

    /**
     * Once shot upload has failed
     */
    public void shotUploadFailed(Throwable throwable) {
        // The upload shim stays visible, and the message offers a retry that restarts the upload
        // service.
        mShimUploadInProgress.setVisibility(View.VISIBLE);
        showShotUploadingFailureMessage(throwable);
    }

    /**
     * Sets up like and spam handling; the subjects are created once, so repeat calls, such as
     * after fetchShotRelations, only refresh the original states. throttleLast on the main thread
     * means that taps of like, unlike, like within one second deliver only the last value, true.
     * ActionLike then compares it with originalLikeState and skips the request if it matches.
     */
    private void initShotState() {
        if (actionLike == null) {
            actionLike = new ActionLike(shot);
        }

        if (actionSpam == null) {
            actionSpam = new ActionSpam(shot);
        }

        if (likeSubject == null) {
            likeSubject = PublishSubject.create();
            compositeSubscription.add(likeSubject.observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(actionLike, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));
        }

        if (spamSubject == null) {
            spamSubject = PublishSubject.create();
            compositeSubscription.add(spamSubject.observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(actionSpam, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));
        }

        // These snapshots are the server-side baseline; ActionLike and ActionSpam send a request
        // only when a pushed value differs from them.
        shot.originalLikeState = shot.isLiked;
        shot.originalSpamState = shot.isSpammed;
    }

    /**
     * Calculate whether current shot is mine to perform edit/delete
     */
    private void initAuthorization() {
        // isOwnShot becomes true only when both user ids are non-empty and equal, ignoring case;
        // otherwise it keeps its previous value, which starts false. mOwnerUidx becomes an empty
        // string when the owner's id is null.
        if (shot != null && shot.user != null) {
            if (loggedInUser != null && UserProfileUtils.isNotEmpty(loggedInUser.getUidx()) && StringUtils.isNotEmpty(shot.user.getUidx())) {
                isOwnShot = loggedInUser.getUidx().equalsIgnoreCase(shot.user.getUidx());
            }
            mOwnerUidx = shot.user.getUidx() == null ? "" : shot.user.getUidx();
        }

        // Screen name shape, for example "Shot/me/<owner uidx>/<objectId>" for the owner and
        // "Shot/other/..." for anyone else.
        if (isOwnShot) {
            screen.screenName = "Shot/me/" + mOwnerUidx + "/" + objectId;
        } else {
            screen.screenName = "Shot/other/" + mOwnerUidx + "/" + objectId;
        }

        // LGP specific attributes
        if (mUserLikedFragment != null) {
            // The likers fragment is normally created later by loadLikers; when it already exists
            // it gets the updated owner info here.
            mUserLikedFragment.setAnalyticsInfo(mOwnerUidx, isOwnShot);
        }

        // Makes onPrepareOptionsMenu run again with the new isOwnShot value.
        invalidateOptionsMenu();
    }

    private void initShotImage() {
        // With no image the view is left untouched.
        if (shot != null && shot.image != null) {
            // A stored ratio string is parsed by ShotUtils; without one the image is shown square.
            if (StringUtils.isNotEmpty(shot.aspectRatio)) {
                float aspectRatio = ShotUtils.getAspectRatioFromString(shot.aspectRatio);
                mShotsImage.setAspectRatio(aspectRatio);
            } else {
                mShotsImage.setAspectRatio(1f);
            }

            // A focus point of (0.5, 0) keeps the top centre visible when the image is cropped to
            // the aspect ratio.
            PointF focusPoint = new PointF(0.5f, 0.0f);
            mShotsImage.getHierarchy().setActualImageFocusPoint(focusPoint);

            String imageUrl;
            // The intent's URL wins; otherwise a URL is derived from shot.image through DamUtils.
            if (this.imageUrl != null) {
                imageUrl = this.imageUrl;
            } else {
                imageUrl = DamUtils.getCloudinaryUrlFromImageUrl(shot.image, 1f);
            }

            // Passing the old controller lets the pipeline reuse it across rebinds; autoplay
            // starts animated images.
            mShotsImage.setController(MYNImagePipeline.with(imageUrl)
                    .setAutoPLayAnim(true)
                    .setOldController(mShotsImage.getController())
                    .controller());

            // The URL is captured in finals so the click opens the same image that was loaded.
            final Image img = new Image();
            img.src = imageUrl;
            final String src = imageUrl;
            mShotsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GIFs are not opened in the full-screen viewer; the check ignores case, so a
                    // URL ending in ".GIF" is also skipped.
                    if (!StringUtils.isEmpty(src) && !src.toLowerCase().endsWith(".gif")) {
                        Intent intent = new Intent(ShotsDetailsActivity.this, ImageViewActivity.class);
                        Bundle bundle = new Bundle();
                        ArrayList<Image> imageList = new ArrayList<>();
                        imageList.add(img);
                        bundle.putSerializable("IMAGE_LIST", imageList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName).category("Shot").action("Detail-Media-Click").
                                label("photo|" + shot.id).type("Detail-Media-Click").build());
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every action starts hidden; onPrepareOptionsMenu reveals them once the shot is known to
        // be on the server.
        getMenuInflater().inflate(R.menu.shots_menu, menu);
        menu.findItem(R.id.action_spam).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        final MenuItem shareShotItem = menu.findItem(R.id.action_share);
        shareShotItem.setVisible(false);
        mShareAction = shareShotItem.getActionView();
        // Share uses a custom action view, so its taps arrive through this listener rather than
        // through onOptionsItemSelected.
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareShot();
            }
        });

        // Starting colors match the unscrolled toolbar state set by onScrollEvent.
        colorizeToolbar(ContextCompat.getColor(this, R.color.bg), false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Nothing is shown for a shot that is missing or still local. The owner sees edit and
        // delete; anyone else sees spam, titled from the current isSpammed value.
        if (shot != null && shot.isUploadedInServer) {
            // shot is valid
            menu.findItem(R.id.action_share).setVisible(true);

            if (isOwnShot) {
                // own shot: edit and delete actions
                menu.findItem(R.id.action_spam).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(true);
                menu.findItem(R.id.action_edit).setVisible(true);
            } else {

                // show spam
                menu.findItem(R.id.action_spam).setVisible(true);
                menu.findItem(R.id.action_delete).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(false);

                MenuItem spamItem = menu.findItem(R.id.action_spam);
                if (shot != null && shot.isSpammed) {
                    // shot has been spammed
                    spamItem.setTitle(textUndoSpam);
                } else {
                    // shot has not been marked as spam
                    spamItem.setTitle(textMarkSpam);
                }
            }
        }
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, delete opens a confirmation dialog fragment, and any unknown item falls
        // through to the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_spam:
                spam();
                break;
            case R.id.action_delete:
                showShotDeleteFragment();
                break;
            case R.id.action_edit:
                editShot();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void loadPartialShotDetails() {
        // The fetched shot is used only for its tags: they are copied onto the current shot, then
        // the creator line and the occasion section, which needs the first tag, are rebuilt.
        // Results that arrive after the screen starts finishing are ignored, and errors are
        // dropped.
        if (!StringUtils.isEmpty(objectId)) {
            Observable<Shot> shotDetailRequest = ShotService.fetchShotDetail(objectId);
            // The request runs on an IO thread and its callbacks run on the main thread, as the UI
            // updates require; the other requests in this class use the same pattern.
            Subscription shotDetailSub = shotDetailRequest.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Shot>() {
                        @Override
                        public void call(Shot shot) {
                            if (!isFinishing() && shot != null) {
                                if (ShotsDetailsActivity.this.shot != null && shot != null) {
                                    ShotsDetailsActivity.this.shot.tags = shot.tags;
                                    initCreatorNameAndTag();
                                    loadMoreShotByOccasion();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            compositeSubscription.add(shotDetailSub);
        }
    }

    private void loadShotsDetails() {
        // No id means there is nothing to fetch, so the not-found view is shown directly. A null
        // result or an error also ends in not-found; a shot goes through initUI.
        if (StringUtils.isEmpty(objectId)) {
            hideProgress();
            showShotNotFoundError();
        } else {
            Observable<Shot> fetchShotRequest = ShotService.fetchShotDetail(objectId);
            Subscription fetchShotSub = fetchShotRequest.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Shot>() {
                        @Override
                        public void call(Shot shot) {
                            ShotsDetailsActivity.this.shot = shot;
                            hideProgress();
                            if (shot == null) {
                                /*
                                Shots Not Found : show action view to delete
                                 */
                                showShotNotFoundError();
                            } else {
                                /*
                                Shots Details
                                 */
                                initUI();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgress();
                            showShotNotFoundError();
                        }
                    });


            compositeSubscription.add(fetchShotSub);

        }
    }

    private void fetchShotRelations() {
        // Only a logged-in user has relations. The response lists liked and spammed object ids;
        // membership of this shot's id sets each flag, and initShotState then makes those values
        // the new baseline before the icon is redrawn.
        if (!StringUtils.isEmpty(objectId) && loggedInUser != null) {
            Observable<ObjectRelations> shotRelationRequest = ShotService.fetchShotRelationship(objectId);
            Subscription shotRelationSub = shotRelationRequest.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ObjectRelations>() {
                        @Override
                        public void call(ObjectRelations objectRelations) {
                            if (shot != null) {
                                shot.isLiked = objectRelations.liked.contains(shot.objectId);
                                shot.isSpammed = objectRelations.spammed.contains(shot.objectId);
                                initShotState();
                                bindLikeState();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

            compositeSubscription.add(shotRelationSub);

        }
    }

    private void loadLikers() {
        // Fetches up to LIKE_FETCH_LIMIT likers. When totalCount is missing, count stands in, or 0
        // if that is missing too; for example count 3 with no total gives a total of 3. That total
        // later overrides the shot's likeCount.
        if (!StringUtils.isEmpty(objectId)) {
            Observable<UserList> likerListRequest = ListService.fetchLikersList(objectId, LIKE_FETCH_LIMIT, 0);
            Subscription likerListSub = likerListRequest.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<UserList>() {
                        @Override
                        public void call(UserList userList) {
                            if (userList != null) {

                                if (userList.getTotalCount() == null) {
                                    if (userList.getCount() != null) {
                                        userList.setTotalCount(userList.getCount());
                                    } else {
                                        userList.setTotalCount(0);
                                    }
                                }

                                showUserLikeFragment(userList);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            compositeSubscription.add(likerListSub);
        }
    }

    private void initCreatedTime() {
        // Two formats are accepted. A value containing "T" is parsed with a literal Z suffix in
        // the time zone named IST; any other value uses the space-separated form in the default
        // zone. The parsed time goes to FeedUtils as an epoch-millisecond string. A parse error
        // hides the field.
        if (shot != null && shot.authoredOn != null) {
            Date date;
            try {
                SimpleDateFormat df;
                if (shot.authoredOn.contains("T")) {
                    df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    df.setTimeZone(TimeZone.getTimeZone("IST"));
                } else {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                }
                date = df.parse(shot.authoredOn);

                // Only positive times are shown, and only when FeedUtils returns non-empty text;
                // otherwise visibility is left as it was.
                if (date.getTime() > 0 && StringUtils.isNotEmpty(String.valueOf(date.getTime()))) {
                    CharSequence time = FeedUtils.prepareCreatorTimestamp(String.valueOf(date.getTime()), this);
                    if (StringUtils.isNotEmpty(time)) {
                        createdTime.setVisibility(View.VISIBLE);
                        createdTime.setText(time);
                    }
                }
            } catch (ParseException e) {
                createdTime.setVisibility(View.GONE);

            }
        } else {
            createdTime.setVisibility(View.GONE);
        }
    }

    private void initCreatorImage() {
        // Without a user the whole creator block is hidden; with one, the avatar and the name link
        // both open the profile.
        if (shot != null && shot.user != null) {
            creatorImage.setForListing(true);
            creatorImage.setSmallInitials();
            creatorImage.setUser(shot.user);
            creatorImage.loadImage();

            creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCreatorProfile();
                }
            });
        } else {
            mCreatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the creator line as "Shot by ", the clickable name and a space, then the tag part,
     * for example "Shot by <name> in Party, Summer". Expects shot to be non-null.
     */
    private void initCreatorNameAndTag() {

        // Both text and spans are cleared, since this runs again after loadPartialShotDetails
        // copies tags.
        builder.clear();
        builder.clearSpans();

        //** appending "created by" **//
        builder.append("Shot by ");

        String creatorName = UserProfileUtils.getNameForPublicProfile(shot.user);

        if (UserProfileUtils.isNotEmpty(creatorName)) {

            // The same name also goes to the toolbar title that appears on scroll.
            if (mToolBarUserName != null) {
                mToolBarUserName.setText(creatorName);
            }

            //** appending user name **//
            SpannableString spannableString = new SpannableString(creatorName);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    openCreatorProfile();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // The span covers the whole name; updateDrawState removes the default link underline.
            spannableString.setSpan(clickableSpan, 0, creatorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString).append(" ");
        }

        // Tags are added only while categoryBuilder is empty, so a later call reuses the first tag
        // set. Null tags and tags with empty names are skipped, and a comma follows each tag by
        // index except the last.
        if (shot.tags != null && shot.tags.size() > 0 && categoryBuilder.length() == 0) {
            categoryBuilder.append("in").append(" ");
            int tagsCount = shot.tags.size();
            for (int i = 0; i < tagsCount; i++) {
                final PersonaliseItem tag = shot.tags.get(i);

                if (tag != null && StringUtils.isNotEmpty(tag.name)) {
                    SpannableString spannableString = new SpannableString(tag.name);
                    spannableString.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Only tags with a link become clickable: the link goes through the resource
                    // matcher with this screen as referrer, and the tag is drawn in the theme
                    // color. Other tags are only set in semibold.
                    if (StringUtils.isNotEmpty(tag.link)) {

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("_referrer_", getScreenPopulatedReferrer());
                                Intent intent = MyntraResourceMatcher.intentForURL(tag.link, ShotsDetailsActivity.this, bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        spannableString.setSpan(clickableSpan, 0, tag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    if (i < tagsCount - 1) {
                        categoryBuilder.append(spannableString).append(",").append(" ");
                    } else {
                        categoryBuilder.append(spannableString);
                    }
                }
            }
        }

        if (categoryBuilder.length() != 0) {
            builder.append(categoryBuilder);
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the name and
        // tags would not respond.
        creatorTitle.setMovementMethod(LinkMovementMethod.getInstance());
        creatorTitle.setText(builder);
    }

    private void openCreatorProfile() {
        // Opens the profile by routing "/user/<uidx>" through the resource matcher with a
        // referrer, adds the user object to the intent, then sends a profile-visit analytics
        // event.
        if (shot != null && shot.user != null) {
            Bundle referrerBundle = new Bundle();
            referrerBundle.putSerializable("_referrer_", getScreenPopulatedReferrer());
            Intent intent = MyntraResourceMatcher.intentForURL("/user/" + shot.user.getUidx(), this, referrerBundle);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user-obj", shot.user);
            intent.putExtras(bundle);
            startActivity(intent);

            String analyticsLabel = "photo-shot-detail-creator|" + shot.user.getUidx();

            HashMap<String, Object> maMap = getAnalyticsMap();

            maMap.put("widget_type", "users_list");
            maMap.put("widget_name", "User list");
            maMap.put("sub_widget_type", "user_details");
            maMap.put("sub_widget_name", "User details");
            maMap.put("eventName", "Shots - click user");

            if (shot.user.getUidx() != null) {
                maMap.put("sub_widget_entity_id", shot.user.getUidx());
            }

            String userName = UserProfileUtils.getNameForPublicProfile(shot.user);
            if (userName != null) {
                maMap.put("sub_widget_entity_name", userName);
            }
            maMap.put("sub_widget_entity_type", "user");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(screen.screenName)
                    .add(maMap)
                    .category("Social")
                    .action("Profile-Visit-Click")
                    .label(analyticsLabel)
                    .type("Shots-click-user")
                    .build());
        }
    }

    private void initShotProducts() {
        // A new adapter is built on every call; with no products the list and its "item tagged"
        // header are both hidden.
        if (shot != null && shot.products != null && shot.products.size() != 0) {
            shotsProductAdapter = new ShotsProductAdapter(shot.products, screen.screenName, objectId);
            if (shotsProductAdapter != null) {
                shotsProductAdapter.setClickListener(new ShotsProductViewHolder.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Product taps are handled by shotProductClicked, which reads the product
                        // from the view tag.
                        shotProductClicked(view);
                    }
                });
                mRecyclerView.setAdapter(shotsProductAdapter);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mItemTagged.setVisibility(View.GONE);
        }

    }

    private void initShotDescription() {
        // A blank description hides the text view; otherwise the trimmed text is shown.
        if (shot != null && !StringUtils.isEmpty(shot.description)) {
            mShotsDescription.setText(StringUtils.trim(shot.description));
        } else {
            // remove description from UI
            mShotsDescription.setVisibility(View.GONE);
        }
    }

    private void bindLikeState() {

        // isLiked is a Boolean, and null leaves the icon as it is. mutate gives this view its own
        // drawable state, so the tint does not spread to other users of the same resource.
        if (shot.isLiked != null) {

            Drawable likeDrawable = mLike.getDrawable();
            likeDrawable = likeDrawable.mutate();

            if (shot.isLiked) {
                likeDrawable.setColorFilter(getResources().getColor(R.color.pdp_like_icon_color), PorterDuff.Mode.MULTIPLY);
            } else {
                likeDrawable.setColorFilter(getResources().getColor(R.color.mid_grey_color), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void bindLike() {

        // A guest tap records the pending action and shows the login card; postLoginSuccess
        // resumes it.
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedInUser == null) {
                    loginPrompt = LoginPrompt.LIKE_SHOT;
                    showLoginHalfCard("loginToLikeOnShot");
                } else {
                    doShotLikeWork();
                }
            }
        });
    }

    private void spam() {
        // Same login handling as likes, with REPORT_SPAM as the pending action.
        if (loggedInUser == null) {
            loginPrompt = LoginPrompt.REPORT_SPAM;
            showLoginHalfCard("loginHalfCardType");
        } else {
            doSpamWork();
        }
    }

    /**
     * Updates state at once, before the server confirms. A like adds one to likeCount; an unlike
     * subtracts one but never goes below zero, so 0 stays 0. The value is then pushed onto
     * likeSubject, which reaches ActionLike after the throttle window. Needs initShotState to have
     * run and isLiked to be non-null for the unboxing.
     */
    private void doShotLikeWork() {
        if (!shot.isLiked) {
            shot.isLiked = true;
            shot.likeCount = shot.likeCount + 1;
            addCurrentUserToLikedList();
            // The analytics event is sent for likes only, never for unlikes.
            sendShotLikedEvent();
        } else {
            shot.isLiked = false;
            if (shot.likeCount > 0) {
                shot.likeCount = shot.likeCount - 1;
            }
            removeCurrentUserFromLikedList();
        }

        likeSubject.onNext(shot.isLiked);
        bindLikeState();
        bindFeedbackLikes();

    }

    private void doSpamWork() {
        // Flips the flag and hands it to the throttled spam subject; the menu title picks up the
        // new state the next time the menu is prepared.
        shot.isSpammed = !shot.isSpammed;
        spamSubject.onNext(shot.isSpammed);
    }

    @Override
    public void postLoginSuccess() {
        // The user is re-read, since the field was null when the login card was shown.
        super.postLoginSuccess();
        loggedInUser = UserProfileManager.getInstance().getUser();
        // Resumes whichever action triggered the login, then resets the prompt so a later login
        // does not repeat it.
        if (loginPrompt.ordinal() == LoginPrompt.LIKE_SHOT.ordinal()) {
            doShotLikeWork();
        } else if (loginPrompt.ordinal() == LoginPrompt.REPORT_SPAM.ordinal()) {
            doSpamWork();
        }
        resetLoginPrompt();

    }

    private void resetLoginPrompt() {
        loginPrompt = LoginPrompt.NONE;
    }

    private void sendShotLikedEvent() {

        // Sends nothing when no user is logged in.
        if (loggedInUser != null) {

            HashMap<String, Object> maMap = getAnalyticsMap();

            maMap.put("entity_id", objectId);
            maMap.put("entity_type", "Shot");
            maMap.put("eventName", "shot-like");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .type("shot-like")
                    .category("Shot")
                    .action("Detail-Like")
                    .label("photo|" + objectId)
                    .screenName(screen.screenName)
                    .add(maMap)
                    .build());
        }
    }

    private void addCurrentUserToLikedList() {
        // The likers strip is updated only once its fragment exists and is attached.
        if (loggedInUser != null && mUserLikedFragment != null && mUserLikedFragment.isAdded()) {
            mUserLikedFragment.addUserToPdpLikes(loggedInUser, String.valueOf(shot.objectId));
        }
    }

    private void removeCurrentUserFromLikedList() {
        if (loggedInUser != null && mUserLikedFragment != null && mUserLikedFragment.isAdded()) {
            mUserLikedFragment.removeUserFromPdpLikes(loggedInUser);
        }
    }

    private void bindFeedbackLikes() {
        bindFeedbackLikes(shot.likeCount);
    }

    /**
     * Writes the like count label and the "liked by" strip text from the plural resources; the two
     * use different number formatters. A count of zero or less hides the strip, and an attached
     * likers fragment gets the count too.
     */
    private void bindFeedbackLikes(int count) {

        String likeQuantity = getResources().getQuantityString(R.plurals.display_shot_like,
                count, U.formatLargeNumbers(count));

        String likerStripLikeQuantity = getResources().getString(R.string.shots_liked_by) +
                getResources().getQuantityString(R.plurals.display_shot_liked_by_text,
                        count, U.getformattedCurrency(count));

        feedbackLikes.setText(likeQuantity);

        if (count <= 0) {
            mLikedByText.setVisibility(View.GONE);
        } else {
            mLikedByText.setVisibility(View.VISIBLE);
            mLikedByText.setText(likerStripLikeQuantity);
        }

        if (mUserLikedFragment != null && mUserLikedFragment.isAdded()) {
            mUserLikedFragment.setPdpLikesText(count);
        }
    }

    private void showUserLikeFragment(UserList userList) {
        // Skipped once finishing. The server total replaces the local likeCount before the labels
        // are redrawn.
        if (objectId != null && !isFinishing()) {
            shot.likeCount = userList.getTotalCount().intValue();
            bindFeedbackLikes();

            Bundle bundle = new Bundle();
            bundle.putSerializable("userlikedlist", userList);
            bundle.putBoolean("IS_LGP_OBJECT", true);
            bundle.putString("LGP_OBJECT_ID", objectId);
            bundle.putString("LGP_OBJECT_TYPE", "Shot");
            bundle.putBoolean("IS_OWN_OBJECT", isOwnShot);
            bundle.putString("OWNER_UIDX",mOwnerUidx);

            // A new fragment is added to the container on each call and becomes the one this
            // screen talks to.
            mUserLikedFragment = new UserLikedFragment();
            mUserLikedFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.user_list_container, mUserLikedFragment, UserLikedFragment.class.getName());
            // The likers response can arrive after state is saved, where a plain commit would
            // throw; this commit accepts possible loss instead.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getHookId() {
        return 43;
    }

    private void showShotNotFoundError() {
        // The whole switcher, content and progress alike, is hidden in favour of the not-found
        // view.
        mShotNotFoundIcon.setColorFilter(colorFilterPurple);
        mShotsDetailsViewSwitcher.setVisibility(View.GONE);
        mShotNotFoundView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        // The switcher toggles between two children, so the next child's type decides whether
        // showNext is needed. The progress child is a LinearLayout and the content child a
        // ScrollView, which lets repeated calls do nothing.
        if (mShotsDetailsViewSwitcher.getNextView() instanceof LinearLayout) {
            mShotsDetailsViewSwitcher.showNext();
        }
    }

    private void hideProgress() {
        if (mShotsDetailsViewSwitcher.getNextView() instanceof ScrollView) {
            mShotsDetailsViewSwitcher.showNext();
        }
    }

    private void shareShot() {
        // Only shots on the server can be shared. With a known creator the subject and body name
        // that person; otherwise generic strings are used. The share URL is the shots URL prefix
        // followed by objectId.
        if (shot != null && shot.isUploadedInServer) {

            String caption = shot.description;
            String captionUrl = getString(R.string.shots_url) + objectId;
            String imageUrl = shot.image;
            String shareSubject = getString(R.string.shots_share_body);

            Map<String, String> shareData = new HashMap<>();

            if (shot.user != null) {
                shareData.put("shareSubject", String.format(getString(R.string.shots_share_subject), UserProfileUtils.getNameForPublicProfile(shot.user)));
                shareData.put("shareBody", String.format(getString(R.string.shots_share_by), UserProfileUtils.getNameForPublicProfile(shot.user)) + "\n" + captionUrl);
            } else {
                shareData.put("shareSubject", shareSubject);
                shareData.put("shareBody", getString(R.string.shots_share_his) + "\n" + captionUrl);
            }

            shareData.put("shareTitle", getString(R.string.shots_share_title));
            shareData.put("shareUrl", captionUrl);
            shareData.put("shareType", "non_meta_share");
            shareData.put("imageUrl", imageUrl);
            shareData.put("shareFbTitle", caption);

            shareImageData(shareData);

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_type", "Shot");
            dataMap.put("entity_id", objectId);
            dataMap.put("entity_action", "Share-Initiate");

            // The share analytics event is recorded as a top navigation click.
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(new Widget("Share", "topNav", null))
                    .category("Navigation")
                    .action("TopNavClick")
                    .label(getString(R.string.share) + "|photo|" + objectId)
                    .add(dataMap)
                    .build());
        }
    }

    /**
     * Turns scroll into a 0..1 fraction of headerHeight; for example, with headerHeight 400,
     * scrollY 100 gives 0.25 and scrollY 600 is clamped to 1. A non-positive scroll or zero height
     * gives 0.
     */
    private float getOpacityRatio(int scrollY) {
        // the opacity ratio depends on the scroll value and the height of the header image
        float opacityRatio = 0;
        if (scrollY > 0 && headerHeight > 0) {
            // scrollY/headerHeight -> [0, 1]
            opacityRatio = Math.min(Math.max(scrollY, 0), headerHeight) / (float) headerHeight;
        }
        return opacityRatio;
    }

    @Override
    public void onScrollChanged(int l, int scrollY, int oldl, int oldt) {
        onScrollEvent(getOpacityRatio(scrollY));
    }

    @Override
    public void onScrollStopped(boolean isStopped) {
    }

    /**
     * Three bands. Below 0.1 the toolbar shows the start-to-end gradient with light icons and no
     * title. From 0.1 to 0.9 it is colorPrimary at alpha round(ratio * 255), for example 0.5 gives
     * 128, still with no title. Above 0.9 the ratio snaps to 1, so the bar is opaque, and the
     * title, dark icons and shadow appear.
     */
    public void onScrollEvent(float interpolation) {

        if (interpolation > 0.9) {
            interpolation = 1;
        }

        if (interpolation < 0.1) {

            int[] startGradient = new int[]{startColor, endColor};
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, startGradient);
            toolbar.setBackgroundDrawable(gd);
            hideTitleText();
            colorizeToolbar(ContextCompat.getColor(this, R.color.bg), false);

        } else {

            int newAlpha = Math.round(interpolation * 255);
            int newRed = Color.red(actionBarFinalColor);
            int newGreen = Color.green(actionBarFinalColor);
            int newBlue = Color.blue(actionBarFinalColor);

            int newColor = Color.argb(newAlpha, newRed, newGreen, newBlue);
            toolbar.setBackgroundColor(newColor);

            if (interpolation > 0.9) {
                showTitleText();
                colorizeToolbar(ContextCompat.getColor(this, R.color.dark_text), true);
            } else {
                hideTitleText();
                colorizeToolbar(ContextCompat.getColor(this, R.color.bg), false);
            }
        }
    }

    /**
     * Clearing the flag lets the next showTitleText play its animation again.
     */
    private void hideTitleText() {
        titleTextVisible = false;
        mToolBarUserName.setAlpha(0.0f);
    }

    private void showTitleText() {
        // Slides the title up 15 pixels over 400 ms, once for each transition from hidden to
        // shown.
        if (!titleTextVisible) {
            mToolBarUserName.setAlpha(1.0f);
            titleTextVisible = true;
            TranslateAnimation ta = new TranslateAnimation(0, 0, 15, 0);
            ta.setDuration(400);
            ta.setInterpolator(sSmoothInterpolator);
            mToolBarUserName.startAnimation(ta);

        }

    }

    private int getActionBarColor() {
        // Resolves colorPrimary through the theme; data holds the color value when the attribute
        // resolves to a color.
        TypedValue mTypedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }

    private void sendShotsDetailImpression() {
        // Positions are 1-based list indexes, and products without a style id are skipped without
        // renumbering, so [A, null, C] reports positions 1 and 3.
        if (shot != null) {
            List<MynacoProduct> mynacoProductList = new ArrayList<>();

            if (shot.products != null) {
                int size = shot.products.size();
                for (int i = 0; i < size; i++) {
                    if (shot.products.get(i) != null && shot.products.get(i).getStyleId() != null) {
                        MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
                        mynacoProduct.id = shot.products.get(i).getStyleId().toString();
                        mynacoProduct.position = i + 1;
                        mynacoProductList.add(mynacoProduct);
                    }
                }
            }

            Map<String, String> mContentGroupMap = new HashMap<>();
            // The content group "&cg1" marks this screen view as belonging to shots.
            mContentGroupMap.put("&cg1", "Shot");

            AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, mContentGroupMap,
                    new HashMap<Integer, String>(),
                    MynacoEcommerceBuilder.with().addProducts("", mynacoProductList).build(),
                    screen);
        }
    }

    private void editShot() {
        // Editing opens the creation screen with this shot; if it returns FINISH_ACTIVITY_INTENT,
        // onActivityResult closes this screen too.
        if (shot != null && shot.objectId != null) {
            Intent intent = new Intent(this, ShotsCreationActivity.class);
            intent.putExtra("SHOT_DATA", shot);

            startActivityForResult(intent, EDIT_SHOT_IMAGE);
        }
    }

    public void deleteShot() {

        // On success a "shotListReload" event goes out on the bus before the screen closes; both
        // outcomes are ignored once finishing.
        if (shot != null && shot.objectId != null) {
            ShotService shotService = new ShotService();
            shotService.deleteShot(shot.objectId, new RequestListener<JsonObject>() {
                @Override
                public void onRequestFailure(Exception e) {
                    if (!isFinishing()) {
                        U.showAlertCrouton(ShotsDetailsActivity.this, U.getErrorMessage(e.getMessage(), "Unable to delete shot"));
                    }
                }

                @Override
                public void onRequestSuccess(JsonObject result) {
                    if (!isFinishing()) {
                        U.showInfoCrouton(ShotsDetailsActivity.this, "Shot deleted successfully");
                        RxBus.getSharedInstance().send(GenericEvent.ofName("shotListReload"));
                        finish();
                    }
                }
            });
        }
    }

    private void showShotDeleteFragment() {
        DeleteShotFragment deleteShotFragment = new DeleteShotFragment();
        deleteShotFragment.show(getSupportFragmentManager(), "delete_shot_fragment");
    }

    private void displayFeaturedShots() {
        // Both related sections are tried; each decides for itself whether to show.
        if (shot != null && !isFinishing()) {
            loadMoreShotByUser();
            loadMoreShotByOccasion();
        }
    }

    private void loadMoreShotByUser() {
        // Requires the config flag and a creator, and is skipped for the user's own shots. A
        // request is made only when no fragment with this tag is visible. Up to 10 shots are
        // fetched, the current shot is removed, and an empty result hides the section; otherwise
        // the fragment is placed, the flag is set and loadQuote runs.
        if (Configurator.getSharedInstance().enableShotsByUser && shot != null && shot.user != null && !isOwnShot) {

            final User owner = shot.user;

            final String fragmentTag = FeaturedShotsFragment.class.getName() + "byUser";

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment == null || !fragment.isVisible()) {

                ShotService shotService = new ShotService();
                shotService.fetchShotList(10, 0, owner.getUidx(), owner.getPublicProfileId(),
                        new RequestListener<ShotList>() {
                            @Override
                            public void onRequestFailure(Exception e) {

                                if (!isFinishing())
                                    mMoreShotsUser.setVisibility(View.GONE);
                            }

                            @Override
                            public void onRequestSuccess(ShotList result) {
                                if (!isFinishing()) {
                                    if (CollectionUtils.isEmpty(result.shots)) {
                                        mMoreShotsUser.setVisibility(View.GONE);
                                    } else {
                                        ShotList modifiedShotList = removeSelectedShot(result, shot);
                                        if (modifiedShotList != null && !CollectionUtils.isEmpty(modifiedShotList.shots)) {
                                            mMoreShotsUser.setVisibility(View.VISIBLE);
                                            moreShotsByUserFragment = new FeaturedShotsFragment();
                                            moreShotsByUserFragment.setClickListener(new ShotsPillViewHolder.ClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    shotClicked("Shots-view-user-shot", "Shots - view user shot", view, "More from user", "photo|creator");
                                                }
                                            });

                                            moreShotsByUserFragment.setUserClickListener(new ShotsPillViewHolder.UserClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    userClicked("Shots-view-user-shot", "Shots - view user shot", view);
                                                }
                                            });

                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("SHOT_LIST", modifiedShotList);
                                            bundle.putString("FEATURED_SHOTS_TITLE", UserProfileUtils.getNameForPublicProfile(owner));
                                            bundle.putString("FEATURED_SHOTS_TEXT", getString(R.string.shots_discover_by_you));

                                            moreShotsByUserFragment.setArguments(bundle);
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            transaction.replace(R.id.morefromuser, moreShotsByUserFragment, fragmentTag);
                                            transaction.commitAllowingStateLoss();

                                            // Together with isShotsByOccasionsVisible, this
                                            // decides whether loadQuote shows the quote block.
                                            isShotsByUserVisible = true;
                                            loadQuote();
                                        } else {
                                            mMoreShotsUser.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });
            }
        } else {
            mMoreShotsUser.setVisibility(View.GONE);
        }
    }

    private void loadMoreShotByOccasion() {
        // Uses the first tag as the occasion, by type and name. This can run twice, from
        // displayFeaturedShots and after the partial load, and the visible-fragment check keeps a
        // shown section from being fetched again.
        if (Configurator.getSharedInstance().enableShotsByOccasion && shot != null && !StringUtils.isEmpty(shot.objectId)) {

            if (!CollectionUtils.isEmpty(shot.tags) && shot.tags.get(0) != null) {
                String fragmentTag = FeaturedShotsFragment.class.getName() + "byOccasion";
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment == null || !fragment.isVisible()) {

                    final PersonaliseItem occasion = shot.tags.get(0);
                    ShotService shotService = new ShotService();
                    shotService.fetchShotsByOccasion(10, 0, occasion.type, occasion.name,
                            new RequestListener<ShotList>() {
                                @Override
                                public void onRequestFailure(Exception e) {

                                    if (!isFinishing())
                                        mMoreShotsOccasion.setVisibility(View.GONE);
                                }

                                @Override
                                public void onRequestSuccess(ShotList result) {

                                    if (!isFinishing()) {
                                        if (CollectionUtils.isEmpty(result.shots)) {
                                            mMoreShotsOccasion.setVisibility(View.GONE);
                                        } else {
                                            ShotList modifiedShotList = removeSelectedShot(result, shot);
                                            if (modifiedShotList != null && !CollectionUtils.isEmpty(modifiedShotList.shots)) {
                                                mMoreShotsOccasion.setVisibility(View.VISIBLE);
                                                moreShotsByOccasionFragment = new FeaturedShotsFragment();
                                                moreShotsByOccasionFragment.setClickListener(new ShotsPillViewHolder.ClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        shotClicked("Shots-view-similar-shot", "Shots - view similar shot", view, "Similar shots", "photo|occasion");
                                                    }
                                                });

                                                moreShotsByOccasionFragment.setUserClickListener(new ShotsPillViewHolder.UserClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        userClicked("Shots-view-similar-shot", "Shots - view similar shot", view);
                                                    }
                                                });


                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("SHOT_LIST", modifiedShotList);
                                                bundle.putString("FEATURED_SHOTS_TITLE", occasion.name);
                                                bundle.putString("FEATURED_SHOTS_TEXT", getString(R.string.shots_give_shots_for_this));

                                                moreShotsByOccasionFragment.setArguments(bundle);
                                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                transaction.replace(R.id.moreshotforoccasion, moreShotsByOccasionFragment, FeaturedShotsFragment.class.getName() + "byOccasion");
                                                transaction.commitAllowingStateLoss();

                                                isShotsByOccasionsVisible = true;
                                                loadQuote();
                                            } else {
                                                mMoreShotsOccasion.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });
                }
            } else {
                mMoreShotsOccasion.setVisibility(View.GONE);
            }
        } else {
            mMoreShotsOccasion.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the given list in place and returns it. Matching is by objectId with a null-tolerant
     * comparison, and every match is removed, duplicates included.
     */
    private ShotList removeSelectedShot(ShotList items, Shot loadedShot) {
        Iterator it = items.shots.iterator();
        while (it.hasNext()) {
            Shot shot = (Shot) it.next();
            if (StringUtils.equals(shot.objectId, loadedShot.objectId)) {
                it.remove();
            }
        }
        return items;
    }

    /**
     * Tints the base toolbar icons, the title and the share button with one color; the shadow
     * shows only in the scrolled state.
     */
    private void colorizeToolbar(int toolbarIconsColor, boolean isToolbarScrolled) {
        super.colorizeToolbar(toolbarIconsColor);
        mToolBarUserName.setTextColor(toolbarIconsColor);

        if (mShareAction != null) {
            ImageButton btnItem = (ImageButton) mShareAction.findViewById(R.id.share_item);
            btnItem.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
        }
        if (isToolbarScrolled) {
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * The quote block shows only after both related sections are visible. Each call cancels the
     * previous helper before starting a new one, and onDestroy cancels the last.
     */
    private void loadQuote() {

        // Each section's success calls this, so the block appears only once both have loaded; for
        // example, the user section alone leaves it hidden.
        if (isShotsByUserVisible && isShotsByOccasionsVisible) {
            quotesContainer.setVisibility(View.VISIBLE);
        } else {
            quotesContainer.setVisibility(View.GONE);
        }

        // The old helper is stopped and detached so only one timer ever delivers quotes here.
        if (mTimedQuoteHelper != null) {
            mTimedQuoteHelper.cancel();
            mTimedQuoteHelper.setTimedQuotesListener(null);
        }
        mTimedQuoteHelper = new TimedQuoteHelper(30000, 5000);
        mTimedQuoteHelper.setTimedQuotesListener(this);
        mTimedQuoteHelper.start();
    }


    @Override
    public void onQuote(Quote quote) {
        // Delivered by TimedQuoteHelper to the listener set in loadQuote.
        quoteTV.setText(quote.quote);
        quoteAuthorTV.setText(quote.author);
    }

    private void shotClicked(String type, String eventName, View view, String widgetName, String gaLabel) {

        // The clicked view's parent carries the Shot in its position tag (ShotsPillViewHolder sets it).
        Shot clickedShot = (Shot) ((View) view.getParent()).getTag(R.id.position);


        // Opens another instance of this screen with the clicked shot and its id. From API 16 the
        // launch scales up from the tapped view. Analytics are sent only while the current shot is
        // set, since getAnalyticsMap reads it.
        if (clickedShot != null && !StringUtils.isEmpty(clickedShot.objectId)) {

            Intent intent = new Intent(this, ShotsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SHOT", clickedShot);
            bundle.putString("OBJECT_ID", clickedShot.objectId);
            intent.putExtras(bundle);

            if (Build.VERSION.SDK_INT >= 16) {
                ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 500, 500);
                startActivityForResult(intent, 4700, opts.toBundle());
            } else {
                startActivityForResult(intent, 4700);
            }

            if (shot != null) {

                Map<String, Object> maMap = getAnalyticsMap();

                maMap.put("widget_type", "shots_list");
                maMap.put("widget_name", widgetName);
                maMap.put("sub_widget_type", "shot_details");
                maMap.put("sub_widget_name", "Shot details");
                maMap.put("eventName", eventName);

                if (StringUtils.isNotEmpty(clickedShot.id)) {
                    maMap.put("sub_widget_entity_id", clickedShot.id);
                }

                if (StringUtils.isNotEmpty(clickedShot.description)) {
                    maMap.put("sub_widget_entity_name", clickedShot.description);
                }

                maMap.put("sub_widget_entity_type", "shot");

                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .type(type)
                        .add(maMap)
                        .category("Shot")
                        .action("More-Shots-Click")
                        .label(gaLabel)
                        .screenName("Shots - details")
                        .build());
            }
        }

    }

    private void userClicked(String type, String eventName, View view) {

        // Reads the shot from the parent view's position tag, as shotClicked does; a missing user
        // id means nothing opens.
        Shot shot = (Shot) ((View) view.getParent()).getTag(R.id.position);

        if (shot != null && shot.user != null && !StringUtils.isEmpty(shot.user.getUidx())) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uidx", shot.user.getUidx());
            bundle.putSerializable("user-obj", shot.user);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void shotProductClicked(View view) {

        // The tapped view's position tag holds the product; without a style id nothing happens.
        // The id is passed to the product page as the string of its int value.
        ProductGist product = (ProductGist) view.getTag(R.id.position);

        if (product != null) {
            final Number styleid = product.getStyleId();

            if (styleid != null) {
                Intent intent = new Intent(this, PDPActivity.class);
                intent.putExtra("PDP_STYLE_ID", "" + styleid.intValue());
                startActivity(intent);

                String label = "photo|" + objectId + "|" + styleid;

                HashMap<String, Object> maMap = getAnalyticsMap();

                maMap.put("widget_type", "products_list");
                maMap.put("widget_name", "Product list");
                maMap.put("sub_widget_type", "product_details");
                maMap.put("sub_widget_name", "Product details");

                if (product.getStyleId() != null) {
                    maMap.put("sub_widget_entity_id", String.valueOf(product.getStyleId()));
                }

                if (product.getStyleName() != null) {
                    maMap.put("sub_widget_entity_name", product.getStyleName());
                }

                maMap.put("sub_widget_entity_type", "product");
                maMap.put("eventName", "Shots - click product");

                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .type("Shots-click-product")
                        .category("Shot")
                        .action("shot-product-click")
                        .label(label)
                        .add(maMap)
                        .screenName(screen.screenName)
                        .build());
            }
        }
    }

    /**
     * Expects shot to be non-null. Keys are added only for non-empty values, except
     * screen_entity_type, which is always "shot". Callers then add their own keys.
     */
    private HashMap<String, Object> getAnalyticsMap() {

        HashMap<String, Object> maMap = new HashMap<>();

        if (StringUtils.isNotEmpty(shot.objectId)) {
            maMap.put("screen_url", getString(R.string.shots_url) + shot.objectId);
        }

        if (StringUtils.isNotEmpty(shot.id)) {
            maMap.put("screen_entity_id", shot.id);
        }

        if (StringUtils.isNotEmpty(shot.description)) {
            maMap.put("screen_entity_name", shot.description);
        }

        maMap.put("screen_entity_type", "shot");

        return maMap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning FINISH_ACTIVITY_INTENT closes this screen, whatever the request code
        // was.
        if (resultCode == FINISH_ACTIVITY_INTENT) {
            finish();
        }
    }

    public void showShotUploading() {
        // The message stays until hideShotUploading dismisses it through SnackbarManager.
        U.showInfiniteDurationInfoCroutonInActivity(this, "Uploading shot...");
        mShimUploadInProgress.setVisibility(View.VISIBLE);
    }

    public void hideShotUploading() {
        SnackbarManager.dismiss();
        mShimUploadInProgress.setVisibility(View.GONE);
    }

    private void showShotUploadingSuccessMessage() {
        U.showInfoCrouton(this, R.string.shot_upload_success);
    }

    private void showShotUploadingFailureMessage(Throwable throwable) {
        // Try again clears both upload flags, restarts the upload service with the current shot
        // and shows the uploading state; the outcome comes back through uploadReceiver.
        U.showInfiniteDurationInfoCroutonWithActionInActivity(this,
                U.getErrorMessage(throwable.getMessage(), "Shot upload failed"),
                "TRY AGAIN", R.color.white, new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        shot.isUploadedInServer = false;
                        shot.isUploadFailed = false;
                        Intent intent = new Intent(ShotsDetailsActivity.this, ShotUploadService.class);
                        intent.putExtra("SHOT", shot);
                        startService(intent);
                        showShotUploading();
                    }
                });
    }

    /** The upload service's word on this shot (BroadcastData): uploaded, or failed. */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Shot uploaded = (Shot) intent.getSerializableExtra("SHOT");
            // Ignores broadcasts when no shot is shown, the payload is missing, the shot is
            // already uploaded, or the payload's localId names another shot.
            if (shot == null || uploaded == null || shot.isUploadedInServer || !shot.localId.equals(uploaded.localId)) {
                return;
            }
            // Only a COMPLETED status counts as success; any other status is handled as a failure,
            // and the shot is replaced by the service's copy.
            if (BroadcastData.Status.COMPLETED.name().equals(intent.getStringExtra("STATUS"))) {
                shotUploadCompleted(uploaded);
            } else {
                shot = uploaded;
                shotUploadFailed(new MyntraException(intent.getStringExtra("ERROR")));
            }
        }
    };

    private void subscribe() {
        // Subscribes only once; the subscription is also added to compositeSubscription so
        // onDestroy releases it.
        if (rxSubscription == null ||
                rxSubscription.isUnsubscribed()) {
            rxSubscription = RxBus.getSharedInstance()
                    .toObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object event) {
                            if (event instanceof GenericEvent) {
                                // A "userAlreadyAddedToLikeStrip" event for this shot takes one
                                // off likeCount, only while it is above zero, and redraws the
                                // labels.
                                if (((GenericEvent) event).name.equals("userAlreadyAddedToLikeStrip")) {
                                    String objectId = ((GenericEvent) event).data.getString("likeStripObjectId");
                                    if (shot != null && shot.likeCount > 0 && StringUtils.equals(shot.objectId, objectId)) {
                                        shot.likeCount = shot.likeCount - 1;
                                        bindFeedbackLikes();
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            compositeSubscription.add(rxSubscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(uploadReceiver);

        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }

        // Stops the quote timer and detaches it, so no quote arrives after destruction.
        if (mTimedQuoteHelper != null) {
            mTimedQuoteHelper.cancel();
            mTimedQuoteHelper.setTimedQuotesListener(null);
            mTimedQuoteHelper = null;
        }

        // Fields are nulled so that a later initShotState or subscribe would create fresh objects
        // rather than reuse released ones.
        rxSubscription = null;
        compositeSubscription = null;
        actionLike = null;
        actionSpam = null;
        likeSubject = null;
        spamSubject = null;
    }

    /**
     * Receives throttled spam values on the main thread. A request is sent only when the value
     * differs from originalSpamState, and the original is updated at once so a repeat of the same
     * value is skipped while the request runs. Success confirms the value; an error restores both
     * isSpammed and the original to their earlier state.
     */
    private class ActionSpam implements Action1<Boolean> {

        private Shot shot;

        public ActionSpam(Shot shot) {
            this.shot = shot;
        }

        @Override
        public void call(final Boolean spammed) {
            if (shot.originalSpamState != spammed) {

                if (spammed) {

                    Observable<ResponseBody> markSpamRequest = ShotService.markSpam(shot);
                    Subscription markSpamSub = markSpamRequest.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    // error has not occurred
                                    // so we can mark as completed
                                    shot.originalSpamState = true;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // revert state
                                    shot.isSpammed = false;
                                    shot.originalSpamState = false;
                                }
                            });
                    compositeSubscription.add(markSpamSub);

                } else {

                    Observable<ResponseBody> undoSpamRequest = ShotService.undoSpam(shot);
                    Subscription undoSpamSub = undoSpamRequest.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    // error has not occurred
                                    // so we can mark as completed
                                    shot.originalSpamState = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // revert state
                                    shot.isSpammed = true;
                                    shot.originalSpamState = true;
                                }
                            });
                    compositeSubscription.add(undoSpamSub);

                }
                // Set before the request completes; the request's own callbacks adjust it
                // afterwards.
                shot.originalSpamState = spammed;
            }
        }
    }

    /**
     * Like ActionSpam, but for likes. A failed like restores isLiked to false, takes one off
     * likeCount and resets the original; a failed unlike does the reverse. For example, a like
     * moving the count from 4 to 5 falls back to 4 on error.
     */
    private class ActionLike implements Action1<Boolean> {

        private Shot shot;

        public ActionLike(Shot shot) {
            this.shot = shot;
        }

        @Override
        public void call(final Boolean liked) {
            if (shot.originalLikeState != liked) {

                if (liked) {
                    //do like work
                    Observable<ResponseBody> postLikeRequest = ShotService.postLike(shot);
                    Subscription postLikeSub = postLikeRequest.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    // error has not occurred
                                    // so we can mark as completed
                                    shot.originalLikeState = true;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // handle error and revert state
                                    shot.isLiked = false;
                                    shot.likeCount = shot.likeCount - 1;
                                    shot.originalLikeState = false;
                                }
                            });
                    compositeSubscription.add(postLikeSub);
                } else {
                    //un like
                    Observable<ResponseBody> postUnlikeRequest = ShotService.postUnLike(shot);
                    Subscription postUnlikeSub = postUnlikeRequest.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    // error has not occurred
                                    // so we can mark as completed
                                    shot.originalLikeState = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // handle error and revert state
                                    shot.isLiked = true;
                                    shot.likeCount = shot.likeCount + 1;
                                    shot.originalLikeState = true;
                                }
                            });
                    compositeSubscription.add(postUnlikeSub);
                }
                // Updated at once, so another push of the same value during the request sends
                // nothing more.
                shot.originalLikeState = liked;
            }
        }
    }
}
