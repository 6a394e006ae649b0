/*
 * Receives the outcome of the earnings request started by ReferEarningsFragment and takes that
 * screen out of its loading state by writing straight into the fragment's package-visible views
 * and fields. When details arrive, it stores them on the fragment and attaches a new list adapter.
 * When the details are null, or the request fails, it hides the list and fills the shared
 * empty-state panel, using different texts and images for each case.
 */
package com.jalrafen.android.refer.views;

import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.refer.models.ReferEarningsDetails;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

class EarningsCallback implements ServiceCallback
{
    final ReferEarningsFragment owner;

    EarningsCallback(ReferEarningsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        ReferEarningsDetails referEarningsDetails = (ReferEarningsDetails) result;
        owner.loader.setVisibility(View.GONE);
        owner.mainLayout.setVisibility(View.VISIBLE);
        // The adapter reads mReferDetails on every bind and count, so it must be stored before the
        // adapter below is created and attached.
        owner.mReferDetails = referEarningsDetails;
        if (owner.mReferDetails != null) {
            owner.friendRecyclerView.setVisibility(View.VISIBLE);
            owner.noEarnings.setVisibility(View.GONE);
            owner.mAdapter = owner.new FriendsListAdapter();
            owner.friendRecyclerView.setAdapter(owner.mAdapter);
        } else {
            // getString needs the fragment to be attached to a context, so the empty-state text
            // and image are set only while it is attached.
            if (owner.isAdded()) {
                owner.friendRecyclerView.setVisibility(View.GONE);
                owner.noEarnings.setVisibility(View.VISIBLE);
                owner.errorTitle.setText(owner.getString(R.string.no_earnings));
                owner.errorDesc.setText(owner.getString(R.string.no_earn_share));
                owner.errorImage.setImageResource(R.drawable.no_earnings);
            }
        }

    }

    @Override
    public final void onError(MyntraException ex) {
        if (owner.isAdded()) {
            owner.loader.setVisibility(View.GONE);
            owner.mainLayout.setVisibility(View.VISIBLE);
            owner.friendRecyclerView.setVisibility(View.GONE);
            owner.noEarnings.setVisibility(View.VISIBLE);
            owner.errorTitle.setText(owner.getString(R.string.refer_error_title));
            owner.errorDesc.setText(owner.getString(R.string.refer_error_desc));
            owner.errorImage.setImageResource(R.drawable.program_over);
        }
    }
}
