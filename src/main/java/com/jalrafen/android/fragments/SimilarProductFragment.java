/*
 * Builds one card per similar product into a container, shows an empty-state view when the list is
 * null or empty, and forwards card taps to the host activity. The host is captured in onAttach and
 * is used by every card's click.
 */
package com.jalrafen.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;

import java.util.List;

/**
 * The PDP's similar products ("recommendedProductGists" argument) as a row of cards: image, brand
 * and price. A tap goes to the host's ISimilarProductClickListener, which loads that style.
 */
public class SimilarProductFragment extends Fragment {

    private ISimilarProductClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the attaching context does not implement
        // ISimilarProductClickListener, so only such hosts can show this fragment.
        listener = (ISimilarProductClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_similar_product, container, false);
        ViewGroup cards = (ViewGroup) view.findViewById(R.id.similar_product_cards);
        List<RecommendedProductGist> gists = (List<RecommendedProductGist>) getArguments().getSerializable("recommendedProductGists");
        // The empty view covers both a missing argument and an empty list; in both cases no cards
        // are built.
        view.findViewById(R.id.similar_product_empty).setVisibility(gists == null || gists.isEmpty() ? View.VISIBLE : View.GONE);
        if (gists != null) {
            for (int i = 0; i < gists.size(); i++) {
                final RecommendedProductGist gist = gists.get(i);
                // Inflated against the container for its layout params but not attached, since
                // addView does that; the card then shows the brand and the discounted price, or
                // the list price when no discount is set.
                final View card = inflater.inflate(R.layout.item_similar_product, cards, false);
                final MYNDraweeView image = (MYNDraweeView) card.findViewById(R.id.similar_product_image);
                // Without a search image the view is left without a uri.
                if (gist.getSearchImage() != null) {
                    image.setImageURI(gist.getSearchImage());
                }
                ((TextView) card.findViewById(R.id.similar_product_brand)).setText(gist.getBrand());
                ((TextView) card.findViewById(R.id.similar_product_price)).setText(
                        getString(R.string.rupee_price, gist.getDiscountedPrice() != null ? gist.getDiscountedPrice() : gist.getPrice()));
                // Copied into a final local so each card's listener keeps its own index.
                final int position = i;
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the index in the argument list, which matches the card's
                        // place in the row.
                        listener.onSimilarProductStyleSelected(image, position, gist);
                    }
                });
                // Cards are appended in list order.
                cards.addView(card);
            }
        }
        return view;
    }
}
