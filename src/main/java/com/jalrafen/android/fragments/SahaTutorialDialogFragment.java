/*
 * Shows a small dialog pinned to the bottom of the screen with a product image and two text
 * buttons, each of which dismisses it. onCreateDialog reads the arguments and styles the window.
 * The product data comes either from a serialized ProductGist or from a style id string plus a
 * name. onCreateView then inflates the layout and binds its views, and only when a ProductGist was
 * supplied starts a background image lookup that fills the image view. onResume finally resizes
 * the window to full width and a fixed height in dp.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Saha Modal Window
 */


public class SahaTutorialDialogFragment extends BaseDialogFragment {
    /**
     * Interface for outward communication
     */
    public ISahaDialogFragmentActionListener iSahaDialogFragmentActionListener;
    /**
     * Filled by ButterKnife.bind in onCreateView from the product_list_saha_dialog layout; null
     * before that call.
     */
    @BindView(R.id.tv_no_thanks)
    TypefaceTextView tvNoThanks;
    @BindView(R.id.tv_lets_share)
    TypefaceTextView tvLetsShare;
    @BindView(R.id.iv_product_image)
    MYNDraweeView ivProductImage;
    @BindView(R.id.container)
    ViewGroup mSnackbarContainer;
    /**
     * Set only from the product_gist argument; when it stays null, onCreateView skips the image
     * load entirely.
     */
    ProductGist productGist;
    private Number styleId;
    private String productName;
    /**
     * Stays 0 when the hook-id argument is absent.
     */
    private int hookId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle; hook-id is optional and read only
        // when present.
        if (args.containsKey("hook-id")) {

            hookId = args.getInt("hook-id");
        }
        if (args.containsKey("product_gist")) {
            // A supplied gist takes priority: styleId and productName come from it, and the string
            // arguments are not read.
            productGist = (ProductGist) args.getSerializable("product_gist");
            styleId = productGist.styleId;
            productName = productGist.product;

        } else {
            // Without a gist, PDP_STYLE_ID must be present and hold a decimal integer, since
            // parseInt throws NumberFormatException on null or non-numeric text.
            styleId = Integer.parseInt(args.getString("PDP_STYLE_ID"));
            productName = args.getString("PRODUCT_NAME");

        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        // A window feature has to be requested before the dialog's content is set, so this belongs
        // here rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // productGist is only set in the "product_gist" branch, so without that argument it is null
        // here and the image load in onCreateView is skipped.
        String PPODUCT_IMAGE_URL = productGist != null ? productGist.getMiniSearchImage() : null;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        // MATCH_PARENT is only the initial size; onResume replaces it with full screen width and a
        // fixed height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.product_list_saha_dialog, container, false);
        // Binding must come before the listener setup below, since the view fields are null until
        // then.
        ButterKnife.bind(this, resultView);
        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SahaTutorialDialogFragment.this.dismiss();
            }
        });
        tvLetsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductGist gist = productGist;
                SahaTutorialDialogFragment.this.dismiss();
            }
        });

        if (productGist == null) {
            return resultView;
        }
        // The downloader holds the image view through a WeakReference, so a result arriving after
        // the dialog's view is gone does not keep that view reachable. setImageUrl checks for that
        // case before touching the view.
        CloudinaryUtils.loadImageInBackground(productGist.imageEntryDefault, new CloudinaryImageDownloader(new WeakReference<>(ivProductImage)) {
            @Override
            public final void setImageUrl(String imageUrl) {
                super.setImageUrl(imageUrl);
                // Returns when no view was held or it has been collected, so nothing is applied to
                // a destroyed dialog.
                if (imageReference == null || imageReference.get() == null) {
                    return;
                }

                // Clears the old image first, so if neither URL below is usable the view is left
                // empty rather than showing a stale picture.
                imageReference.get().setImageDrawable(null);
                // Fall back to the product's own image when the downloader gives no URL
                final String imageUrlToLoadFinal = StringUtils.isEmpty(imageUrl) ? productGist.getMiniSearchImage() : imageUrl;
                // Only a non-empty URL gets a new image controller; with both URLs empty nothing
                // is loaded.
                if (StringUtils.isNotEmpty(imageUrlToLoadFinal)) {
                    imageReference.get().setController(MYNImagePipeline.create(imageUrlToLoadFinal).getController());
                }
            }

            @Override
            public final void updateImageUrl(String imageUrl) {
                super.updateImageUrl(imageUrl);

            }
        });
        return resultView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen size is read from the application object on each resume, so the width follows the
        // current screen dimensions.
        Point screenDimensions = MyntraApplication.getInstance2().getScreenDimensions();
        TypedArray typedArray = MyntraApplication.getInstance2().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        typedArray.recycle();
        Window window = getDialog().getWindow();
        // Width is the full screen width in pixels, and the 144 dp height is converted to pixels,
        // giving a fixed-height strip.
        window.setLayout(screenDimensions.x, DeviceUtils.dpToPx(144.0f));
        // Anchored to the bottom, so with the top-rounded background the dialog appears as a panel
        // along the screen's lower edge, entering with the slide animation set in onCreateDialog.
        window.setGravity(Gravity.BOTTOM);

    }

    public interface ISahaDialogFragmentActionListener {
    }
}
