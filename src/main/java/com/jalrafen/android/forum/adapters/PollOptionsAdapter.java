/*
 * Drives the option grid of a poll being created in AskPollActivity. For PRODUCTS and PHOTOS polls
 * the rows are the existing options, then one add slot, then blank placeholder slots up to the
 * option limit; TEXT polls show no rows. Clicking the add slot opens either the picture-mode
 * dialog leading to ImageCropActivity or a product selection dialog, and results come back through
 * onImageUploaded or onProductSelected, which append to item.options. Remove buttons find an
 * option by their tag and drop it. showValidationError and the add-slot bind share the
 * showErrorState flag.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.forum.AskPollActivity;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.viewholders.AddNewImageOptionViewHolder;
import com.jalrafen.android.forum.viewholders.AddNewProductOptionViewHolder;
import com.jalrafen.android.forum.viewholders.CreatePollImageOptionViewHolder;
import com.jalrafen.android.forum.viewholders.CreatePollProductOptionViewHolder;
import com.jalrafen.android.forum.viewholders.EmptyViewHolder;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PollOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, AskPollActivity.OnImageUploadedListener, AddProductsFragment.OnProductSelectionListener {
    /**
     * Row kinds: an existing option, a blank placeholder, and the add slot that sits right after
     * the last option.
     */
    private final int OPTION_VIEW = 0;
    private final int BLANK_VIEW = 1;
    private final int ADD_VIEW = 2;
    /**
     * The FeedItem passed in is mutated here (options added and removed), so any holder of the
     * same object sees those changes.
     */
    private FeedItem item;
    /**
     * Used as Context, as the source of the fragment manager, and to start the crop activity for a
     * result.
     */
    private AskPollActivity context;
    private OnScrollOptionsListener onScrollOptionsListener;
    private boolean showErrorState = false;

    /**
     * Turns the chosen picture mode into the ACTION extra for ImageCropActivity; a mode that is
     * neither camera nor gallery still starts the activity, without an ACTION extra.
     */
    ProfilePicDialogFragment.IPicModeSelectionListener mPicSelectionListener = new ProfilePicDialogFragment.IPicModeSelectionListener() {
        @Override
        public void onPicModeSelect(ProfilePicDialogFragment.PicMode mPicMode) {
            Intent imagePickerIntent = new Intent(context, ImageCropActivity.class);
            imagePickerIntent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);
            switch (mPicMode) {
                case CAMERA:
                    imagePickerIntent.putExtra("ACTION", "ACTION_CAMERA");
                    break;
                case GALLERY:
                    imagePickerIntent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    break;
                default:
                    break;
            }
            context.startActivityForResult(imagePickerIntent, 1);
        }
    };

    public PollOptionsAdapter(FeedItem item, AskPollActivity context) {
        this.item = item;
        this.context = context;
        // Registers this adapter for uploaded images, so each finished upload arrives in
        // onImageUploaded.
        this.context.setOnImageUploadedListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Only PRODUCTS and PHOTOS create holders; TEXT polls report no rows, so they never reach
        // here. pollType must be non-null for the string switch.
        switch (item.pollType) {
            case "PRODUCTS":
                view = LayoutInflater.from(parent.getContext()).inflate(getProductOptionLayout(viewType), parent, false);
                viewHolder = getProductViewHolder(view, viewType);
                break;
            case "PHOTOS":
                view = LayoutInflater.from(parent.getContext()).inflate(getImageOptionLayout(viewType), parent, false);
                viewHolder = getImageViewHolder(view, viewType);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getImageViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case OPTION_VIEW:
                viewHolder = new CreatePollImageOptionViewHolder(view, context);
                break;
            case BLANK_VIEW:
                viewHolder = new EmptyViewHolder(view);
                break;
            case ADD_VIEW:
                viewHolder = new AddNewImageOptionViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getProductViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case OPTION_VIEW:
                viewHolder = new CreatePollProductOptionViewHolder(view, context);
                break;
            case BLANK_VIEW:
                viewHolder = new EmptyViewHolder(view);
                break;
            case ADD_VIEW:
                viewHolder = new AddNewProductOptionViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    private int getImageOptionLayout(int viewType) {
        // Fallback for blank slots, which have no case in this switch.
        int layoutId = R.layout.item_blank_image_option;
        switch (viewType) {
            case OPTION_VIEW:
                layoutId = R.layout.layout_create_poll_image_option;
                break;
            case ADD_VIEW:
                layoutId = R.layout.item_add_image_option;
                break;
            default:
                break;
        }
        return layoutId;
    }

    private int getProductOptionLayout(int viewType) {
        // Same fallback as for images: blank slots keep the placeholder layout.
        int layoutId = R.layout.item_blank_product_option;
        switch (viewType) {
            case OPTION_VIEW:
                layoutId = R.layout.layout_create_poll_product_option;
                break;
            case ADD_VIEW:
                layoutId = R.layout.item_add_product_option;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = OPTION_VIEW;
        switch (item.pollType) {
            case "PRODUCTS":
            case "PHOTOS":
                // Position equal to the option count is the add slot and anything past it is
                // blank; e.g. with 2 options, positions 0 and 1 are options, 2 is the add slot and
                // 3 onward are blank. At the option limit no such position exists, so no add slot
                // is shown.
                if (position == item.options.size()) {
                    viewType = ADD_VIEW;
                } else if (position > item.options.size()) {
                    viewType = BLANK_VIEW;
                }
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (item.pollType) {
            case "PRODUCTS":
                bindProductPollOptions(holder, position);
                break;
            case "PHOTOS":
                bindImagePollOptions(holder, position);
                break;
        }
    }

    private void bindImagePollOptions(RecyclerView.ViewHolder holder, int position) {
        // Blank positions past the add slot fall through both branches and get nothing bound.
        if (position < item.options.size()) {
            CreatePollImageOptionViewHolder holderImage = (CreatePollImageOptionViewHolder) holder;
            holderImage.setUp(item.options.get(position), position);
            // The adapter's onClick handles removal and matches the button's tag against image
            // ids, so the tag must hold the image id as a string.
            holderImage.removeImage.setOnClickListener(this);
        } else if (position == item.options.size()) {
            AddNewImageOptionViewHolder holderImage = (AddNewImageOptionViewHolder) holder;
            toggleProductAndImageErrorState(holderImage.container, holderImage.addIcon);
            holderImage.setUp(position);
            holderImage.container.setOnClickListener(this);
        }
    }

    private void bindProductPollOptions(RecyclerView.ViewHolder holder, int position) {
        if (position < item.options.size()) {
            CreatePollProductOptionViewHolder holderProduct = (CreatePollProductOptionViewHolder) holder;
            holderProduct.setUp(item.options.get(position), position);
            // Removal matches this button's tag against product style ids.
            holderProduct.removeProduct.setOnClickListener(this);
        } else if (position == item.options.size()) {
            AddNewProductOptionViewHolder holderProduct = (AddNewProductOptionViewHolder) holder;
            holderProduct.setUp(position);
            toggleProductAndImageErrorState(holderProduct.container, holderProduct.addIcon);
            holderProduct.container.setOnClickListener(this);
        }
    }

    // shows the error style once, then falls back to the normal style on the next bind
    private void toggleProductAndImageErrorState(LinearLayout container, ImageView icon) {
        if (showErrorState) {
            container.setBackgroundResource(R.drawable.button_square_red_border_normal);
            icon.setBackgroundResource(R.drawable.shape_current_points_bg);
            Utils.setColorFilter(context.getResources().getColor(R.color.white), icon);
            showErrorState = false;
        } else {
            container.setBackgroundResource(R.drawable.button_square_disabled);
            icon.setBackgroundResource(R.drawable.shape_add_address_bg_disabled);
            Utils.setColorFilter(context.getResources().getColor(R.color.pink_light_disabled), icon);
        }
    }

    @Override
    public int getItemCount() {
        // Other poll types neither TEXT nor PRODUCTS/PHOTOS show exactly their options.
        int itemCount = item.options.size();

        switch (item.pollType) {
            case "TEXT":
                itemCount = 0;
                break;
            case "PRODUCTS":
            case "PHOTOS":
                // one add slot plus blank slots while there is room for more options
                if (itemCount < AskPollActivity.MAX_POLL_OPTIONS) {
                    // Slots fill up to the limit: below limit minus 2 the count is n+3 (add slot
                    // plus two blanks), at limit minus 2 it is n+2, at limit minus 1 it is n+1
                    // (add slot only), and at the limit it stays n.
                    if (itemCount < AskPollActivity.MAX_POLL_OPTIONS - 2)
                        itemCount = itemCount + 3;
                    else if (itemCount < AskPollActivity.MAX_POLL_OPTIONS - 1)
                        itemCount = itemCount + 2;
                    else if (itemCount < AskPollActivity.MAX_POLL_OPTIONS)
                        itemCount = itemCount + 1;
                }
                break;
        }
        return itemCount;
    }

    private void removeOption(int index) {
        // Compares counts because removal does not always shrink the list: well below the limit
        // n+3 becomes n+2 and the row is removed, but at the limit n becomes (n-1)+1 = n, so
        // nothing is removed and the add slot appears instead.
        final int oldCount = getItemCount();
        item.options.remove(index);
        if (getItemCount() < oldCount) {
            notifyItemRemoved(index);
        }
        // Rebinds every row from the removed index to the end, so later options get their shifted
        // positions and the add slot moves up.
        notifyItemRangeChanged(index, getItemCount() - index);
    }

    private void removeImageOption(String tag) {
        final int pos = getImagePosition(tag);
        // A tag with no matching option gives -1 and nothing is removed.
        if (pos > -1) {
            removeOption(pos);
        }
    }

    private void removeProductOption(String tag) {
        final int pos = getProductPosition(tag);
        if (pos > -1) {
            removeOption(pos);
        }
    }

    /**
     * Returns the first option whose image id string equals the tag, or -1; options without an
     * image are skipped.
     */
    private int getImagePosition(String tag) {
        int pos = -1;
        final int size = item.options.size();
        for (int i = 0; i < size; i++) {
            Image image = item.options.get(i).image;
            if (image != null && image.id.toString().equals(tag)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Same search as getImagePosition but matching the product's style id.
     */
    private int getProductPosition(String tag) {
        int pos = -1;
        final int size = item.options.size();
        for (int i = 0; i < size; i++) {
            ProductGist productGist = item.options.get(i).product;
            if (productGist != null && productGist.getStyleId().toString().equals(tag)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void addProductOption() {
        final FragmentManager manager = context.getSupportFragmentManager();
        AddProductsFragment addProductDialog = new AddProductsFragment();
        Bundle arguments = new Bundle();
        // Limits the dialog to one product per selection, which matches onProductSelected reading
        // only the first entry.
        arguments.putInt("MAX_PRODUCT_LIMIT", 1);
        arguments.putInt("ADD_PRODUCT_ID", 1);

        List<ProductGist> addedProducts = getAddedProducts();
        // getAddedProducts always builds an ArrayList, so this check passes and the cast holds;
        // the list lets the dialog know which products are already options.
        if (addedProducts != null) {
            arguments.putSerializable("ADDED_PRODUCTS", (ArrayList<ProductGist>) addedProducts);
        }

        addProductDialog.setArguments(arguments);
        addProductDialog.setOnProductSelectionListener(this);
        addProductDialog.show(manager, new Date().toString());
    }

    private List<ProductGist> getAddedProducts() {
        List<ProductGist> products = new ArrayList<>();
        for (PollOption pollOption : item.options) {
            if (pollOption.product != null) {
                products.add(pollOption.product);
            }
        }
        return products;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: add slots open a chooser, remove buttons pass their tag to the
        // matching removal.
        switch (view.getId()) {
            case R.id.container_add_image_item:
                final ProfilePicDialogFragment fragment = new ProfilePicDialogFragment();
                fragment.setModeSelectionListener(mPicSelectionListener);
                fragment.show(context.getSupportFragmentManager(), "picModeSelectorOptions");
                break;
            case R.id.container_add_product_item:
                addProductOption();
                break;
            case R.id.btn_remove_image:
                removeImageOption(view.getTag().toString());
                break;
            case R.id.btn_remove_product:
                removeProductOption(view.getTag().toString());
                break;
        }
    }

    @Override
    public void onProductSelected(List<ProductGist> addedProducts, int id) {
        // Acts only for a POLL item of PRODUCTS type; the id argument is not used.
        if (item.type.equals("POLL") && item.pollType.equals("PRODUCTS")) {
            if (item.options==null)
                item.options = new ArrayList<>();

            PollOption option = new PollOption();
            option.product = addedProducts.get(0);
            item.options.add(option);
            // A full refresh is used because one added option can change the count by one, by none
            // at the limit, or move the add slot.
            notifyDataSetChanged();
            scrollToLastItem();
        }
    }

    private void scrollToLastItem() {
        int scrollTo = 0;
        // Scrolls to the add slot (position = option count) while below the limit, otherwise to
        // the last option at limit minus 1; e.g. 2 options below the limit give 2, and an empty
        // list gives 0.
        if (item.options.size() > 0) {
            if (item.options.size() < AskPollActivity.MAX_POLL_OPTIONS)
                scrollTo = item.options.size();
            else scrollTo = AskPollActivity.MAX_POLL_OPTIONS - 1;
        }

        if (onScrollOptionsListener != null)
            onScrollOptionsListener.onScroll(scrollTo);
    }

    @Override
    public void onImageUploaded(Image image) {
        PollOption option = new PollOption();
        option.image = image;
        // Unlike onProductSelected, this does not create the list, so item.options must already be
        // non-null.
        item.options.add(option);
        notifyDataSetChanged();
        scrollToLastItem();
    }


    public void setOnScrollOptionsListener(OnScrollOptionsListener onScrollOptionsListener) {
        this.onScrollOptionsListener = onScrollOptionsListener;
    }

    /**
     * The flag stays set until the add slot is next bound, where the toggle shows the error style
     * once and clears it.
     */
    public void showValidationError() {
        showErrorState = true;
        switch (item.pollType) {
            case "PRODUCTS":
            case "PHOTOS":
                // Only the add slot at the option-count position is rebound to show the error.
                final int position = item.options.size();
                notifyItemChanged(position);
                break;
        }
    }

    /**
     * Receives the adapter position the caller should scroll to after an option is added.
     */
    public interface OnScrollOptionsListener {
        public void onScroll(int position);
    }
}
