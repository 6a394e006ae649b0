/*
 * Account screen that picks its content from the fragment_type launch extra, falling back to
 * my_account when the intent or the extra is absent. Only the value more, matched ignoring case,
 * puts content in the placeholder: it sets the legal title and installs ProfileAndMoreFragment.
 * Any other value adds no fragment here.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.fragments.ProfileAndMoreFragment;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

public class MyAccountActivity extends L4AbstractActivity {

    /**
     * Intent extra key read in onCreate; its value is compared with the two constants below.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";
    public static final String MY_ACCOUNT = "my_account";
    public static final String MORE = "more";

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_my_account;
    }

    @Override
    public final int getHookValue() {
        return 8;
    }

    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final Screen getScreen()
    {
        MynacoScreenBuilder builder = new MynacoScreenBuilder();
        builder.setScreenName("MyAccountActivity");

        return builder.build();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String contaierFragment = MY_ACCOUNT; //initialized by default to my account fragment
        if (getIntent() != null && getIntent().hasExtra(FRAGMENT_TYPE)) {
            contaierFragment = getIntent().getStringExtra(FRAGMENT_TYPE);
        }

        Fragment fragment = null;
        // Example: fragment_type=MORE matches, while my_account or an unknown value skips the
        // block.
        if (contaierFragment.equalsIgnoreCase(MORE)) {
            setToolbarTitle(getString(R.string.legal));
            fragment = new ProfileAndMoreFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment already in the placeholder, so a repeated create does
            // not stack copies.
            transaction.replace(R.id.my_account_placeholder, fragment, null);

            transaction.commit();
        }
    }
}
