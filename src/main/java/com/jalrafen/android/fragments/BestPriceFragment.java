/*
 * Builds the best-offer card from a Coupon in the arguments and fills three formatted strings. The
 * close button removes the fragment from the manager that holds it.
 */
package com.jalrafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupon;

/**
 * The PDP's best offer: the coupon code, the price it gives and its terms ("coupon" argument).
 * The close button removes it.
 */
public class BestPriceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best_price, container, false);
        // The arguments must hold a "coupon" entry; without one getArguments() or coupon is null
        // and the lines below throw.
        Coupon coupon = (Coupon) getArguments().getSerializable("coupon");
        ((TextView) view.findViewById(R.id.best_price_value)).setText(
                getString(R.string.best_price_value, String.valueOf(coupon.getPrice())));
        ((TextView) view.findViewById(R.id.best_price_coupon_code)).setText(
                getString(R.string.best_price_coupon_code, coupon.getCoupon()));
        ((TextView) view.findViewById(R.id.best_price_description)).setText(
                getString(R.string.best_price_description, String.valueOf(coupon.getCouponPercentage()),
                        String.valueOf(coupon.getMinimum())));
        // Numbers are turned into text with String.valueOf, so a price of 499 is put into the
        // template as "499".
        view.findViewById(R.id.best_price_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the removal run even after the host's state was
                // saved; the cost is that it may be lost if that state is restored.
                getParentFragmentManager().beginTransaction().remove(BestPriceFragment.this).commitAllowingStateLoss();
            }
        });
        return view;
    }
}
