/*
 * Offers a full-width dialog that lets the user remove a poll's product or image, or replace it.
 * The "DIALOG_TYPE" argument is read in onCreateDialog, which a DialogFragment runs before
 * onCreateView. onCreateView then uses it to choose which option group to show and which rows get
 * this fragment as their click listener. A click maps the row to one of four int codes, passes the
 * code to the optional listener and dismisses the dialog.
 */
package com.jalrafen.android.forum.fragments;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;

public class RemovePollDescriptionImageFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Codes passed to onEditDescriptionImage. REMOVE is sent both for removing a product and for
     * removing an image.
     */
    public static final int REMOVE = 0;
    public static final int REPLACE_PRODUCT = 1;
    public static final int REPLACE_IMAGE_FROM_CAMERA = 2;
    public static final int REPLACE_IMAGE_FROM_GALLERY = 3;

    @BindView(R.id.remove_product_options)
    LinearLayout removeProductOptions;
    @BindView(R.id.remove_image_description)
    LinearLayout removeImageDescription;
    @BindView(R.id.remove_product)
    LinearLayout removeProduct;
    @BindView(R.id.replace_product)
    LinearLayout replaceProduct;
    @BindView(R.id.remove_image)
    LinearLayout removeImage;
    @BindView(R.id.replace_image_from_camera)
    LinearLayout replaceImageFromCamera;
    @BindView(R.id.replace_image_from_gallery)
    LinearLayout replaceImageFromGallery;

    private String dialogType;
    private OnEditPollDescriptionImage onEditPollDescriptionImage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimationCard;

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Arguments must be present, because getArguments is dereferenced here. If the key is
        // absent, dialogType is null and the switch in onCreateView throws.
        dialogType = getArguments().getString("DIALOG_TYPE");

        return mDialog;
    }

    @Override
    public void onResume() {

        // Sets the window to the full screen width with wrapped height before the superclass
        // resume runs.
        doDialogLayout();
        super.onResume();
    }

    private void doDialogLayout() {

        Window window = getDialog().getWindow();
        Point size = MyntraApplication.getInstance().getScreenDimensions();
        window.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selection_view, container, false);
        ButterKnife.bind(this, view);
        // A value other than "PRODUCTS" or "PHOTOS" shows neither group and attaches no click
        // listeners, leaving the dialog without any working options.
        switch (dialogType){
            case "PRODUCTS":
                removeProductOptions.setVisibility(View.VISIBLE);
                initializeRemoveProductOptions();
                break;
            case "PHOTOS":
                removeImageDescription.setVisibility(View.VISIBLE);
                initializeRemoveImageOptions();
                break;
        }
        return view;
    }

    private void initializeRemoveImageOptions() {

        removeImage.setOnClickListener(this);
        replaceImageFromCamera.setOnClickListener(this);
        replaceImageFromGallery.setOnClickListener(this);
    }

    private void initializeRemoveProductOptions(){

        removeProduct.setOnClickListener(this);
        replaceProduct.setOnClickListener(this);
    }
    
    /**
     * The listener is optional, but the dialog dismisses whether or not one is set.
     */
    private void handleOptionSelection(int option){

        if (onEditPollDescriptionImage != null)
            onEditPollDescriptionImage.onEditDescriptionImage(option);

        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Both remove rows map to REMOVE (0). Any other view id is ignored and the dialog stays
        // open.
        switch (view.getId()) {
            case R.id.remove_product:
            case R.id.remove_image:
                handleOptionSelection(REMOVE);
                break;
            case R.id.replace_product:
                handleOptionSelection(REPLACE_PRODUCT);
                break;
            case R.id.replace_image_from_camera:
                handleOptionSelection(REPLACE_IMAGE_FROM_CAMERA);
                break;
            case R.id.replace_image_from_gallery:
                handleOptionSelection(REPLACE_IMAGE_FROM_GALLERY);
                break;
        }
    }

   /**
    * which is one of REMOVE, REPLACE_PRODUCT, REPLACE_IMAGE_FROM_CAMERA or
    * REPLACE_IMAGE_FROM_GALLERY.
    */
   public interface OnEditPollDescriptionImage{
       void onEditDescriptionImage(int which);
   }

    public void setEditDescriptionImageListener(OnEditPollDescriptionImage listener){

        this.onEditPollDescriptionImage = listener;
    }

}
