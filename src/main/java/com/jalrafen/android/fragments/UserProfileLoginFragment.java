/*
 * Shows a login prompt with a title, subtitle and image, and embeds a
 * LoginRegisterHalfCardFragment as a child in the login container. Activity results reaching this
 * fragment are passed on to its attached child fragments. When the fragment becomes visible to the
 * user, the child's referral checkbox is refreshed.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.List;

public class UserProfileLoginFragment extends Fragment {

    @BindView(R.id.login_image_iv)
    ImageView mLoginImage;
    @BindView(R.id.login_title_txt)
    TypefaceTextView mTitleTxt;
    @BindView(R.id.login_subtitle_txt)
    TypefaceTextView mSubTitleTxt;

    /**
     * These public fields must be set before onCreateView runs to take effect; a null value falls
     * back to the default string or drawable resource.
     */
    public String mTitle;
    public String mSubTitle;
    public Drawable mLoginImageDrawable;

    public LoginRegisterHalfCardFragment.ILoginListener iLoginListener;

    private LoginRegisterHalfCardFragment loginRegisterHalfCardFragment;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The child fragment manager is only used while this fragment is attached.
        if (!isAdded()) return;

        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments == null || fragments.size() == 0)
                return;

            for (Fragment fragment : fragments) {
                // Children that are detached or being removed are skipped so they don't handle the
                // result.
                if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_login, container, false);
        ButterKnife.bind(this,view);
        mTitleTxt.setText(mTitle != null ? mTitle : getString(R.string.userprofile_login_title_txt));
        mSubTitleTxt.setText(mSubTitle != null ? mSubTitle : getString(R.string.userprofile_login_txt));
        mLoginImage.setImageDrawable(mLoginImageDrawable != null ? mLoginImageDrawable : getResources().getDrawable(R.drawable.notifications_empty_login_graphic));
        loginRegisterHalfCardFragment = new LoginRegisterHalfCardFragment();
        // Each view creation makes a new child and replaces whatever sits in the container; commit
        // schedules the transaction rather than running it immediately.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_login_cnt, loginRegisterHalfCardFragment, "loginHalfCardFragment").commit();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before onCreateView has created the child, so the
            // refresh is skipped while it is null.
            if(loginRegisterHalfCardFragment != null) {
                loginRegisterHalfCardFragment.updateReferralCheckbox();
            }
        }
    }
}
