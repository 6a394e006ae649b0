/*
 * Shows a dialog asking whether to contact a seller, with the title built from the seller name
 * passed in the fragment arguments. Accepting opens the "/contactus" screen with a referrer
 * attached. Either button then closes the dialog.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.common.MyntraTextView;

public class ContactSellerHalfCardFragment extends BaseDialogFragment {
    public static final String KEY_SELLER_NAME = "sellerName";

    @BindView(R.id.title_text)
    MyntraTextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_seller_half_card, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be set before the view is created. If KEY_SELLER_NAME is absent,
        // getString returns null and that null goes into the format string.
        titleText.setText(getString(R.string.contact_seller, getArguments().getString(KEY_SELLER_NAME)));

        return view;
    }

    @OnClick(R.id.cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.accept)
    public void onClickYes() {
        Bundle bundle = new Bundle();
        // The referrer from screenDelegate is put in the bundle that the resource matcher turns
        // into the contact-us intent.
        bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));

        Intent i = MyntraResourceMatcher.createIntentForString("/contactus", getContext(), bundle);
        i.putExtra("slideDownOnClose", true);
        startActivity(i);

        // Dismissing after startActivity keeps the dialog from staying open behind the new screen.
        dismiss();
    }

    /**
     * Height wraps the content and width fills the parent. Both getters are final, so subclasses
     * cannot change the dialog size.
     */
    @Override
    public final Integer getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final Integer getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
