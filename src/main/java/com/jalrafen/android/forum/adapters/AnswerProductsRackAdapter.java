/*
 * Shows the products of one product block in an answer, followed by an add tile while there are
 * fewer than limit products. The products are always read through
 * productGists.getProductGistList(), so when a selection replaces the list, later calls see the
 * new one. Removing a product updates the rows and, once none are left, tells the listener to drop
 * the whole block at rackPosition. The add tile opens AddProductsFragment, seeded with the current
 * products; its result either replaces the list or removes the block when nothing was chosen. The
 * fragment manager is captured in onCreateViewHolder, so the dialog can open only after a row
 * exists.
 */
package com.jalrafen.android.forum.adapters;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.viewholders.AskQuestionProductViewHolder;
import com.jalrafen.android.forum.viewholders.EditAnswerProductsViewHolder;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerProductsRackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, AddProductsFragment.OnProductSelectionListener {
    private final int PRODUCT_ITEM = 1;
    private final int EDIT_PRODUCT_ITEM = 2;
    /**
     * Taken from the RecyclerView's context, which must be an AppCompatActivity for the cast to
     * succeed; addProducts uses it to show the dialog.
     */
    FragmentManager fm;
    private ProductGists productGists;
    private AnswerActivity.OnRemoveAnswerRackListener onRemoveAnswerRackListener;
    /**
     * Index of this block in the answer's description list, sent to onRackRemoved.
     */
    private int rackPosition;
    private int limit;

    public AnswerProductsRackAdapter(ProductGists productGists, AnswerActivity.OnRemoveAnswerRackListener callback, int position, int limit) {
        this.productGists = productGists;
        this.onRemoveAnswerRackListener = callback;
        this.rackPosition = position;
        this.limit = limit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        fm = ((AppCompatActivity) parent.getContext()).getSupportFragmentManager();
        switch (viewType) {
            case PRODUCT_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_question_product, parent, false);
                viewHolder = new AskQuestionProductViewHolder(itemView);
                break;
            case EDIT_PRODUCT_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_ask_question_products_rack, parent, false);
                viewHolder = new EditAnswerProductsViewHolder(itemView);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Product rows come first; the position just past the last product is the add tile.
        return position < productGists.getProductGistList().size() ? PRODUCT_ITEM : EDIT_PRODUCT_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < productGists.getProductGistList().size()) {
            AskQuestionProductViewHolder questionProductViewHolder = (AskQuestionProductViewHolder) holder;
            // Unlike the image rack, no tag is set here; onClick still reads the remove button's
            // tag as the row position.
            questionProductViewHolder.setUp(productGists.getProductGistList().get(position), position);
            questionProductViewHolder.removeProduct.setOnClickListener(this);

        } else {
            EditAnswerProductsViewHolder editQuestionProductsViewHolder = (EditAnswerProductsViewHolder) holder;
            editQuestionProductsViewHolder.container.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // A null holder or a null list gives no rows. Example with a limit of 3: 2 products give 3
        // rows including the add tile, and 3 products give 3 rows with no tile.
        return productGists == null || productGists.getProductGistList() == null ? 0 :
                productGists.getProductGistList().size() < limit ? productGists.getProductGistList().size() + 1 : productGists.getProductGistList().size();
    }

    private void removeProduct(int position) {
        productGists.getProductGistList().remove(position);
        notifyItemRemoved(position);
        // A rack that was full gets its add tile back at the end.
        if (productGists.getProductGistList().size() == limit - 1) {
            // limit - 1 equals the new size, which is where the add tile now goes. Example with a
            // limit of 3: removing one of 3 products leaves 2, and the tile appears at position 2.
            notifyItemInserted(limit - 1);
        }
        // Rebinds the rows from the removed position onward so their displayed positions shift
        // down.
        notifyItemRangeChanged(position, getItemCount());
        if (productGists != null && productGists.getProductGistList() != null && productGists.getProductGistList().size() == 0) {
            onRemoveAnswerRackListener.onRackRemoved(rackPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_product:
                int position = (int) v.getTag();
                removeProduct(position);
                break;
            case R.id.editContainer:
                addProducts();
                break;

        }
    }

    private void addProducts() {

        AddProductsFragment addProductsFragment = new AddProductsFragment();
        Bundle bundle = new Bundle();
        // The fragment receives a fixed maximum of 15 and an id of 0, separate from this adapter's
        // limit field.
        bundle.putInt("MAX_PRODUCT_LIMIT", 15);
        bundle.putInt("ADD_PRODUCT_ID", 0);
        List<ProductGist> addedProducts = productGists.getProductGistList();
        if (addedProducts != null) {
            // The cast needs the list to be an ArrayList at runtime. Passing it lets the dialog
            // open with the current products already selected.
            bundle.putSerializable("ADDED_PRODUCTS", (ArrayList<ProductGist>) addedProducts);
        }
        addProductsFragment.setArguments(bundle);
        addProductsFragment.setOnProductSelectionListener(this);
        // The current date string serves as the fragment tag.
        addProductsFragment.show(fm, new Date().toString());
    }

    @Override
    public void onProductSelected(List<ProductGist> selectedProducts, int index) {
        // A null or empty selection removes the whole block. Otherwise the list is replaced and
        // fully refreshed, because both the row count and the add tile may change.
        if (selectedProducts == null || selectedProducts.size() == 0) {
            onRemoveAnswerRackListener.onRackRemoved(rackPosition);
        } else {
            productGists.setProductGistList(selectedProducts);
            notifyDataSetChanged();
        }
    }
}
