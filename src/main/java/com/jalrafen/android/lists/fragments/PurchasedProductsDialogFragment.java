/*
 * Shows purchased products in a three-column grid inside a dialog. Each cell is handled by
 * PurchasedItemsAdapter, which is given this fragment, the collection detail adapter, the style
 * ids already in the list and the list id. newInstance stores those values in fields that
 * onCreateView reads, so the fragment has to be built through newInstance. The empty message is
 * shown or hidden once, when the view is created, based on purchasedProducts. Dismissal reaches
 * the optional listener after the framework's own handling.
 */
package com.jalrafen.android.lists.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.lists.adapters.CollectionDetailAdapter;
import com.jalrafen.android.lists.adapters.PurchasedItemsAdapter;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a user bought, offered for adding to the user's purchases list; the ones already in
 * the list show as added. No service of the app lists a user's purchases, so the grid starts
 * empty and shows its empty message until products are handed to it.
 */
public class PurchasedProductsDialogFragment extends DialogFragment {

    public interface IDialogDismissListener {
        void onDialogDismiss();
    }

    private CollectionDetailAdapter collectionAdapter;
    private List<String> ownedStyleIds;
    private String listId;
    private IDialogDismissListener dismissListener;
    private final List<ProductGist> purchasedProducts = new ArrayList<>();

    public static PurchasedProductsDialogFragment newInstance(CollectionDetailAdapter adapter, List<String> styleIds, String listId) {
        PurchasedProductsDialogFragment fragment = new PurchasedProductsDialogFragment();
        fragment.collectionAdapter = adapter;
        // A null list becomes an empty one, so the adapter always gets a list to test styles
        // against.
        fragment.ownedStyleIds = styleIds == null ? new ArrayList<String>() : styleIds;
        fragment.listId = listId;
        return fragment;
    }

    public void setDialogDismissCallback(IDialogDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchased_products, container, false);
        RecyclerView grid = view.findViewById(R.id.purchased_products_grid);
        // Three cells per row.
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PurchasedItemsAdapter adapter = new PurchasedItemsAdapter(this, collectionAdapter, ownedStyleIds, listId);
        // The adapter is given the fragment's own list, which starts empty.
        adapter.setListItems(purchasedProducts);
        grid.setAdapter(adapter);
        // Decided only here; adding products afterwards does not hide the empty message by itself.
        view.findViewById(R.id.purchased_products_empty).setVisibility(purchasedProducts.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismissal runs before the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDialogDismiss();
    }
}
