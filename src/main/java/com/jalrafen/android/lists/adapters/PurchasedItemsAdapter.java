/*
 * Grid adapter that shows purchased products and lets the user add each one to a list. Each row
 * shows a shortened brand name, an image resolved through a downloader callback, and either a
 * check icon (the style id is already in ownedItems) or a plus icon. Tapping a plus row records
 * the style id in ownedItems, adds the product to the shared CollectionDetailAdapter, hides the
 * host activity's empty view, switches to the check icon, then sends the add request through
 * ListHelper. A failed request only shows a toast and leaves the local changes in place.
 * ownedItems is the caller's list and is changed here.
 */
package com.jalrafen.android.lists.adapters;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.lists.fragments.PurchasedProductsDialogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedItemsAdapter extends RecyclerView.Adapter<PurchasedItemsAdapter.ViewHolder> {

    private static final String LOG_TAG = "PurchasedItemsAdapter";
    private List<ProductGist> mListItems;
    public String listId;
    /**
     * Holds style ids as strings; membership is tested with String.valueOf(styleId).
     */
    private List<String> ownedItems;
    private String userId;
    private static final String IMAGE_PATH = "path";
    private PurchasedProductsDialogFragment context;

    private ListHelper mListHelper;
    private CollectionDetailAdapter userListGridAdapter;
    private ColorFilter checkIconColorFilter;
    private ColorFilter plusIconColorFilter;

    public PurchasedItemsAdapter(PurchasedProductsDialogFragment context, CollectionDetailAdapter userListGridAdapter, List<String> ownedItems, String listId) {
        this.context = context;
        this.ownedItems = ownedItems;
        this.userListGridAdapter = userListGridAdapter;
        this.listId = listId;
        // userId is set only for non-guest users; for guests it stays null and is passed to
        // addToList as null.
        if (!UserProfileManager.getInstance().isGuest()) {
            this.userId = context.getString(R.string.c_login);
        }
        this.mListHelper = new ListHelper();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public MYNDraweeView itemImage;
        public ImageView addIcon;
        public ImageView checkIcon;
        public TypefaceTextView itemName;
        public LinearLayout container;

        public ViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.item_container);
            itemImage = (MYNDraweeView) view.findViewById(R.id.iv_product_image);
            addIcon = (ImageView) view.findViewById(R.id.iv_add);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            itemName = (TypefaceTextView) view.findViewById(R.id.tv_item_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchased_item_grid_view_item, parent, false);
        return new ViewHolder(mView);
    }

    /**
     * Returns false when the item or ownedItems is null.
     */
    public Boolean isItemAlreadyAdded(ProductGist item) {
        if (item != null && ownedItems != null && ownedItems.contains(String.valueOf(item.getStyleId()))) {
            return true;
        }
        return false;
    }

    private void addImage(ViewHolder holder, final ProductGist item) {
        // Holds the image view through a weak reference, so a pending callback does not by itself
        // keep the view from being collected.
        final CloudinaryImageDownloader downloader = new CloudinaryImageDownloader(new WeakReference<MYNDraweeView>(holder.itemImage)) {
            @Override
            public void sendImageDownloadRequest(String imageUrl) {
                super.sendImageDownloadRequest(imageUrl);


                // Does nothing once the view has been collected or the fragment reference is null.
                if (imageReference != null && imageReference.get() != null && context != null) {
                    // A non-empty URL gets a gradient placeholder and a pipeline controller; an
                    // empty URL falls back to the "path" field of the item's image JSON.
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                .build();
                        hierarchy.setPlaceholderImage(R.drawable.gradient_background);
                        imageReference.get().setHierarchy(hierarchy);
                        imageReference.get().setController(
                                MYNImagePipeline.with(imageUrl).controller());

                    } else {

                        String default_image = null;
                        try {
                            // If the JSON cannot be parsed or has no "path" key, a JSONException
                            // lands in the catch, and the image is left unset after the log line.
                            JSONObject imgObj = new JSONObject(item.getImageEntryDefault());
                            default_image = imgObj.getString(IMAGE_PATH);
                            if (default_image != null && !default_image.equals(""))
                                imageReference.get().setController(
                                        MYNImagePipeline.with(default_image).controller());
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Unable to parse image JSON");
                        }
                    }
                }
            }

            @Override
            public void onUrlProvided(String imageUrl) {
                super.onUrlProvided(imageUrl);
            }

        };
        // Hands the item's image entry to the URL helper, which reports back through the
        // downloader's overridden callbacks.
        CloudinaryUtils.getCloudinaryUrl(item.getImageEntryDefault(), 0.3F, downloader);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ProductGist item = mListItems.get(position);
        holder.itemName.setText(getTrimmedBrand(item.getBrandsFilterFacet()));
        addImage(holder, item);
        // Both filters are rebuilt on every bind and stored in fields that the click listener
        // below also reads.
        checkIconColorFilter = new PorterDuffColorFilter(context.getActivity().getResources().getColor(R.color.purchased_item_check_color), PorterDuff.Mode.SRC_ATOP);
        plusIconColorFilter = new PorterDuffColorFilter(Color.parseColor("#dc5e5e5e"), PorterDuff.Mode.SRC_ATOP);
        final Boolean isItemAdded = isItemAlreadyAdded(item);
        if (isItemAdded) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            holder.checkIcon.setColorFilter(checkIconColorFilter);
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.addIcon.setColorFilter(plusIconColorFilter);
        }

        // Only rows that have not been added get a click listener; added rows clear it, so a
        // reused holder does not keep an earlier row's listener.
        if (!isItemAdded) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The local list and the grid are updated only when the style id is not yet
                    // present. The icon switch and the addToList request below run on every tap.
                    if (item != null && ownedItems != null && !ownedItems.contains(String.valueOf(item.getStyleId()))) {
                        ownedItems.add(String.valueOf(item.getStyleId()));
                        userListGridAdapter.addItem(item);
                        // Looks the empty view up in the host activity, so adding the first
                        // product hides its empty-state view.
                        context.getActivity().findViewById(R.id.mynproducts_empty_view).setVisibility(View.GONE);
                        userListGridAdapter.notifyDataSetChanged();
                    }
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.addIcon.setVisibility(View.GONE);
                    holder.checkIcon.setColorFilter(checkIconColorFilter);
                    // Success does nothing further. On failure, the exception message and a
                    // default text are passed to U.getErrorMessage for the toast, and the local
                    // additions are not undone.
                    mListHelper.addToList(userId, listId, item.getStyleId(), "own_list", item.getImageEntryDefault(), item.getGlobalAttrBaseColour(), new ServiceCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {

                        }

                        @Override
                        public void onFailure(MyntraException exception) {
                            if (context != null)
                                Toast.makeText(context.getActivity(), U.getErrorMessage(exception.getMessage(), "Add to list failed"), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } else {
            holder.container.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mListItems == null ? 0 : mListItems.size();
    }

    private String getTrimmedBrand(String globalAttrBrand) {
        String itemBrand;
        // Keeps at most 12 characters and appends ".." only when something was cut, e.g.
        // "ABCDEFGHIJKLMNOP" (16 chars) becomes "ABCDEFGHIJKL..", while "ABCDEF" stays as it is.
        itemBrand = globalAttrBrand.substring(0, Math.min(globalAttrBrand.length(), 12));
        if (globalAttrBrand.length() > itemBrand.length()) {
            itemBrand = itemBrand + "..";
        }
        return itemBrand;
    }

    public void setListItems(List<ProductGist> items) {
        mListItems = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ProductGist> items) {
        // Appends into the list given to setListItems, which must have been called first with a
        // non-null list.
        mListItems.addAll(items);
        notifyDataSetChanged();
    }
}
