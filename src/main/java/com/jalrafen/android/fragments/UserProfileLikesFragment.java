/*
 * Shows a user's liked products in a staggered grid and lets each card open an overlay (the
 * "shim") with like or unlike, add-to-list and similar-products actions. onCreate reads the
 * arguments that decide whose likes are shown. onCreateView builds the grid and adapter and, when
 * the config allows, starts the first request with this fragment as the callback. onSuccess and
 * onFailure then fill or extend the adapter, notify the host activity and send impression
 * analytics. A scroll listener asks for the next page from the offset of the last response, gated
 * by the shared isLoading and isFetchingMore flags, and highlightedView tracks the one card whose
 * overlay is open. The host activity is cast to INetworkSuccessListener and IScrollListener, so it
 * must implement both.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.google.gson.JsonObject;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.activities.UserProfileLikesActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.LikeHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.UserProfileLikesAdapter;
import com.jalrafen.android.lists.fragments.AddToWishlistDIalogFragment;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.UserLikes;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the ServiceCallback for both the first-page request and every later page request,
 * telling them apart through isFetchingMore.
 */
public class UserProfileLikesFragment extends AbstractBaseFragment implements ServiceCallback<UserLikes> {

    /**
     * Static, so its value is shared by every instance; onCreateView raises it to 3 on tablets. It
     * sets the grid span count, the size of the position arrays in the scroll listener and the row
     * and column math in sendAddToCollectionEvent.
     */
    private static int numberOfColumn = 2;

    /**
     * Page size sent with every likes request, both for the first page and for each fetchMore
     * call.
     */
    public static final int LIKES_FETCH_LIMIT = 48;
    /**
     * The scroll listener requests the next page once fewer than this many items remain after the
     * last completely visible item in the second column.
     */
    private static final int LIKE_FETCH_THRESHOLD = 28;

    /**
     * Button labels are loaded in onCreate because getString needs the fragment attached to a
     * context.
     */
    private String LIKED;
    private String LIKE;

    private static final String GA_LIKE_CLICK = "like_click";
    private static final String WISHLIST_RED = "red";

    private StaggeredGridLayoutManager mLayoutManager;
    private UserProfileLikesAdapter adapter;
    private UserProfileHelper userProfileHelper;
    private LikeHelper mLikeHelper;
    /**
     * Last response received; its offset is the start of the next page request and, when it is 0,
     * it stops paging in the scroll listener.
     */
    private UserLikes currentLoadedLikes;

    /**
     * Starts true so scroll events arriving before the first response cannot call fetchMore while
     * currentLoadedLikes is still null.
     */
    private boolean isLoading = true;
    /**
     * Tells onSuccess and onFailure that the pending request is a follow-up page, so results are
     * appended rather than replacing the list.
     */
    private boolean isFetchingMore = false;
    @BindView(R.id.rv_user_likes) RecyclerView mRecyclerView;
    /**
     * Set only when the config disables loading likes here; it is passed to the adapter
     * constructor.
     */
    private boolean isFeatureGated = false;

    /**
     * For a private profile view, onCreate forces isMe to true and uidx to "me", so most later
     * checks treat both cases the same.
     */
    private boolean isMe;
    private boolean isPrivateProfileView;
    private String uidx;
    private String publicProfileId;
    private boolean isPublicProfileId;
    /**
     * Read from the optional "hook-id" argument and forwarded to every dialog this fragment opens;
     * it stays 0 when the key is absent.
     */
    private int hookId;

    /**
     * Card whose overlay is currently open. displayShim closes any previous one before setting a
     * new one, so at most one is tracked; onPause sets it to null.
     */
    public View highlightedView = null;
    /**
     * Overwritten with the server's total on each successful response and lowered by one on each
     * local unlike, never going below 0.
     */
    private Number likedCount = 0;

    /**
     * Closes the open overlay: the highlighted product's flag is cleared, the overlay is animated
     * out and the reference is dropped.
     */
    private UserProfileLikesAdapter.IFavItemOptionsClickListener
            iFavItemOptionsClickListener = new UserProfileLikesAdapter.IFavItemOptionsClickListener() {
        @Override
        public void onClick(View view) {
            if (highlightedView != null) {
                ProductGist highlightedViewGist = (ProductGist) highlightedView.getTag(R.id.view_tag_product_gist);
                highlightedViewGist.setIsHighlighted(false);
                hideShim(view);
                highlightedView = null;
            }
        }
    };

