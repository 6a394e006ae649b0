/*
 * Shows a bottom-anchored dialog that confirms deleting a collection and, when the collection is
 * not private, also offers to make it private. newInstance packs the collection id, user id and
 * private flag into the arguments, and onCreate reads them back. onCreateView binds the views,
 * shows one of two containers and stores the host activity, and onResume sizes the window from the
 * private flag. delete and makePrivate each show a progress dialog, call ListHelper and disable
 * their button. Their callbacks show a message and, on success, notify the host
 * EditCollectionActivity; when the fragment is still added, they close the progress dialog and
 * this dialog.
 */
package com.jalrafen.android.lists.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.lists.activities.EditCollectionActivity;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class ConfirmDeleteCollectionDialogFragment extends DialogFragment {

    /**
     * Arguments are kept per instance and restored from the arguments Bundle in onCreate.
     */
    private String mColID;
    private String mUserID;
    private boolean isPrivate;

    @BindView(R.id.makePrivateContainer)
    LinearLayout makePrivateContainer;

    @BindView(R.id.alreadyPrivateContainer)
    LinearLayout alreadyPrivateContainer;

    @BindView(R.id.btnMakePrivate)
    LinearLayout btnMakePrivate;

    @BindView(R.id.textMakePrivate)
    TypefaceTextView textMakePrivate;

    @BindView(R.id.btnCancel)
    TypefaceButton btnCancel;

    @BindView(R.id.btnDelete)
    TypefaceButton btnDelete;

    /**
     * Created in onCreateDialog, so delete and makePrivate depend on that step having run before
     * any click.
     */
    private ListHelper listHelper;

    /**
     * Static, so all instances share it and each onCreateView overwrites it; the success callbacks
     * use it to notify the host screen.
     */
    private static EditCollectionActivity editCollectionActivity;

    /**
     * Holds the host activity; the delete callbacks cast it to AbstractBaseActivity to show their
     * messages.
     */
    private Context context;

    /**
     * Stores the arguments in a Bundle on the new instance, so each dialog keeps its own values.
     */
    public static ConfirmDeleteCollectionDialogFragment newInstance(String mColID, String mUserID,
                                                                    boolean isPrivate) {
        // These keys must match the ones onCreate reads.
        Bundle args = new Bundle();
        args.putString("colId", mColID);
        args.putString("userId", mUserID);
        args.putBoolean("isPrivate", isPrivate);

        ConfirmDeleteCollectionDialogFragment fragmentGifting = new ConfirmDeleteCollectionDialogFragment();
        fragmentGifting.setArguments(args);
        return fragmentGifting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, the ids stay null and isPrivate stays false, so the make-private
        // container and the 245 dp height are used.
        if (args != null) {
            mColID = args.getString("colId");
            mUserID = args.getString("userId");
            isPrivate = args.getBoolean("isPrivate");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For a DialogFragment this runs before onCreateView, so listHelper exists before the
        // buttons are bound.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        listHelper = new ListHelper();

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_animation;
        // The no-title feature is requested before any content view is attached, which the window
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_all_corners);
        // This full-screen size holds only until onResume, where doDialogLayout replaces it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_delete_collection, container, false);
        ButterKnife.bind(this, view);
        // Only one container is made visible here; the other keeps the visibility it has in the
        // layout.
        if (isPrivate) {
            alreadyPrivateContainer.setVisibility(View.VISIBLE);
        } else {
            makePrivateContainer.setVisibility(View.VISIBLE);
        }
        // SRC_ATOP paints the grey over the icon's opaque pixels only, so the icon keeps its shape
        // but loses its own colours.
        PorterDuffColorFilter greyFiler = new PorterDuffColorFilter(getResources().getColor(
                R.color.textColorLightGray), PorterDuff.Mode.SRC_ATOP);
        ImageView btnIcon = (ImageView) view.findViewById(R.id.privateIcon);
        btnIcon.setColorFilter(greyFiler);
        // This cast throws unless the host activity is an EditCollectionActivity.
        editCollectionActivity = (EditCollectionActivity) getActivity();
        context = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        // The size is set again on every resume, so the dialog returns to its bottom placement
        // whenever it comes back into view.
        doDialogLayout();
        super.onResume();
    }

    private void doDialogLayout() {
        Point windowSize = MyntraApplication.getInstance().getScreenDimensions();
        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        styledAttributes.recycle();

        // Width is always the full screen width; only the height depends on isPrivate.
        Window window = getDialog().getWindow();
        if (isPrivate) {
            window.setLayout(
                    windowSize.x,
                    DeviceUtils.getDP(190.0F)); // Height as 190dp
        } else {
            window.setLayout(
                    windowSize.x,
                    DeviceUtils.getDP(245.0F)); // Height as 245dp
        }
        // Anchoring to the bottom, together with the full-width size, makes the dialog sit along
        // the lower screen edge.
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick(R.id.btnCancel)
    public void cancel() {
        // Only closes the dialog; no request is sent.
        dismiss();
    }

    @OnClick(R.id.btnDelete)
    public void delete() {

        // This progress dialog is closed in every callback branch, including the one where the
        // fragment is no longer added.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(getResources().getString(R.string.deleting_collection_progress));
        progress.show();

        // The request is asynchronous: the button is disabled right after it is sent, and a
        // callback re-enables it.
        listHelper.deleteCollection(mColID, mUserID, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                // When the fragment has been detached, only the progress dialog is closed and the
                // host activity is not notified.
                if (isAdded()) {
                    btnDelete.setEnabled(true);
                    U.showInfoCrouton((AbstractBaseActivity) context,
                            "Collection was deleted");
                    //let the edit collection screen know that this collection was deleted
                    editCollectionActivity.onDelete();
                    progress.dismiss();
                    dismiss();
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                if (isAdded()) {
                    btnDelete.setEnabled(true);
                    U.showAlertCrouton((AbstractBaseActivity) context,
                            U.getErrorMessage(e.getMessage(), "Unable to delete collection"));
                    progress.dismiss();
                    dismiss();
                } else {
                    progress.dismiss();
                }
            }
        });
        // This runs after the request is sent, which blocks further taps while the callback is
        // pending.
        btnDelete.setEnabled(false);
    }

    @OnClick(R.id.btnMakePrivate)
    public void makePrivate() {

        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(getResources().getString(R.string.modifyingAccessMessage));
        progress.show();

        listHelper.modifyCollectionAccess("private", mColID, mUserID, new ServiceCallback<JsonObject>() {

            // As in delete, these callbacks check isAdded, so a late response after the dialog
            // closed leaves views and activity alone.
            @Override
            public void onSuccess(JsonObject allLists) {
                // The cached lists for "me" are cleared before the isAdded check, so this happens
                // even when the dialog has already closed.
                UserProfileHelper userProfileHelper = new UserProfileHelper();
                userProfileHelper.removeUserListsCache("me");
                if (isAdded()) {
                    btnMakePrivate.setEnabled(true);
                    // Unlike delete, this callback uses getActivity() rather than the stored
                    // context field.
                    U.showInfoCrouton(getActivity(), "This collection is now private to you.");
                    //let the edit collection screen know that this collection was made private
                    editCollectionActivity.onMakePrivate();
                    progress.dismiss();
                    dismiss();
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                if (isAdded()) {
                    btnMakePrivate.setEnabled(true);
                    U.showAlertCrouton(getActivity(),
                            U.getErrorMessage(e.getMessage(), "Unable to modify access"));
                    progress.dismiss();
                    dismiss();
                } else {
                    progress.dismiss();
                }
            }
        });
        // As in delete, the button stays disabled until one of the callbacks runs.
        btnMakePrivate.setEnabled(false);
    }
}
