/*
 * Shows a user's avatar in one of two ways: a remote picture loaded into one of two drawee views,
 * or the user's initials on a rounded coloured background when there is no valid picture URL. The
 * forListing flag picks which drawee view is used. Callers set the user with setUser, set the
 * editable and loader flags, then call loadImage or loadImageWithNull. setUser on its own only
 * updates the initials text. Colours and corner radii are read at construction, and loadUrl shows
 * a progress bar that its load listener hides on success or on failure.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.model.User;

/**
 * View to render the profile picture
 */
public class ProfilePicView extends RelativeLayout {

    private static final int DEFAULT_THUMBNAIL_SIZE = 200;
    /**
     * Fixed image that loadAnonymousImage shows in place of a user's picture.
     */
    private static final String ANONYMOUS_IMAGE_URL = "http://assets.example/v1/v5qtedxwrippr7fraurh.png";

    private MYNDraweeView mProfilePic;
    private MYNDraweeView mProfilePicForListing;
    private ProgressBar mPicLoadingIndicator;
    private View mCntAddPic, mCntUserPic;
    private ImageView mPlaceHolderPic;
    private TypefaceTextView ivIconTxt;
    private TextView mUserNameInitial;

    private User user;
    private boolean forListing = false;
    /**
     * Background colours for the initials, read from resources; a hash of the initials picks one.
     */
    private int colorsArr[];
    private int whiteColor;
    private int mCornerRadius;
    private int mCornerRadiusListing;
    private boolean isEditable;
    private boolean showLoader;
    /**
     * Built lazily, one per colour index, and reused across loads; each keeps the corner radius of
     * the listing mode in force when it was first created.
     */
    private GradientDrawable[] bgDrawables;

    /**
     * The value is in scaled pixels, the unit that setTextSize(float) uses.
     */
    public void setSmallInitials() {
        mUserNameInitial.setTextSize(13f);
    }

    public ProfilePicView(Context context) {
        super(context);
        initViews();
    }

