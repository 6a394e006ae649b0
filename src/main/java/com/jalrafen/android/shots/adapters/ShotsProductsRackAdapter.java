/*
 * Shows an editable rack of products: position 0 is an edit tile, and each later position p shows
 * productGists[p - 1] with a remove button. Both buttons route to this adapter's onClick. Remove
 * deletes the product and reports the new list. The edit tile opens AddProductsFragment with the
 * current list and receives the chosen products back through onProductSelected. The listener
 * passed at construction is told when products change and when the rack becomes empty.
 * onCreateViewHolder must run before the edit tile is tapped, since it stores the fragment manager
 * used to show the dialog.
 */
package com.jalrafen.android.shots.adapters;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.viewholders.AskQuestionProductViewHolder;
import com.jalrafen.android.forum.viewholders.EditAnswerProductsViewHolder;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShotsProductsRackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, AddProductsFragment.OnProductSelectionListener {


    /**
     * View types: 1 is used for products at positions above zero and 2 for the edit tile at
     * position 0.
     */
    private final int PRODUCT_ITEM = 1;
    private final int EDIT_PRODUCT_ITEM = 2;
    private List<ProductGist> productGists;
    private int limit;
    private IProductRackListener iProductRackListener;
    /**
     * Taken from the parent's context on each onCreateViewHolder; the cast requires that context
     * to be an AppCompatActivity.
     */
    FragmentManager fm;

    public ShotsProductsRackAdapter(List<ProductGist> productGists, int limit, IProductRackListener iProductRackListener) {
        this.productGists = productGists;
        this.limit = limit;
        this.iProductRackListener = iProductRackListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        fm = ((AppCompatActivity)parent.getContext()).getSupportFragmentManager();
        switch (viewType) {
            case PRODUCT_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.askx_question_product_list_item, parent, false);
                viewHolder = new AskQuestionProductViewHolder(itemView);
                break;
            case EDIT_PRODUCT_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editable_answer_product_view, parent, false);
                viewHolder = new EditAnswerProductsViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the edit tile and every other position is a product.
        return position > 0 ? PRODUCT_ITEM : EDIT_PRODUCT_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position > 0) {
            AskQuestionProductViewHolder viewHolder = (AskQuestionProductViewHolder) holder;
            // Shifts by one to skip the edit tile, so position 1 shows the first product. onClick
            // expects the remove button's tag to hold this adapter position.
            viewHolder.setUp(productGists.get(position - 1), position);
            // Both kinds of click go to this adapter, which tells them apart by view id in
            // onClick.
            viewHolder.removeProduct.setOnClickListener(this);
        } else {
            EditAnswerProductsViewHolder viewHolder = (EditAnswerProductsViewHolder) holder;
            viewHolder.container.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Stays zero when the list is null, so not even the edit tile is shown.
        int count = 0;
        if (productGists != null && productGists!= null){

            // The edit tile stays at position 0 even once the list reaches limit. With limit 5,
            // four products give five rows and five products give six rows.
            count = productGists.size()+1;

        }
        return count;
    }

    /**
     * Takes an adapter position and removes productGists[position - 1]; position 3 removes the
     * third product. The range notify rebinds the rows after it, whose positions have shifted down
     * by one. The listener then gets the shortened list, and onRackRemoved once the list is empty.
     */
    private void removeProduct(int position) {
        productGists.remove(position - 1);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        iProductRackListener.onProductRemoved(productGists);
        if (productGists != null && productGists != null && productGists.size()==0){
            iProductRackListener.onRackRemoved();
        }
    }

    public interface IProductRackListener {
        void onProductRemoved(List<ProductGist> productGists);

        void onRackRemoved();

        void onProductsChanged(List<ProductGist> productGists);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove_product:
                // The tag is unboxed to int, so it must be an Integer holding the row's adapter
                // position.
                int position = (int) view.getTag();
                removeProduct(position);
                break;

            case R.id.editContainer:
                addProducts();
                break;
        }
    }

    private void addProducts() {

        // The dialog is given a product cap of 15 and an id of 0 under the keys below.
        AddProductsFragment dialogFragment = new AddProductsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MAX_PRODUCT_LIMIT", 15);
        arguments.putInt("ADD_PRODUCT_ID", 0);

        if (productGists != null) {
            // The cast requires the stored list to be an ArrayList, which putSerializable needs as
            // a Serializable value.
            arguments.putSerializable("ADDED_PRODUCTS", (ArrayList<ProductGist>) productGists);
        }

        dialogFragment.setArguments(arguments);
        dialogFragment.setOnProductSelectionListener(this);
        // The current time string is used as the fragment tag.
        dialogFragment.show(fm, new Date().toString());
    }

    @Override
    public void onProductSelected(List<ProductGist> productGists, int id) {
        if (productGists != null && productGists.size() != 0) {
            this.productGists = productGists;
            iProductRackListener.onProductsChanged(this.productGists);
            notifyDataSetChanged();
        } else {
            iProductRackListener.onRackRemoved();
        }
    }
}
