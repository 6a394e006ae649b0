/*
 * Turns a list of description items into views appended to a given LinearLayout. Text items become
 * a text view, photo items become a horizontal scrolling list or a fixed row of square images, and
 * product items become a horizontal product list or a single product card. render clears the
 * parent, walks the items in order dispatching on each type, and shows the parent only when the
 * list has at least one item. Images load through a Cloudinary URL callback that holds the target
 * view weakly, and taps open an image viewer or a product detail screen.
 */
package com.jalrafen.android.forum.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.adapters.ImageListAdapter;
import com.jalrafen.android.forum.adapters.ProductGistAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RenderDescription {

    /**
     * Container that every rendered view is appended to; render empties it first.
     */
    private LinearLayout parent;
    private ArrayList<DescriptionItem> descriptionItems;
    private Context context;
    /**
     * Passed to the product adapter and used for the referrer extra; the single-product card
     * checks it for null.
     */
    private ScreenDelegate screenDelegate;

    public RenderDescription(ArrayList<DescriptionItem> descriptionItems, LinearLayout parent,
                             Context context, ScreenDelegate screenDelegate){
        this.parent = parent;
        this.descriptionItems = descriptionItems;
        this.context = context;
        this.screenDelegate = screenDelegate;
    }

    public void render(){
        // Clearing first means a repeated render replaces the views instead of duplicating them.
        // With a null or empty list the parent is left empty and its visibility is not changed.
        parent.removeAllViews();
        if (descriptionItems != null && descriptionItems.size() > 0){
            for (DescriptionItem descriptionItem : descriptionItems){
                renderDescription(descriptionItem);
            }
            // Shown whenever the list is non-empty, even if every item added nothing, for example
            // when all text values are empty.
            parent.setVisibility(View.VISIBLE);
        }
    }

    private void renderDescription(DescriptionItem descriptionItem){
        // Dispatches on the type string; types other than TEXT, PHOTOS and PRODUCTS add nothing.
        // The type must not be null, since a switch on a null string throws.
        switch (descriptionItem.type){
            case "TEXT": renderText(descriptionItem);
                break;
            case "PHOTOS": renderImage(descriptionItem);
                break;
            case "PRODUCTS": renderProduct(descriptionItem);
                break;
        }
    }

    private void renderText(DescriptionItem descriptionItem){
        // Null or empty values add nothing; whitespace-only text still adds a view, which holds an
        // empty string after trimming.
        if (StringUtils.isNotEmpty(descriptionItem.value)){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a root, so the layout root's own layout_ attributes are not
            // applied; addView supplies default params.
            View v = inflater.inflate(R.layout.item_description_text, null);
            TypefaceTextView textDescription = (TypefaceTextView) v.findViewById(R.id.textDescription);
            textDescription.setText(descriptionItem.value.trim());
            parent.addView(v);
        }
    }

    private void renderImage(final DescriptionItem imageItem){
        if (imageItem.images != null && imageItem.images.size() > 0){
            // The image list must be non-null and non-empty. Three or more images scroll
            // horizontally in a list; one or two are laid out side by side at equal width.
            if (imageItem.images.size() > 2){
                RecyclerView imageList = new RecyclerView(context);
                imageList.setHasFixedSize(true);
                imageList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                CustomLayoutManager linearLayoutManager = new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imageList.setLayoutManager(linearLayoutManager);
                imageList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
                imageList.setVisibility(View.VISIBLE);
                ImageListAdapter imageListAdapter = new ImageListAdapter(context, imageItem.images);
                imageList.setAdapter(imageListAdapter);
                // Keep the parent from stealing horizontal scroll gestures
                imageList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On press the list asks its ancestors not to intercept, and on release it
                        // lets them again. Each event is then passed to the list itself and
                        // reported as consumed.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        v.onTouchEvent(event);
                        return true;
                    }
                });
                parent.addView(imageList);
            }else {
                // Fixed row for one or two images, with 16 dp padding on both sides and a divider
                // drawn between children.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                linearLayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(Utils.dpToPx(16), 0, Utils.dpToPx(16), 0);
                int imagePosition = 0;
                for (Image image : imageItem.images){
                    MYNDraweeView imageView = new MYNDraweeView(context);
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundResource(R.drawable.shadow_box);
                    // Width 0 with weight 1 gives each image an equal share, so two images each
                    // take half of the padded width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    imageView.setLayoutParams(params);
                    // The downloader holds the view only weakly. When the URL callback arrives the
                    // view is checked first, and a view that has already been collected is
                    // skipped.
                    CloudinaryUtils.getCloudinaryUrl(image.url, 1f, new CloudinaryImageDownloader(new WeakReference<>(imageView)){
                        @Override
                        public void sendImageDownloadRequest(String imageUrl) {
                            super.sendImageDownloadRequest(imageUrl);
                            if (imageReference != null && imageReference.get() != null && imageUrl != null && StringUtils.isNotEmpty(imageUrl)){
                                // The placeholder hierarchy is applied only once a non-empty URL
                                // arrives, just before the image controller is set.
                                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                                        .build();
                                imageReference.get().setHierarchy(hierarchy);
                                imageReference.get().setController(MYNImagePipeline.with(imageUrl).controller());
                            }
                        }

                        @Override
                        public void onUrlProvided(String imageUrl) {
                            super.onUrlProvided(imageUrl);
                        }
                    });
                    // Square images, so each height follows its weighted width.
                    imageView.setAspectRatio(1f);
                    // The tag records the image's index so the shared click handler knows which
                    // image was tapped; the second image, for example, carries 1.
                    imageView.setTag(imagePosition);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Intent i = new Intent(context, ImageActivity.class);
                            Bundle b = new Bundle();
                            // The viewer receives a fresh ArrayList copy of every image in this
                            // item plus the tapped index, so it can open at that image.
                            ArrayList<Image> imageList = new ArrayList<Image>();
                            imageList.addAll(imageItem.images);
                            b.putSerializable("IMAGE_LIST", imageList);
                            b.putInt("CURRENT_POSITION", position);
                            i.putExtras(b);
                            context.startActivity(i);
                        }
                    });
                    imagePosition++;
                    linearLayout.addView(imageView);
                }
                parent.addView(linearLayout);
            }
        }
    }

    private void renderProduct(final DescriptionItem productItem){
        if (productItem.products != null && productItem.products.getProductGistList().size()>0){
            // Two or more products scroll horizontally; exactly one is shown as a single card. The
            // product list itself must be non-null for these size checks.
            if (productItem.products.getProductGistList().size() > 1){
                RecyclerView productList = new RecyclerView(context);
                productList.setHasFixedSize(true);
                productList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                CustomLayoutManager linearLayoutManager = new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                productList.setLayoutManager(linearLayoutManager);
                productList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
                productList.setVisibility(View.VISIBLE);
                ProductGistAdapter productGistAdapter = new ProductGistAdapter(context, productItem.products.getProductGistList(), screenDelegate);
                productList.setAdapter(productGistAdapter);
                // Same gesture handling as the image list: ancestors stop intercepting from press
                // until release.
                productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        v.onTouchEvent(event);
                        return true;
                    }
                });
                parent.addView(productList);
            }else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Card inflated without a root; explicit full-width params with 16 dp side margins
                // are set before it is added.
                View v = inflater.inflate(R.layout.item_small_product, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), 0);
                v.setLayoutParams(params);
                v.setVisibility(View.VISIBLE);
                MYNDraweeView imageView = (MYNDraweeView) v.findViewById(R.id.item_small_drawee_image);
                TypefaceTextView productName = (TypefaceTextView) v.findViewById(R.id.item_small_brand);
                TypefaceTextView productPrice = (TypefaceTextView) v.findViewById(R.id.item_small_discounted_price);
                // Only the first product is used throughout this card. Its default image entry is
                // turned into a Cloudinary URL through the callback below.
                CloudinaryUtils.getCloudinaryUrl(productItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f, new CloudinaryImageDownloader(new WeakReference<>(imageView)){
                    @Override
                    public void sendImageDownloadRequest(String imageUrl) {
                        super.sendImageDownloadRequest(imageUrl);
                        if (imageReference != null && imageReference.get() != null){
                            // Fall back to the search image when no Cloudinary URL is available
                            String imageURL = imageUrl;
                            if(StringUtils.isEmpty(imageURL)){
                                imageURL = productItem.products.getProductGistList().get(0).getSearchImage();
                            }
                            if (StringUtils.isNotEmpty(imageURL)){
                                imageReference.get().setController(MYNImagePipeline.with(imageURL).controller());
                            }
                        }
                    }

                    @Override
                    public void onUrlProvided(String imageUrl) {
                        super.onUrlProvided(imageUrl);
                    }
                });
                // Here the placeholder hierarchy is set after the URL request is started, not
                // inside the callback as in the image row.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                        .build();
                imageView.setHierarchy(hierarchy);
                productName.setText(productItem.products.getProductGistList().get(0).getBrandsFilterFacet());
                // Shows the discounted price after a fixed currency prefix.
                productPrice.setText("Rs. " + productItem.products.getProductGistList().get(0).getDiscountedPrice());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the product detail screen for the first product's style id; the
                        // referrer extra is added only when a screen delegate exists.
                        final Intent intent = new Intent(context, PDPActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("PDP_STYLE_ID", productItem.products.getProductGistList().get(0).getStyleId().toString());
                        intent.putExtras(bundle);
                        if (screenDelegate != null)
                            intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                        context.startActivity(intent);
                    }
                });
                parent.addView(v);
            }
        }
    }

    /**
     * Adds trailing space after every item and double space before the first. With 8 dp, the list
     * starts 16 dp in, matching the side padding of the fixed rows, and items sit 8 dp apart.
     */
    private class ItemSpacingDecorationHorizontalRecyclerView extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecorationHorizontalRecyclerView(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            // getChildAdapterPosition is 0 only for the first adapter item, so only that item gets
            // the doubled left gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space * 2;
            }
        }
    }

}