    private UserProfileLikesAdapter.IFavSimilarProductsClickListener
            iFavSimilarProductsClickListener = new UserProfileLikesAdapter.IFavSimilarProductsClickListener() {
        @Override
        public void onClick(View view) {
            // The button is assumed to sit exactly four levels below the card root; changing the
            // item layout nesting would make this cast or the tag lookup below fail.
            final View parent = (View) view.getParent().getParent().getParent().getParent();

            // The adapter stores the card's ProductGist under this id as a tag key, separate from
            // view_tag_product_gist used for the grid click.
            ProductGist productGist = (ProductGist) parent.getTag(R.id.ll_search_result_buttons);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SimilarProductsDialogFragment dialogFragment = new SimilarProductsDialogFragment();
            Bundle args = new Bundle();
            args.putString("PDP_STYLE_ID", productGist.getStyleId().toString());
            args.putString("PRODUCT_NAME", productGist.getProduct());
            args.putInt("hook-id", hookId);
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, "similar_products_fragment");
            // On dismiss, the similar-products button goes back to its grey circle if a card is
            // still highlighted.
            dialogFragment.setSimilarProductsDialogFragmentDismissListener(new SimilarProductsDialogFragment
                    .ISimilarProductsDialogFragmentDismissListener() {
                @Override
                public void onDialogDismiss() {
                    if (highlightedView != null) {
                        ImageView similarProductsImage =
                                (ImageView) highlightedView.findViewById(R.id.iv_similar_product_button);
                        setDefaultBackground(similarProductsImage);
                    }
                }
            });
            // While the dialog is open, the button on the highlighted card shows a green circle.
            if (highlightedView != null) {
                ImageView similarProductsImage =
                        (ImageView) highlightedView.findViewById(R.id.iv_similar_product_button);
                setGreenBackground(similarProductsImage);
            }

            // The overlay is hidden at once, but highlightedView is not cleared here, which is
            // what lets the dismiss listener still find the button.
            hideShim(parent);
        }
    };

    private UserProfileLikesAdapter.IFavAddToListClickListener
            iFavAddToListClickListener = new UserProfileLikesAdapter.IFavAddToListClickListener() {
        @Override
        public void onClick(View view) {
            // Guests are offered a login card only when the host is UserProfileLikesActivity; in
            // any other host the click does nothing.
            if (UserProfileManager.getInstance().isGuest()) {
                if (getActivity() instanceof UserProfileLikesActivity) {
                    ((UserProfileLikesActivity) getActivity()).showLoginHalfCard("loginToAddToCollection");
                }
                return;
            }

            // A logged-in user with an empty name must add one before adding to a list.
            if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                ((AbstractBaseActivity) getActivity()).showAddNameDialog();
                return;
            }

            final View parent = (View) view.getParent().getParent().getParent().getParent();
            ProductGist productGist = (ProductGist) parent.getTag(R.id.ll_search_result_buttons);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // Config picks the dialog: the wishlist dialog when add-to-collection is off,
            // otherwise the collection dialog, and only the collection path sends an analytics
            // event.
            if (!Configurator.getSharedInstance().enableAddToCollection) {
                AddToWishlistDIalogFragment addToWishlistDIalogFragment = new AddToWishlistDIalogFragment();
                Bundle args = new Bundle();
                args.putString("PDP_STYLE_ID", productGist.getStyleId().toString());
                args.putDouble("PRICE", productGist.getPrice().doubleValue());
                args.putInt("hook-id", hookId);
                // The flag is inverted here: LIST_HIDE_WISHLIST is false when only the wishlist
                // collection is enabled and true otherwise.
                if (Configurator.getSharedInstance().enableOnlyWishlistCollection) {
                    args.putBoolean("LIST_HIDE_WISHLIST", false);
                } else {
                    args.putBoolean("LIST_HIDE_WISHLIST", true);
                }
                addToWishlistDIalogFragment.setArguments(args);
                addToWishlistDIalogFragment.show(fragmentManager, "add_to_wishlist_fragment");
                addToWishlistDIalogFragment.setDialogDismissCallback(
                        new AddToWishlistDIalogFragment.IDialogDismissListener() {
                            @Override
                            public void onDialogDismiss() {
                                if (highlightedView != null) {
                                    ImageView addToListImage =
                                            (ImageView) highlightedView.findViewById(R.id.iv_add_to_wishlist_button);
                                    setDefaultBackground(addToListImage);
                                }
                            }
                        });
                if (highlightedView != null) {
                    ImageView addToListImage =
                            (ImageView) highlightedView.findViewById(R.id.iv_add_to_wishlist_button);
                    setGreenBackground(addToListImage);
                }

                hideShim(parent);
            } else {
                // The collection dialog gets enough product detail (image, colour, name, both
                // prices) to render the item itself.
                AddToListDialogFragment dialogFragment = new AddToListDialogFragment();
                Bundle args = new Bundle();
                args.putString("PDP_STYLE_ID", productGist.getStyleId().toString());
                args.putString("PRODUCT_DEFAULT_IMAGE", productGist.getImageEntryDefault());

                args.putString("PRODUCT_DEFAULT_COLOR",
                        productGist.getGlobalAttrBaseColour());
                args.putString("PRODUCT_NAME",
                        productGist.getStyleName());

                args.putDouble("PRICE",
                        productGist.getPrice().doubleValue());
                args.putDouble("PRODUCT_DISCOUNTED_PRICE",
                        productGist.getDiscountedPrice().doubleValue());
                args.putInt("hook-id", hookId);
                dialogFragment.setArguments(args);

                dialogFragment.show(fragmentManager, "add_to_list_fragment");
                dialogFragment.setDialogDismissCallback(new AddToListDialogFragment.IDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        if (highlightedView != null) {
                            ImageView addToListImage =
                                    (ImageView) highlightedView.findViewById(R.id.iv_add_to_wishlist_button);
                            setDefaultBackground(addToListImage);
                        }
                    }
                });
                if (highlightedView != null) {
                    ImageView addToListImage =
                            (ImageView) highlightedView.findViewById(R.id.iv_add_to_wishlist_button);
                    setGreenBackground(addToListImage);
                }
                hideShim(parent);
                // Uses the card's Integer tag as its 1-based grid position to compute the row and
                // column in the event.
                sendAddToCollectionEvent(productGist, parent);
            }
        }
    };

    private UserProfileLikesAdapter.IFavGridItemClickListener
            iFavGridItemClickListener = new UserProfileLikesAdapter.IFavGridItemClickListener() {
        @Override
        public void onClick(View view) {
            // The gist comes from view_tag_product_gist, while the view's plain tag holds the
            // Integer position sent with the click event below.
            ProductGist productGist = (ProductGist) view.getTag(R.id.view_tag_product_gist);

            Intent i = new Intent(getActivity(), PDPActivity.class);
            Bundle b = new Bundle();
            b.putString("PDP_STYLE_ID", productGist.getStyleId().toString());
            b.putSerializable("PDP_GIST", productGist);
            i.putExtras(b);
            // On API 16 and above, the product page opens with a scale-up animation from the
            // card's first child (its image), starting from a 500 by 500 region at 0,0. Both paths
            // use request code 4200.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ImageView hero = (ImageView) ((ViewGroup) view).getChildAt(0);
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeScaleUpAnimation(hero, 0, 0, 500, 500);
                startActivityForResult(i, 4200, options.toBundle());
            } else {
                startActivityForResult(i, 4200);
            }

            // The screen name follows the same three cases as sendLikesImpression: "Profile/Like"
            // for a private view, "Profile/p/<id>/Like" for a public profile id, and otherwise
            // "Profile/<uidx>/Like".
            String analyticsScreenName;
            if(isPrivateProfileView){
                analyticsScreenName = "Profile/Like";
            }else if(isPublicProfileId){
                analyticsScreenName = "Profile/p/" + publicProfileId + "/Like";
            }else{
                analyticsScreenName = "Profile/" + uidx + "/Like";
            }
            AnalyticsHelper.sendProductClickEvent("ecommerce-likes-product-click", analyticsScreenName, "Profile-Likes", productGist.getStyleId().toString(), (Integer)view.getTag());
        }
    };

    private UserProfileLikesAdapter.IFavGridItemOptionsClickListener
            iFavGridItemOptionsClickListener = new UserProfileLikesAdapter.IFavGridItemOptionsClickListener() {
        @Override
        public void onClick(View view) {
            // The options button's direct parent is the card root that displayShim expects.
            View parent = (View) view.getParent();
            displayShim(parent);
        }
    };

    private UserProfileLikesAdapter.IFavItemLongPressListener longPressListener =
            new UserProfileLikesAdapter.IFavItemLongPressListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click is delivered after the
                    // overlay opens.
                    displayShim(view);
                    return true;
                }
            };
    private UserProfileLikesAdapter.IFavLikeProductClickListener iFavLikeProductClickListener = new UserProfileLikesAdapter.IFavLikeProductClickListener() {
        @Override public void onClick(final View view) {
            // Guests follow the same rule as add-to-list: a login card in
            // UserProfileLikesActivity, nothing elsewhere.
            if (UserProfileManager.getInstance().isGuest()) {
                if (getActivity() instanceof UserProfileLikesActivity) {
                    ((UserProfileLikesActivity) getActivity()).showLoginHalfCard("loginToLike");
                }
                return;
            }

            final View parent = (View) view.getParent().getParent().getParent().getParent();
            final ImageView likeImage = (ImageView) view;
            TextView likeTypeFaceTextView = (TextView) ((View) view.getParent()).findViewById(R.id.tv_like_button);

            ProductGist productGist = (ProductGist) parent.getTag(R.id.ll_search_result_buttons);
            Number styleId = productGist.getStyleId();

            // In the user's own likes every product shown is liked, so a tap always unlikes. The
            // card is removed and the count lowered before the request is sent, and onFailure does
            // not put the card back.
            if (isPrivateProfileView || isMe) {
                setWhiteTint(likeImage);
                userUnlikedAProduct(productGist);
                mLikeHelper.unlikeProduct(styleId.toString(), getDefaultReferer(), new ServiceCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        L.e(e);
                    }
                });
            } else {
                // On another user's list the tap toggles, based on the helper's liked state: icon
                // and label change first, then the request is sent.
                if (mLikeHelper.isProductLiked(styleId.toString())) {
                    likeImage.setImageResource(R.drawable.like_icon_empty);
                    setWhiteTint(likeImage);

                    likeTypeFaceTextView.setText(LIKE);

                    mLikeHelper.unlikeProduct(styleId.toString(), getDefaultReferer(), new ServiceCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {

                        }

                        @Override
                        public void onFailure(MyntraException e) {
                            L.e(e);
                        }
                    });
                } else {
                    // The name check applies only when liking; unliking is allowed for a user with
                    // an empty name.
                    if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                        ((AbstractBaseActivity) getActivity()).showAddNameDialog();
                        return;
                    }
                    setLikeImage(likeImage);

                    likeTypeFaceTextView.setText(LIKED);
                    mLikeHelper.likeProduct(styleId.toString(), getDefaultReferer(), new ServiceCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {

                        }

                        @Override
                        public void onFailure(MyntraException e) {
                            L.e(e);
                        }
                    });
                }
                // The changed icon stays on screen for 450 ms before the overlay starts to hide.
                // The own-likes branch has no delay because the card is deleted instead.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideShim(parent);
                    }
                }, 450);
            }


        }
    };

    private void setGreenBackground(ImageView addToListImage) {
        addToListImage.setBackgroundResource(R.drawable.background_cirle_green);
    }

    private void setDefaultBackground(ImageView addToListImage) {
        addToListImage.setBackgroundResource(R.drawable.background_cirle_grey);
    }

    /**
     * SRC_ATOP draws the colour only over the icon's opaque pixels, so the icon keeps its shape
     * and just turns white.
     */
    private void setWhiteTint(ImageView likeImage) {
        ColorFilter colorFilter = new PorterDuffColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        likeImage.setColorFilter(colorFilter);
    }

    /**
     * Switches to the filled icon and tints it with the colour ColorUtils returns for the name
     * "red".
     */
    private void setLikeImage(ImageView likeImage) {
        likeImage.setImageResource(R.drawable.like_icon);
        ColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(ColorUtils.hexCodeFromName(WISHLIST_RED)), PorterDuff.Mode.SRC_ATOP);
        likeImage.setColorFilter(colorFilter);
    }


    /**
     * Hides a card's overlay. The options row (ll_search_result_options) slides down over 300 ms,
     * and its start also starts a 150 ms fade of the whole overlay (ll_search_result_buttons).
     * When the fade ends the overlay becomes GONE and the adapter's highlight is cleared, but
     * highlightedView itself is left as is.
     */
    public void hideShim(final View view) {
        final View searchOptions = view.findViewById(R.id.ll_search_result_buttons);
        final View searchItems = view.findViewById(R.id.ll_search_result_options);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnimation.setDuration(150);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchOptions.setVisibility(View.GONE);
                adapter.clearHighLightedView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slideDownAnimation.setDuration(300);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting the fade from the slide's start listener makes both animations begin
                // together, so the overlay is gone after 150 ms while the slide runs on to 300 ms.
                searchOptions.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchItems.startAnimation(slideDownAnimation);
    }

    /**
     * Opens the overlay on a card. Any previously highlighted card is closed at once, without
     * animation, and the new card is registered with the adapter and stored in highlightedView.
     * The like button is then set to match the product's state, and the overlay fades in over 100
     * ms while the options row slides up over 300 ms.
     */
    private void displayShim(final View view) {
        ProductGist productGist = (ProductGist) view.getTag(R.id.view_tag_product_gist);
        final LinearLayout shim = (LinearLayout) view.findViewById(R.id.ll_search_result_buttons);   //similar products-layer
        ImageView likeImage = (ImageView) shim.findViewById(R.id.iv_like_button);
        final TypefaceTextView likeText = (TypefaceTextView) shim.findViewById(R.id.tv_like_button);
        LinearLayout searchResultOptions = (LinearLayout) shim.findViewById(R.id.ll_search_result_options); //similar-products-logos_layer
        // Tints the icon red first; the not-liked branch below re-tints it white.
        setLikeImageColor(likeImage);

        if (highlightedView != null) {
            final ProductGist highlightedViewGist
                    = (ProductGist) highlightedView.getTag(R.id.view_tag_product_gist);
            final LinearLayout highlightedShim = (LinearLayout) highlightedView.findViewById(R.id.ll_search_result_buttons);
            highlightedViewGist.setIsHighlighted(false);
            highlightedShim.setVisibility(View.GONE);
            adapter.clearHighLightedView();
        }
        adapter.setHighlightedProduct(productGist, view);


        highlightedView = view;
        // Own-likes views always show "liked", since every product in them is liked; otherwise the
        // helper's liked state decides.
        if (isPrivateProfileView || isMe || mLikeHelper.isProductLiked(productGist.getStyleId().toString())) {
            likeText.setText(getString(R.string.liked));
            setLikeImage(likeImage);
        } else {
            likeText.setText(getString(R.string.like));
            likeImage.setImageResource(R.drawable.like_icon_empty);
            setWhiteTint(likeImage);
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        anim.setDuration(100);
        // The overlay is made visible before the fade is attached so the animation has something
        // to draw.
        shim.setVisibility(View.VISIBLE);
        shim.setAnimation(anim);

        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideUp.setDuration(300);
        slideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        searchResultOptions.startAnimation(slideUp);
    }

    private void setLikeImageColor(final ImageView likeImage) {
        ColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(ColorUtils.hexCodeFromName(WISHLIST_RED)), PorterDuff.Mode.SRC_ATOP);
        likeImage.setColorFilter(colorFilter);
    }

    /**
     * Removes an unliked product from the grid and switches to the empty state when it was the
     * last one. If the adapter is null, nothing changes, including likedCount.
     */
    private void userUnlikedAProduct(ProductGist productGist) {
        if (adapter != null) {
            adapter.deleteItem(productGist);

            if (adapter.isEmpty()) {
                showEmptyLikesUI();
            }

            if (likedCount != null && likedCount.intValue() > 0) {
                // Autoboxing turns the decremented int into an Integer. The guard keeps the count
                // at 0 or above, so 1 becomes 0 and 0 stays 0.
                likedCount = likedCount.intValue() - 1;
            }
        }
    }

    /**
     * The extras are read in onCreate under "private-profile", "public-profile-id", "is-me",
     * "uidx" and the optional "hook-id".
     */
    public static UserProfileLikesFragment newInstance(Bundle extras) {
        UserProfileLikesFragment userProfileLikesFragment = new UserProfileLikesFragment();
        userProfileLikesFragment.setArguments(extras);
        return userProfileLikesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userProfileHelper = new UserProfileHelper();
        mLikeHelper = new LikeHelper();

        // getArguments() is dereferenced without a check, so the fragment must be created with
        // arguments, as newInstance does.
        isPrivateProfileView = getArguments().getBoolean("private-profile");
        publicProfileId = getArguments().getString("public-profile-id");

        isMe = getArguments().getBoolean("is-me");
        uidx = getArguments().getString("uidx");

        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        // The own profile is normalised to uidx "me" and never uses a public id. For example,
        // is-me true with uidx "123" still fetches "me". Otherwise a non-null public-profile-id
        // switches every fetch to the profile-id request.
        if (isPrivateProfileView || isMe) {
            uidx = "me";
            isPublicProfileId = false;
            isMe = true;
        } else {
            isPublicProfileId = publicProfileId != null;
        }

        LIKED = getString(R.string.liked);
        LIKE = getString(R.string.like);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_likes,
                container, false);
        ButterKnife.bind(this, rootView);

        //On tablets use three columns
        if (DeviceUtils.isTablet(getActivity())) {
            numberOfColumn = 3;
        }
        initUserLikesRecyclerView();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initUserLikesRecyclerView();

        // With the config flag off, the adapter starts empty with isFeatureGated set and no
        // request is made here.
        if (!Configurator.getSharedInstance().enableLikesLoadInActivity) {
            isFeatureGated = true;
            initializeAdapter(new ArrayList<ProductGist>());
            mRecyclerView.setAdapter(adapter);
        } else {
            initializeAdapter(new ArrayList<ProductGist>());
            mRecyclerView.setAdapter(adapter);
            // The user's own likes are fetched only for a signed-in user. Any other user's view is
            // fetched whether or not the user is a guest.
            if ((isPrivateProfileView || isMe) && !UserProfileManager.getInstance().isGuest()) {
                fetchUserLikes();
            } else if (!isMe) {
                fetchUserLikes();
            }
        }

        return rootView;
    }

    /**
     * Resets the list to empty behind a loader and requests the first page at offset 0. Because
     * the adapter exists by now, onSuccess takes its replace branch unless isFetchingMore is set.
     */
    private void fetchUserLikes() {
        adapter.showLoader();
        adapter.setDataSet(new ArrayList<ProductGist>());
        adapter.notifyDataSetChanged();

        if (isPublicProfileId) {
            userProfileHelper.fetchUserLikesByProfileId(publicProfileId, LIKES_FETCH_LIMIT, 0, this);
        } else {
            userProfileHelper.fetchUserLikes(uidx, LIKES_FETCH_LIMIT, 0, this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Only the reference and the adapter's highlight are cleared; the overlay view is not
        // animated away here.
        highlightedView = null;
        if (adapter != null) {
            adapter.clearHighLightedView();
        }
    }

    private void hideLoader() {
        if (adapter != null) {
            adapter.hideLoader();
        }
    }

    private void fetchMore() {
        // isLoading stays true until a response clears it, so repeated onScrolled calls cannot
        // start a second page request while one is pending.
        isLoading = true;
        isFetchingMore = true;
        adapter.showFooterProgressBar();

        // The previous response's offset is the start of this page. currentLoadedLikes is non-null
        // here because isLoading stays true until the first onSuccess.
        if (isPublicProfileId) {
            userProfileHelper.fetchUserLikesByProfileId(publicProfileId, LIKES_FETCH_LIMIT,
                    currentLoadedLikes.getOffset().intValue(), this);
        } else {
            userProfileHelper.fetchUserLikes(uidx, LIKES_FETCH_LIMIT, currentLoadedLikes.getOffset().intValue(), this);
        }

    }

    /**
     * Has three branches: build an adapter if none exists, append when a follow-up page was
     * pending, or otherwise replace the whole list, reattach the scroll listener and toggle the
     * empty state.
     */
    @Override
    public void onSuccess(UserLikes result) {

        hideLoader();
        isLoading = false;
        currentLoadedLikes = result;
        // The server total replaces the count, dropping any local decrements made since the last
        // response.
        likedCount = result.getTotalCount();

        if (adapter == null) {
            List<ProductGist> productGistList;
            if (result.getProducts() == null || currentLoadedLikes.getProducts().getProductGistList() == null) {
                productGistList = new ArrayList<>();
            } else {
                productGistList = currentLoadedLikes.getProducts().getProductGistList();
            }

            initializeAdapter(productGistList);
            mRecyclerView.setAdapter(adapter);
        } else if (isFetchingMore) {
            isFetchingMore = false;
            // Appended pages do not check the empty state; only the replace branch does.
            adapter.addItems(currentLoadedLikes.getProducts().getProductGistList());
        } else {
            adapter.setDataSet(currentLoadedLikes.getProducts().getProductGistList());
            adapter.notifyDataSetChanged();

            // setOnScrollListener holds a single listener, so this replaces the one set in
            // initUserLikesRecyclerView rather than adding a second.
            mRecyclerView.setOnScrollListener(rvScrollListerner);

            if (result.getProducts().getProductGistList().size() == 0) {
                showEmptyLikesUI();
            } else {
                hideEmptyLikesUI();
            }
        }
        // The host activity is cast without a type check, so it must implement
        // INetworkSuccessListener.
        if (currentLoadedLikes != null && currentLoadedLikes.getProducts() != null && getActivity() != null) {
            ((INetworkSuccessListener) getActivity()).onNetworkSuccess(result);
        }
        // Impressions are sent for every response, including later pages, and the positions
        // restart at 1 for each page.
        if(currentLoadedLikes != null && currentLoadedLikes.getProducts().getProductGistList() != null) {
            sendLikesImpression(currentLoadedLikes, isPrivateProfileView);
        }
    }

    /**
     * Shows the error message and hides the loader. Only a failed follow-up page resets isLoading,
     * which lets scrolling retry; after a failed first page isLoading stays true, so paging stays
     * off.
     */
    @Override
    public void onFailure(MyntraException e) {
        U.showAlertCrouton(getActivity(), e.getMessage());
        hideLoader();
        if (isFetchingMore) {
            isFetchingMore = false;
            isLoading = false;
            adapter.hideFooterProgressBar();
        }
        L.e(e);
    }

    private void hideEmptyLikesUI() {
        if (adapter != null) {
            adapter.hideEmptyLikesUI();
        }
    }

    private void showEmptyLikesUI() {
        if (adapter != null) {
            adapter.showEmptyLikesUI();
        }
    }

    /**
     * Builds a vertical staggered grid with numberOfColumn spans, so it must run after the tablet
     * check.
     */
    private void initUserLikesRecyclerView() {
        mLayoutManager = new StaggeredGridLayoutManager(numberOfColumn, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setOnScrollListener(rvScrollListerner);
    }

    /**
     * Creates a new adapter each time and wires all seven card listeners; any earlier adapter is
     * replaced, not reused.
     */
    private void initializeAdapter(List<ProductGist> productGistList) {
        adapter = new UserProfileLikesAdapter(productGistList, getActivity(), isMe, isFeatureGated);
        adapter.setiFavItemLongPressListener(longPressListener);
        adapter.setiFavGridItemClickListener(iFavGridItemClickListener);
        adapter.setiFavGridItemOptionsClickListener(iFavGridItemOptionsClickListener);
        adapter.setiFavItemOptionsClickListener(iFavItemOptionsClickListener);
        adapter.setiFavLikeProductClickListener(iFavLikeProductClickListener);
        adapter.setiFavAddToListClickListener(iFavAddToListClickListener);
        adapter.setiFavSimilarProductsClickListener(iFavSimilarProductsClickListener);
    }

    /**
     * On every scroll event, reports dy, dx and the first visible position of the second column to
     * the host activity, then decides whether to load the next page.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The arrays hold one entry per span, and index 1 needs at least two columns, which
            // both 2 and 3 provide.
            int[] firstVisibleItemPositions = new int[numberOfColumn];
            mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            // The host activity is cast without a type check, so it must implement
            // IScrollListener.
            if (getActivity() != null) {
                ((IScrollListener) getActivity()).onUserScroll(dy,dx,firstVisibleItemPositions[1]);
            }

            if (!isLoading) {
                int totalItemCount = mLayoutManager.getItemCount();

                // An offset of 0 in the last response ends paging: the footer is hidden and no
                // request is made.
                if (currentLoadedLikes.getOffset().intValue() == 0) {
                    adapter.hideFooterProgressBar();
                } else {
                    int[] lastVisibleItemPositions = new int[numberOfColumn];
                    mLayoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItemPositions);
                    // Example: 96 items with the last completely visible item of column 1 at
                    // position 70 gives 26, which is less than 28, so fetchMore runs. With 48
                    // items and position 21 the gap is 27, which also triggers it.
                    if (totalItemCount - lastVisibleItemPositions[1]
                            < LIKE_FETCH_THRESHOLD) {
                        fetchMore();
                    }
                }
            }
        }
    };

    /**
     * Called after each successful response that carries products.
     */
    public interface INetworkSuccessListener {
        void onNetworkSuccess(UserLikes userLikedProductsResponseBody);
    }

    /**
     * The parameters come in the order dy, dx, unlike the order onScrolled receives them.
     */
    public interface IScrollListener {
        void onUserScroll(int dy,int dx, int firstVisibleItem);
    }

    /**
     * The referer is derived from this fragment's class and passed with every like and unlike
     * request.
     */
    public String getDefaultReferer(){
        return MYNRefererHelper.refererFromClass(getClass(), null);
    }

    /**
     * Builds one impression product per gist with a 1-based position and picks the screen name the
     * same way as the grid click. It stores the screen name and data in screenDelegate, then sends
     * a screen view tagged with "&cg1" set to "Profile".
     */
    private void sendLikesImpression(UserLikes likesResult, final boolean isPrivateProfileView){
        if(likesResult != null) {
            List<MynacoProduct> mynacoProductList = new ArrayList<>();
            for (int i = 0; i < likesResult.getProducts().getProductGistList().size(); i++) {
                MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
                mynacoProduct.id = likesResult.getProducts().getProductGistList().get(i).getStyleId().toString();
                mynacoProduct.position = i + 1;
                mynacoProductList.add(mynacoProduct);
            }

            Screen screen;
            String screenName = uidx;
            // For "me", the signed-in user's uidx is used when available; StringUtils.equals
            // returns false rather than throwing when uidx is null.
            if (StringUtils.equals(uidx, "me")) {
                if (UserProfileManager.getInstance().getUser() != null) {
                    screenName = UserProfileManager.getInstance().getUser().getUidx();
                }
            }

            final String analyticsScreenName;
            if(isPrivateProfileView){
                analyticsScreenName = "Profile/Like";
                screen = MynacoScreenBuilder.with()
                        .name(analyticsScreenName)
                        .addData(screenName, null, "user", null).build();
            }else if(isPublicProfileId){
                analyticsScreenName = "Profile/p/" + publicProfileId + "/Like";
                screen = MynacoScreenBuilder.with()
                        .name(analyticsScreenName)
                        .addData(publicProfileId, "", "user", null).build();
            }else{
                analyticsScreenName = "Profile/" + uidx + "/Like";
                screen = MynacoScreenBuilder.with()
                        .name(analyticsScreenName)
                        .addData(screenName, null, "user", null).build();
            }

            // These writes to screenDelegate are what sendAddToCollectionEvent later reads, so an
            // add-to-list event sent before the first impression carries whatever screen data was
            // there before.
            screenDelegate.getScreenData().screenName = screen.screenName;
            screenDelegate.getScreenData().dataSet = screen.dataSet;

            AnalyticsHelper.sendScreenView(analyticsScreenName, screenDelegate.getScreenData().screenReferrer.screenName, new HashMap<String, String>() {{
                put("&cg1", "Profile");
            }}, null, MynacoEcommerceBuilder.with().addProducts("", mynacoProductList).build(), screenDelegate.getScreenData());
        }
    }

    /**
     * Returns the fixed value 536, independent of the hookId read from the arguments.
     */
    @Override public int getHookId() {
        return 536;
    }

    /**
     * Sends an add-to-list event for the card, with its grid row and column derived from the
     * card's 1-based Integer tag.
     */
    private void sendAddToCollectionEvent(ProductGist productGist, View parent){

        Map<String, Object> data = new HashMap<>();
        data.put("eventName", "addToList");
        data.put("eventType", "entity_event");
        data.put("eventCategory", "Collection");
        data.put("actionOnEntity", "widget_items");


        // Row is (tag-1)/columns+1 and column is (tag-1)%columns+1. For example, tag 5 in two
        // columns gives row 3, column 1.
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(screenDelegate.getScreenData().screenName)
                .addScreen(screenDelegate.getScreenData())
                .addWidgetItems(MynacoWidgetBuilder.with()
                        .name("product_details")
                        .position(((((Integer)parent.getTag()-1)/numberOfColumn))+1, (((Integer)parent.getTag())-1)%numberOfColumn+1)
                        .addData(String.valueOf(productGist.getStyleId()), productGist.getStyleName(), "product", null).build())
                .addWidget(MynacoWidgetBuilder.with().addData(null, null, "liked_list", null).build())
                .type("add-to-list")
                .category("social")
                .action("add-to-list")
                .add(data)
                .label(String.valueOf(productGist.getStyleId()))
                .build());
    }
}