    public ProfilePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProfilePicView,
                0, 0);

        try {
            // Indices 0, 1 and 2 follow the attribute order in the ProfilePicView styleable;
            // forListing must be read before initViews, which applies it.
            forListing = array.getBoolean(0, false);
            isEditable = array.getBoolean(1, false);
            showLoader = array.getBoolean(2, false);
        } finally {
            // The finally block releases the TypedArray even if a read throws.
            array.recycle();
        }
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_profile_pic, this);
        mCntAddPic = findViewById(R.id.rv_add_pic);
        mPlaceHolderPic = (ImageView) findViewById(R.id.iv_camera_icon);
        ivIconTxt = (TypefaceTextView) findViewById(R.id.txt_camera_icon);
        mCntUserPic = findViewById(R.id.rv_user_pic);
        mProfilePic = (MYNDraweeView) findViewById(R.id.iv_profile_pic);
        mProfilePicForListing = (MYNDraweeView) findViewById(R.id.iv_profile_pic_for_listing);
        mUserNameInitial = (TextView) findViewById(R.id.tv_user_name_initials);
        mPicLoadingIndicator = (ProgressBar) findViewById(R.id.pic_loading_indicator);
        colorsArr = getResources().getIntArray(R.array.user_pic_colors);
        mCornerRadius = getResources().getDimensionPixelSize(R.dimen.profile_pic_corner_radius);
        mCornerRadiusListing = getResources().getDimensionPixelSize(R.dimen.profile_pic_corner_radius_listing);
        whiteColor = getResources().getColor(R.color.white);
        // Runs last because it needs both drawee views found above; it makes exactly one of them
        // visible.
        setForListing(forListing);
    }

    /**
     * Sentinel meaning no size was given; getProfilePicImageSize replaces it with 80 dp.
     */
    private int mWidth = Integer.MIN_VALUE;
    private int mHeight = Integer.MIN_VALUE;

    private ImageSize getProfilePicImageSize() {

        // The default is written back into the field, so later loads keep 80 dp unless
        // loadImageWithNull sets another size.
        if (mWidth == Integer.MIN_VALUE) {
            mWidth = 80;
        }
        if (mHeight == Integer.MIN_VALUE) {
            mHeight = 80;
        }
        return new ImageSize(U.dpToPx(mWidth),
                U.dpToPx(mHeight));
    }

    /**
     * Loads the user's picture at the given size in dp; without one the initials show.
     */
    public void loadImageWithNull(int widthDp, int heightDp) {
        mWidth = widthDp;
        mHeight = heightDp;
        loadImage();
    }

    /**
     * Shows the user's picture, or the initials on a colour picked from the user's initials when
     * there is no picture (with the add-picture prompt on an editable view).
     */
    public void loadImage() {
        String url = UserProfileUtils.getProfilePicUrlFull(user);
        boolean hasPic = UserProfileUtils.isValid(url);
        // The add-picture prompt shows only on an editable view that has no valid URL.
        mCntAddPic.setVisibility(isEditable && !hasPic ? VISIBLE : GONE);
        mUserNameInitial.setVisibility(hasPic ? GONE : VISIBLE);
        if (!hasPic) {
            (forListing ? mProfilePicForListing : mProfilePic).setVisibility(GONE);
            String initials = user == null ? "" : UserProfileUtils.getInitials(user);
            if (bgDrawables == null) {
                bgDrawables = new GradientDrawable[colorsArr.length];
            }
            // The same initials always map to the same colour: for "AB" the hashCode is 65*31+66 =
            // 2081, and with five colours 2081 % 5 = 1. A null user gives "", whose hash is 0, so
            // index 0.
            int index = initials == null || colorsArr.length == 0 ? 0 : Math.abs(initials.hashCode()) % colorsArr.length;
            // With an empty colour array no drawable is built and the initials keep their current
            // background.
            if (colorsArr.length > 0 && bgDrawables[index] == null) {
                bgDrawables[index] = new GradientDrawable();
                bgDrawables[index].setColor(colorsArr[index]);
                bgDrawables[index].setCornerRadius(forListing ? mCornerRadiusListing : mCornerRadius);
            }
            if (colorsArr.length > 0) mUserNameInitial.setBackground(bgDrawables[index]);
            mUserNameInitial.setTextColor(whiteColor);
            return;
        }
        // Reached only with a valid URL, after the initials have been hidden above.
        loadUrl(url);
    }

    public void loadAnonymousImage() {
        mUserNameInitial.setVisibility(GONE);
        mCntAddPic.setVisibility(GONE);
        loadUrl(ANONYMOUS_IMAGE_URL);
    }

    private void loadUrl(String url) {
        final MYNDraweeView target = forListing ? mProfilePicForListing : mProfilePic;
        target.setVisibility(VISIBLE);
        ImageSize size = getProfilePicImageSize();
        // Either listener callback below hides the indicator again.
        mPicLoadingIndicator.setVisibility(showLoader ? VISIBLE : GONE);
        // The resize uses the pixel size from getProfilePicImageSize, which is 80 dp each way
        // unless a size was set.
        target.setController(MYNImagePipeline.with(url).setResizeOption(size.getWidth(), size.getHeight())
                .listener(new AMYNImageLoadingListener(url) {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        mPicLoadingIndicator.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        mPicLoadingIndicator.setVisibility(GONE);
                    }
                }).controller());
    }

    public User getUser() {
        return user;
    }

    /**
     * Stores the user and shows the user's initials, or clears them when there is no user.
     */
    public void setUser(User user) {
        this.user = user;
        if (this.user == null) {
            // Only the text is cleared; visibility and background change on the next loadImage.
            mUserNameInitial.setText("");
            return;
        }
        final String initials = UserProfileUtils.getInitials(user);
        // A null result leaves the previous initials in place.
        if (initials != null) {
            mUserNameInitial.setText(initials);
        }
    }

    public void setIsEditable(boolean isEditable) {
        // Takes effect on the next loadImage.
        this.isEditable = isEditable;
    }

    public void setShowLoader(boolean showLoader) {
        // Read when loadUrl starts a load, so it must be set before loading.
        this.showLoader = showLoader;
    }

    public void setAddPicClickListerner(OnClickListener listener) {
        mCntAddPic.setOnClickListener(listener);
    }

    public void setUserPicClickListerner(OnClickListener listener) {
        mCntUserPic.setOnClickListener(listener);
    }

    public void setForListing(boolean forListing) {
        this.forListing = forListing;
        // Only the matching drawee is shown; loadImage hides it again when there is no picture.
        if (forListing == true) {
            mProfilePicForListing.setVisibility(VISIBLE);
            mProfilePic.setVisibility(GONE);
        } else {
            mProfilePicForListing.setVisibility(GONE);
            mProfilePic.setVisibility(VISIBLE);
        }
    }

    public void setColorFilter(int color) {
        // Tints the camera placeholder icon inside the add-picture container.
        mPlaceHolderPic.setColorFilter(color);
    }

    public void setTextColor(int textColor) {
        ivIconTxt.setTextColor(textColor);
    }
}
