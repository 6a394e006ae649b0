/*
 * Builds a title-less dialog whose single row adds one style to the wishlist through the wishlist
 * service. The row's label comes from the local wishlist cache. A tap disables the row and sends
 * the request. On success the cache is updated, a "pdpWishlistUpdate" event is posted on the bus,
 * and, if the fragment is still attached, the label changes and the dialog closes. On failure the
 * row is enabled again and the error is toasted. However the dialog goes away, onDismiss passes it
 * on to the optional listener.
 */
package com.jalrafen.android.lists.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrafen.android.R;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.model.WishListResult;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.WishListService;

/**
 * Saves a product ("PDP_STYLE_ID", "PRICE" arguments) to the wishlist, the form used when
 * collections are off: the wishlist row (hidden by "LIST_HIDE_WISHLIST") adds the style, updates
 * the local wishlist and tells the screens ("pdpWishlistUpdate"); then the dialog closes.
 */
public class AddToWishlistDIalogFragment extends DialogFragment {

    public interface IDialogDismissListener {
        void onDialogDismiss();
    }

    /**
     * Optional; while it is null a dismissal notifies nobody, so set it before the dialog can be
     * dismissed.
     */
    private IDialogDismissListener dialogDismissCallback;

    public void setDialogDismissCallback(IDialogDismissListener callback) {
        dialogDismissCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, and then there is no
        // window to strip the title from.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_add_to_wishlist, container, false);
        // Requires arguments; the id is parsed with Integer.valueOf only on tap, so a non-numeric
        // id throws NumberFormatException there.
        final String styleId = getArguments().getString("PDP_STYLE_ID");
        final View wishlistRow = view.findViewById(R.id.add_to_wishlist_row);
        final TextView status = (TextView) view.findViewById(R.id.add_to_wishlist_status);
        wishlistRow.setVisibility(getArguments().getBoolean("LIST_HIDE_WISHLIST", false) ? View.GONE : View.VISIBLE);
        status.setText(WishlistCacheHelper.isInWishlist(styleId) ? R.string.added_to_wishlist : R.string.add_to_wishlist);
        wishlistRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second request while one is in flight; only the failure path enables it
                // again, because success closes the dialog.
                wishlistRow.setEnabled(false);
                new WishListService().addItemToWishList(Integer.valueOf(styleId), null, new ServiceCallback<WishListResult>() {
                    @Override
                    public void onSuccess(WishListResult response) {
                        // The cache update and the event run even after the fragment is detached,
                        // so other screens still refresh; only the view changes are guarded by
                        // isAdded.
                        WishlistCacheHelper.updateWishlistStatus(styleId, false);
                        RxBus.getInstance().post(GenericEvent.create("pdpWishlistUpdate"));
                        if (isAdded()) {
                            status.setText(R.string.added_to_wishlist);
                            // The reply can arrive after the host has saved its state, when a
                            // plain dismiss would throw.
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailure(MyntraException exception) {
                        if (isAdded()) {
                            wishlistRow.setEnabled(true);
                            // isAdded guarantees getActivity is not null here.
                            U.showShortToast(getActivity(), exception.getMessage());
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.add_to_wishlist_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogDismissCallback != null) {
            dialogDismissCallback.onDialogDismiss();
        }
        super.onDismiss(dialog);
    }
}
