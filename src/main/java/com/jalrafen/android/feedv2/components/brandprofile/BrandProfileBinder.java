/*
 * Binds a suggested brand profile card: cover image, profile picture, badge, name, bio, follower
 * count, and follow and remove buttons. prepare resolves the cover uri once and falls back to a
 * configured image. dataBind fills the views from the props and wires click handlers. Those
 * handlers change isFollowing and isRemoved in place, so later binds show the new state. The
 * binder is its own follow callback: onSuccess advances an enclosing slider and onFailure reverts
 * the follow state on the last bound holder. Inside a slider, both actions report analytics with a
 * one-based position.
 */
package com.jalrafen.android.feedv2.components.brandprofile;

import com.jalrafen.android.R;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.brandprofile.models.BrandProfileProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BrandProfileBinder extends BaseBinder implements ServiceCallback<Boolean> {

    private static final String TAG = BrandProfileBinder.class.getSimpleName();

    /**
     * Created anew on each prepare call; the follow click uses whichever instance exists when it
     * fires.
     */
    private UserProfileHelper userProfileHelper;
    /**
     * Resolved once; it stays null if building the url throws, and then no cover image is loaded.
     */
    private Uri coverPicUri;
    /**
     * Cached after the first posted build and reused by later binds with its first resize
     * dimensions.
     */
    private ImageRequest imageRequest;
    /**
     * Last holder passed to dataBind; onFailure updates this holder.
     */
    private BrandProfileViewHolder viewHolder;

    public BrandProfileBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        BrandProfileProps brandProfileComponentProps = (BrandProfileProps) component.props;
        userProfileHelper = new UserProfileHelper();

        if (coverPicUri == null) {
            String url = UserProfileUtils.getCoverPicUrlFull(brandProfileComponentProps.user);
            try {
                // Fall back to the configured default cover image when the user has none
                if (UserProfileUtils.isEmpty(url)) {
                    coverPicUri = Uri.parse(CloudinaryUtils.getCloudinaryUrl(Configurator.getSharedInstance().profileCoverImageImageEntry, 1.0f));
                } else {
                    coverPicUri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(url, 1.0f));
                }
            } catch (Exception e) {
                // Logs the user's cover image rather than the built url, and coverPicUri stays
                // null.
                L.put("URI", brandProfileComponentProps.user.getCoverImage());
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder h, IFragmentManagerHelper fragmentManagerHelper) {
        if (h instanceof BrandProfileViewHolder) {
            viewHolder = ((BrandProfileViewHolder) h);
            BrandProfileProps brandProfileComponentProps = (BrandProfileProps) component.props;
            // Missing counts or a non-positive number both show as 0. The raw count picks the
            // plural form and the formatted count is the shown argument, so 1 takes the singular
            // text and 2500 the plural text with its formatted value.
            int followersCount = (brandProfileComponentProps.user.getCounts() != null && brandProfileComponentProps.user.getCounts().followers > 0) ? brandProfileComponentProps.user.getCounts().followers : 0;
            viewHolder.brandFollowersCount.setText(((BrandProfileViewHolder) h).itemView.getResources().getQuantityString(R.plurals.followers_count, followersCount, U.formatLargeNumbers(followersCount)));
            // An empty bio is cleared explicitly so a recycled holder does not keep a previous
            // brand's bio.
            if (UserProfileUtils.isNotEmpty(brandProfileComponentProps.user.getBio())) {
                viewHolder.brandBio.setText(brandProfileComponentProps.user.getBio());
            } else {
                viewHolder.brandBio.setText("");
            }
            viewHolder.brandName.setText(UserProfileUtils.getNameForPublicProfile(brandProfileComponentProps.user));

            // The follow label and icon mirror isFollowing, which the click handler below sets
            // before the request returns.
            if (brandProfileComponentProps.isFollowing) {
                viewHolder.followText.setText(((BrandProfileViewHolder) h).itemView.getResources().getString(R.string.label_following));
                viewHolder.followIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followText.setText(((BrandProfileViewHolder) h).itemView.getResources().getString(R.string.label_follow));
                viewHolder.followIcon.setVisibility(View.GONE);
            }

            // A removed profile hides its remove button and gets no new remove listener further
            // down.
            if (brandProfileComponentProps.isRemoved) {
                viewHolder.removeProfile.setVisibility(View.GONE);
            } else {
                viewHolder.removeProfile.setVisibility(View.VISIBLE);
            }

            if (imageRequest == null) {
                // Build the request once the view is laid out so it can be resized to the view
                viewHolder.coverPic.post(new Runnable() {
                    @Override
                    public void run() {
                        // The uri is null when prepare failed. Then imageRequest stays null, so
                        // each later bind posts again.
                        if (coverPicUri == null) {
                            return;
                        }
                        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(coverPicUri);
                        // Resize to the laid-out size when known; a zero width or height builds
                        // the request without resize options.
                        if (viewHolder.coverPic.getWidth() > 0 && viewHolder.coverPic.getHeight() > 0) {
                            imageRequest = builder.setResizeOptions(new ResizeOptions(viewHolder.coverPic.getWidth(), viewHolder.coverPic.getHeight())).build();
                        } else {
                            imageRequest = builder.build();
                        }


                        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(viewHolder.coverPic.getController())
                                .setControllerListener(new AMYNImageLoadingListener(coverPicUri) {
                                })
                                .setAutoPlayAnimations(true)
                                .build();

                        viewHolder.coverPic.setController(draweeController);
                    }
                });
            } else {
                // No uri check is needed here, because imageRequest is only set after coverPicUri
                // was found non-null.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(viewHolder.coverPic.getController())
                        .setControllerListener(new AMYNImageLoadingListener(coverPicUri) {
                        })
                        .setAutoPlayAnimations(true)
                        .build();
                viewHolder.coverPic.setController(draweeController);
            }


            // The profile picture and badge are handed the user object and load from it.
            viewHolder.profilePic.setUser(brandProfileComponentProps.user);
            viewHolder.profilePic.loadImage();
            viewHolder.badge.setUser(brandProfileComponentProps.user);
            if (!brandProfileComponentProps.isRemoved) {
                viewHolder.removeProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Guests are sent to login and nothing else changes.
                        if (UserProfileManager.getInstance().isGuest()) {
                            fragmentManagerHelper.showLogin();
                        } else {
                            // The props are marked removed before the view is hidden, so a rebind
                            // keeps the remove button hidden.
                            brandProfileComponentProps.isRemoved = true;
                            v.setVisibility(View.GONE);
                            U.showInfoCrouton(fragmentManagerHelper.getBaseTabFragment().getActivity(), "We will not suggest " + brandProfileComponentProps.user.getFirstName() + " in your feed again.");
                            // Inside a slider the card advances to the next item. The slider's
                            // parent must be bound by a ComponentCardBinder, or the cast throws
                            // ClassCastException.
                            if (component.parent.parent != null && component.parent.parent.getBinder() instanceof SliderBinder) {
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.parent.parent.getBinder();
                                cardBinder.publish(ComponentEvent.MOVE_TO_NEXT);
                                // One-based position of this item's parent among the slider's
                                // children: the third child gives 3, and a parent missing from the
                                // list gives 0.
                                int index = component.parent.parent.children.indexOf(component.parent) + 1;
                                ComponentAnalyticsHelper.sendBrandNotInterestedEvent(index, brandProfileComponentProps.user.getUidx(), brandProfileComponentProps.user.getFirstName(), component.parent.parent.parent, fragmentManagerHelper);
                            }

                            // Posts not-interested for the parent component on an io thread and
                            // delivers on the main thread. Both callbacks are empty, so the
                            // response and any error are dropped and the local hide stands.
                            ActionService.postNotInterested(component.parent)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<ResponseBody>() {
                                        @Override
                                        public void call(ResponseBody responseBody) {

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                        }
                    }
                });
            }

            // When already following, the listener is cleared so a recycled holder does not keep
            // an old handler.
            if (!brandProfileComponentProps.isFollowing) {
                viewHolder.followProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecks the flag at click time, since an earlier tap on this listener
                        // may already have set it.
                        if (!brandProfileComponentProps.isFollowing) {
                            if (UserProfileManager.getInstance().isGuest()) {
                                fragmentManagerHelper.showLogin();
                            } else {
                                // The UI flips to following before the request finishes, and
                                // onFailure reverts it.
                                brandProfileComponentProps.isFollowing = true;
                                viewHolder.followText.setText(((BrandProfileViewHolder) h).itemView.getResources().getString(R.string.label_following));
                                viewHolder.followIcon.setVisibility(View.VISIBLE);
                                // followUser reports back through this binder's onSuccess or
                                // onFailure.
                                userProfileHelper.followUser(brandProfileComponentProps.user.getUidx(), BrandProfileBinder.this);
                                if (component.parent.parent != null && component.parent.parent.getBinder() instanceof SliderBinder) {
                                    // Same one-based slider position as in the remove handler.
                                    int index = component.parent.parent.children.indexOf(component.parent) + 1;
                                    ComponentAnalyticsHelper.sendBrandFollowEvent(index, brandProfileComponentProps.user.getUidx(), brandProfileComponentProps.user.getFirstName(), component.parent.parent.parent, fragmentManagerHelper);
                                }
                            }
                        }
                    }
                });
            } else {
                viewHolder.followProfile.setOnClickListener(null);
            }
            handleCardClick(viewHolder, fragmentManagerHelper);
        }

    }

    /**
     * Nothing is released; the cached uri, request and viewHolder remain.
     */
    @Override
    public void unbind(BaseComponentViewHolder h, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void onSuccess(Boolean success) {
        // After a follow succeeds inside a slider, the enclosing card moves to the next item; the
        // Boolean result is not examined.
        if (component.parent.parent != null && component.parent.parent.getBinder() instanceof SliderBinder) {
            ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.parent.parent.getBinder();
            cardBinder.publish(ComponentEvent.MOVE_TO_NEXT);
        }
    }

    @Override
    public void onFailure(MyntraException e) {
        // Reverts the optimistic follow on the props and, if a holder was ever bound, restores the
        // follow label and hides the icon.
        BrandProfileProps brandProfileComponentProps = (BrandProfileProps) component.props;
        brandProfileComponentProps.isFollowing = false;
        if (viewHolder != null) {
            viewHolder.followText.setText(viewHolder.itemView.getResources().getString(R.string.label_follow));
            viewHolder.followIcon.setVisibility(View.GONE);
        }
    }
}
