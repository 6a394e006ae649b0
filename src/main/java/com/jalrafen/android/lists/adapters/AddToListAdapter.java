/*
 * Feeds a RecyclerView inside AddToListDialogFragment with the user's lists as CollectionGist
 * rows, so one product can be added to one of them. setListItems supplies both the rows and the
 * product fields (style id, default image and color, prices) that every row uses, and it must run
 * before any row binds. Each bind fills the list name, up to three preview images loaded through
 * the Cloudinary URL helper and the Fresco pipeline, the private-access icon and an added marker.
 * Tapping a row that lacks the product calls ListHelper.addToList, and a delayed task then
 * dismisses the dialog.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fragments.AddToListDialogFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.tune.TuneEventItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToListAdapter extends RecyclerView.Adapter<AddToListAdapter.ViewHolder> {


    /**
     * Null until setListItems runs. The reference passed in is stored as is, and addListItems
     * appends into that same list object.
     */
    private List<CollectionGist> mListItems;
    /**
     * Key read from an image entry parsed as JSON when the URL helper yields an empty URL.
     */
    private static final String IMAGE_PATH = "path";
    /**
     * The fragment's activity as captured in the constructor. It is used for messages and to gate
     * analytics.
     */
    private Context activityContext;
    /**
     * The dialog fragment itself, used for drawable resources and dismissed after a tap.
     */
    private AddToListDialogFragment context;
    private ListHelper mListHelper;
    private UserProfileHelper mUserProfileHelper;
    /**
     * Key passed to MYNViewControllersDataProvider.getHookData when building the add-to-collection
     * analytics event.
     */
    private int hookId;
    private static final String LOG_TAG = "AddToListAdapter";

    /**
     * Set to "me" for signed-in users and left null for guests. It is passed to addToList and
     * removeUserListsCache.
     */
    public String mUserId;

    /**
     * Product being added. Rows compare it by intValue, and the click handler casts it to Integer.
     */
    public Number mStyleId;
    public double mProductPrice;
    public double mProductDiscountedPrice;
    public String mProductName, mDefaultImage, mDefaultColor;

    /**
     * Its fields are filled by ButterKnife from the add_to_list_item layout through the matching
     * view binder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_left_image)
        MYNDraweeView listLeftImage;
        @BindView(R.id.list_top_right_image)
        MYNDraweeView listTopRightImage;
        @BindView(R.id.list_bottom_right_image)
        MYNDraweeView listBottomRightImage;
        @BindView(R.id.list_count)
        TypefaceTextView listCount;
        @BindView(R.id.list_name)
        TypefaceTextView listName;
        @BindView(R.id.item_added_container)
        LinearLayout itemAddedContainer;
        @BindView(R.id.list_container)
        LinearLayout listContainer;
        @BindView(R.id.list_count_container)
        LinearLayout listCountContainer;
        @BindView(R.id.images_container)
        RelativeLayout imagesContainer;
        @BindView(R.id.empty_list_placeholder)
        RelativeLayout emptyListPlaceholder;
        @BindView(R.id.access_icon)
        ImageView accessIcon;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * getActivity is read once here, so the fragment should already be attached when the adapter
     * is built.
     */
    public AddToListAdapter(AddToListDialogFragment context, int hookId) {
        this.context = context;
        activityContext = context.getActivity();
        if (!UserProfileManager.getInstance().isGuest()) {
            mUserId = "me";
        }
        mListHelper = new ListHelper();
        mUserProfileHelper = new UserProfileHelper();
        this.hookId = hookId;
    }

    @Override
    public AddToListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so layout params resolve.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_list_item, parent, false);
        return new AddToListAdapter.ViewHolder(mView);
    }

    /**
     * Linear scan over the list's styleIds comparing intValue, so Integer and Long ids match. For
     * example, styleIds [101, 205] with mStyleId 205 returns true. mStyleId must already be set by
     * setListItems.
     */
    public Boolean isItemAlreadyAdded(ViewHolder holder, CollectionGist list) {
        for (Number id : list.styleIds) {
            if (id.intValue() == mStyleId.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The icon shows only when access equals "private" exactly (case-sensitive, and null gives
     * false). Both branches set visibility because holders are recycled.
     */
    private void setAccess(ViewHolder holder, CollectionGist list) {
        if (StringUtils.equals(list.access, "private")) {
            holder.accessIcon.setVisibility(View.VISIBLE);
        } else {
            holder.accessIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Fills three preview slots (left, top right, bottom right) and a "+N" badge from list.images,
     * list.previewColors and list.styleCount. A slot gets a real image only when both the count
     * and the image list reach its index. Otherwise it shows the bg_no_lists_square drawable.
     */
    private void addImages(final ViewHolder holder, final CollectionGist list) {

        // With either field null the method returns before touching any view, so the holder keeps
        // whatever the previous bind set.
        if (list.images == null || list.styleCount == null) {
            return;
        }

        // A count of zero swaps the image block for the empty placeholder.
        if (list.styleCount == 0) {
            holder.emptyListPlaceholder.setVisibility(View.VISIBLE);
            holder.imagesContainer.setVisibility(View.GONE);
        } else {
            holder.emptyListPlaceholder.setVisibility(View.GONE);
            holder.imagesContainer.setVisibility(View.VISIBLE);
        }

        // Tint applied behind a slot while its image loads. When a previewColors entry is null,
        // the slot keeps the tint left by the previous slot, or this gray for the first.
        String color = "#E5E5E5";

        if (list.styleCount > 0 && list.images.size() > 0) {
            if (list.previewColors.get(0) != null) {
                // Replacing "#" with "#1A" turns a code such as #FF0000 into #1AFF0000.
                // Color.parseColor reads that as ARGB with alpha 0x1A, about 10% opacity.
                color = ColorUtils.hexCodeFromName(list.previewColors.get(0)).replace("#", "#1A");
            }
            holder.listLeftImage.setBackgroundColor(Color.parseColor(color));
            // The downloader holds the view only through a WeakReference, so a pending URL request
            // does not keep a detached view alive.
            CloudinaryUtils.getCloudinaryUrl(list.images.get(0), 0.25f, new CloudinaryImageDownloader(new WeakReference<>(holder.listLeftImage)) {
                @Override
                public void onUrlProvided(String imageUrl) {
                    super.onUrlProvided(imageUrl);
                }

                @Override
                public void sendImageDownloadRequest(final String imageUrl) {
                    super.sendImageDownloadRequest(imageUrl);
                    // The view may have been collected by the time the URL arrives, in which case
                    // nothing is loaded.
                    if (imageReference != null && imageReference.get() != null) {
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            imageReference.get().setController(MYNImagePipeline.with(imageUrl).listener(new AMYNImageLoadingListener(imageUrl) {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    // Clears the placeholder tint once the final image is drawn.
                                    imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                }
                            }).controller());
                        } else {
                            // With an empty URL, the raw image entry is parsed as JSON and its
                            // "path" value is loaded instead. A blank path leaves the slot tinted.
                            try {
                                JSONObject imageJSON = new JSONObject(list.images.get(0));
                                String imgURL = imageJSON.getString(IMAGE_PATH);
                                if (imgURL != null && !imgURL.equals("")) {
                                    imageReference.get().setController(MYNImagePipeline.with(imgURL).listener(new AMYNImageLoadingListener(imgURL) {
                                        @Override
                                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                        }
                                    }).controller());
                                }
                            } catch (JSONException e) {
                                // A malformed entry only logs, so the slot keeps its tint and no
                                // image.
                                Log.e(LOG_TAG, "Unable to parse image JSON");
                            }
                        }
                    }
                }
            });
        } else {
            // Reached when the count is positive but the images list is empty. The placeholder is
            // shown even though the count check above showed the image block.
            holder.emptyListPlaceholder.setVisibility(View.VISIBLE);
            holder.imagesContainer.setVisibility(View.GONE);
        }

        // The second slot needs at least two styles and two images. For example, styleCount 1
        // gives the left image plus two placeholder slots.
        if (list.styleCount > 1 && list.images.size() > 1) {
            if (list.previewColors.get(1) != null) {
                color = ColorUtils.hexCodeFromName(list.previewColors.get(1)).replace("#", "#1A");
            }
            holder.listTopRightImage.setBackgroundColor(Color.parseColor(color));
            // Clears a drawable left by an earlier bind of this recycled holder before the new
            // image loads.
            holder.listTopRightImage.setImageDrawable(null);
            holder.listTopRightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CloudinaryUtils.getCloudinaryUrl(list.images.get(1), 0.25f, new CloudinaryImageDownloader(new WeakReference<>(holder.listTopRightImage)) {
                @Override
                public void onUrlProvided(String imageUrl) {
                    super.onUrlProvided(imageUrl);
                }

                @Override
                public void sendImageDownloadRequest(final String imageUrl) {
                    super.sendImageDownloadRequest(imageUrl);
                    if (imageReference != null && imageReference.get() != null) {
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            imageReference.get().setController(MYNImagePipeline.with(imageUrl).listener(new AMYNImageLoadingListener(imageUrl) {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                }
                            }).controller());
                        } else {
                            try {
                                JSONObject imageJSON = new JSONObject(list.images.get(1));
                                String imgURL = imageJSON.getString(IMAGE_PATH);
                                if (imgURL != null && !imgURL.equals("")) {
                                    imageReference.get().setController(MYNImagePipeline.with(imgURL).listener(new AMYNImageLoadingListener(imgURL) {
                                        @Override
                                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                        }
                                    }).controller());
                                }
                            } catch (JSONException e) {
                                Log.e(LOG_TAG, "Unable to parse image JSON");
                            }
                        }
                    }
                }
            });
        } else {
            // CENTER_INSIDE keeps the placeholder drawable unscaled beyond the slot, and the image
            // branch resets the scale to CENTER_CROP.
            holder.listTopRightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_no_lists_square));
            holder.listTopRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // The third slot follows the same rules at index 2.
        if (list.styleCount > 2 && list.images.size() > 2) {
            if (list.previewColors.get(2) != null) {
                color = ColorUtils.hexCodeFromName(list.previewColors.get(2)).replace("#", "#1A");
            }
            holder.listBottomRightImage.setBackgroundColor(Color.parseColor(color));
            holder.listBottomRightImage.setImageDrawable(null);
            holder.listBottomRightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CloudinaryUtils.getCloudinaryUrl(list.images.get(2), 0.25f, new CloudinaryImageDownloader(new WeakReference<>(holder.listBottomRightImage)) {
                @Override
                public void onUrlProvided(String imageUrl) {
                    super.onUrlProvided(imageUrl);
                }

                @Override
                public void sendImageDownloadRequest(final String imageUrl) {
                    super.sendImageDownloadRequest(imageUrl);
                    if (imageReference != null && imageReference.get() != null) {
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            imageReference.get().setController(MYNImagePipeline.with(imageUrl).listener(new AMYNImageLoadingListener(imageUrl) {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                }
                            }).controller());
                        } else {
                            try {
                                JSONObject imageJSON = new JSONObject(list.images.get(2));
                                String imgURL = imageJSON.getString(IMAGE_PATH);

                                if (imgURL != null && !imgURL.equals("")) {
                                    imageReference.get().setController(MYNImagePipeline.with(imgURL).listener(new AMYNImageLoadingListener(imgURL) {
                                        @Override
                                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                        }
                                    }).controller());
                                }
                            } catch (JSONException e) {
                                Log.e(LOG_TAG, "Unable to parse image JSON");
                            }
                        }
                    }
                }
            });
        } else {
            holder.listBottomRightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_no_lists_square));
            holder.listBottomRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        }

        // The badge counts styles beyond the three previews. For example, styleCount 7 shows "+4",
        // formatted by U.formatLargeNumbers.
        if (list.styleCount > 3) {
            holder.listCount.setText("+" + U.formatLargeNumbers(list.styleCount - 3));
            // The text color is derived from the list's base color, and the badge background uses
            // that color with alpha 0x4D, about 30% opacity.
            holder.listCount.setTextColor(Color.parseColor(U.getTextColorColor(ColorUtils.hexCodeFromName(list.baseColor))));
            color = ColorUtils.hexCodeFromName(list.baseColor).replace("#", "#4D");
            holder.listCountContainer.setBackgroundColor(Color.parseColor(color));
            holder.listCountContainer.setVisibility(View.VISIBLE);
        } else {
            holder.listCountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final AddToListAdapter.ViewHolder vh, int pos) {
        // Throws if setListItems has not run, since mListItems would be null. getItemCount keeps
        // pos in range otherwise.
        final CollectionGist list = mListItems.get(pos);
        vh.listName.setText(list.name);
        addImages(vh, list);
        setAccess(vh, list);

        // Computed once per bind and captured by the click listener, so the row's state only
        // changes on the next rebind.
        final boolean isItemAdded = isItemAlreadyAdded(vh, list);

        if (isItemAdded) {
            vh.itemAddedContainer.setVisibility(View.VISIBLE);
        } else {
            vh.itemAddedContainer.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that a recycled holder never keeps the previous
        // row's list.
        vh.listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows that already contain the product do nothing.
                if (!isItemAdded) {
                    // Pressed background stays until the delayed task below restores it.
                    vh.listContainer.setBackgroundResource(R.drawable.bg_white_panel_pressed);
                    // mStyleId must hold an Integer here, since the cast throws ClassCastException
                    // for any other Number type.
                    mListHelper.addToList(mUserId, list.id, (Integer) mStyleId,
                            list.listType, mDefaultImage, mDefaultColor, new ServiceCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                    // The listType match is case-insensitive here. The cache is
                                    // updated and "pdpWishlistUpdate" is sent on RxBus for any
                                    // subscribers.
                                    if (list.listType.equalsIgnoreCase("wishlist")) {
                                        WishlistCacheHelper.updateWishlistStatus(String.valueOf(mStyleId), false);
                                        RxBus.getSharedInstance().send(GenericEvent.ofName("pdpWishlistUpdate"));
                                    }

                                    // The cast runs before the instanceof check below, so
                                    // activityContext must be an AbstractBaseActivity here.
                                    U.showInfoCrouton((AbstractBaseActivity) activityContext, "Item added to " +
                                            list.name);
                                    // All analytics below are sent only when the activity is an
                                    // AbstractBaseActivity.
                                    if (activityContext instanceof AbstractBaseActivity) {
                                        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(mStyleId));

                                        // Entity attributes merged into the add-to-collection
                                        // event.
                                        Map<String, Object> maMap = new HashMap<>();
                                        maMap.put("entity_type", "Collection|Style-Collection|Social");
                                        maMap.put("entity_action", "AddTo");
                                        maMap.put("entity_id", mStyleId.toString());
                                        maMap.put("is_content_action", "N");
                                        maMap.put("is_curation_action", "Y");
                                        maMap.put("is_creation_action", "N");
                                        maMap.put("eventName", "AddToCollection");
                                        // The discounted price, not the MRP, is reported as both
                                        // revenue and unit price.
                                        tuneEventItem.revenue = mProductDiscountedPrice;
                                        tuneEventItem.unitPrice = mProductDiscountedPrice;


                                        // The collection event is sent only when the hook data for
                                        // hookId is a ContainerDataSource, whose screen fields it
                                        // carries.
                                        if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                            ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                            if (containerDataSource != null) {
                                                AnalyticsHelper.sendEvent(
                                                        MynacoEventBuilder.with()
                                                                .type("add-to-collection")
                                                                .addScreen(containerDataSource.screen)
                                                                .add(maMap)
                                                                .screenName(containerDataSource.mAnalyticsScreenName)
                                                                .category("Social")
                                                                .action("addToCollection")
                                                                .label(list.name + "|" + mStyleId + "|" + list.access)
                                                                .build());
                                            }
                                        }
                                        // Unlike the check above, this match is case-sensitive, so
                                        // "Wishlist" updates the cache but sends no wishlist
                                        // events.
                                        if (StringUtils.equals(list.listType, "wishlist")) {
                                            Map<String, Object> mDataMap = new HashMap<>();
                                            mDataMap.put("styleId", mStyleId.toString());
                                            // Reports the MRP (mProductPrice), while the
                                            // TuneEventItem carries the discounted price.
                                            mDataMap.put("price-mrp", mProductPrice);
                                            mDataMap.put("event-type", "product-event");
                                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                                    .add(mDataMap)
                                                    .type("add-to-wishlist")
                                                    .label(mStyleId.toString()).build());
                                            tuneEventItem.quantity = 1;
                                            TuneAnalyticsHelper.sendTuneEvent("add_to_wishlist",tuneEventItem);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(MyntraException e) {
                                    // Passes the exception message and a fallback text to
                                    // U.getErrorMessage.
                                    U.showAlertCrouton((AbstractBaseActivity) activityContext,
                                            U.getErrorMessage(e.getMessage(), "Add to collection failed"));
                                }
                            });
                    // Runs right after the request starts, before either callback fires.
                    mUserProfileHelper.removeUserListsCache(mUserId);


                    // Handler() binds to the current thread's Looper. onClick runs on the main
                    // thread, so the runnable does too.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            vh.listContainer.setBackgroundResource(R.drawable.bg_white_panel_interaction_state);
                            //Dismiss Dialog
                            context.dismiss();
                        }
                    };
                    // After 450 ms the background is restored and the dialog is dismissed, whether
                    // or not addToList has answered yet.
                    handler.postDelayed(runnable, 450);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns zero before setListItems runs, so no row binds against a null list.
        return mListItems == null ? 0 : mListItems.size();
    }

    /**
     * Replaces the rows and the product data in one call, then redraws every row, since each row's
     * added marker depends on mStyleId.
     */
    public void setListItems(List<CollectionGist> mListGist, Number styleID, String defaultImage, String defaultColor,
                             String productName, double productPrice, double discountedPrice) {
        mListItems = mListGist;
        mStyleId = styleID;
        mDefaultImage = defaultImage;
        mDefaultColor = defaultColor;
        mProductName = productName;
        mProductPrice = productPrice;
        mProductDiscountedPrice = discountedPrice;
        notifyDataSetChanged();
    }

    /**
     * setListItems must have run first, or addAll fails on a null list. Appends the new lists to
     * the existing ones and refreshes every row.
     */
    public void addListItems(List<CollectionGist> listGists) {
        mListItems.addAll(listGists);
        notifyDataSetChanged();
    }


}
