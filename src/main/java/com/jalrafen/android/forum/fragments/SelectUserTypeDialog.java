/*
 * Lets the user choose between posting under their public profile name and posting anonymously.
 * onCreateDialog reads the current choice from the "IS_ANONYMOUS" argument and fetches the user's
 * public name. onCreateView then colours the chosen option's label, shows its check icon, labels
 * the user row with the name and wires both rows to onClick. A click first reports the choice to
 * the optional listener, then updates the check mark and dismisses the dialog.
 */
package com.jalrafen.android.forum.fragments;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

public class SelectUserTypeDialog extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.post_as_user)
    RelativeLayout postAsUser;
    @BindView(R.id.post_anonymously)
    RelativeLayout postAnonymously;
    @BindView(R.id.user_text)
    TypefaceTextView userText;
    @BindView(R.id.anonymous_text)
    TypefaceTextView anonymousText;
    @BindView(R.id.user_check)
    ImageView userCheck;
    @BindView(R.id.anonymous_check)
    ImageView anonymousCheck;
    @BindView(R.id.profile_pic)
    ProfilePicView profilePic;

    private OnUserTypeSelectionListener onUserTypeSelectionListener;
    private Boolean isAnonymous;
    private String userName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimationCard;

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_bg_with_round_corner);
        // Bundle.getBoolean returns false when the key is absent, so a missing argument means
        // posting as the user. Arguments themselves must be present.
        isAnonymous = getArguments().getBoolean("IS_ANONYMOUS");
        if (isAnonymous == null) {
            isAnonymous = false;
        }
        userName = UserProfileUtils.getNameForPublicProfile(UserProfileManager.getInstance().getUser());

        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_user_type_dialog, container);
        ButterKnife.bind(this, view);
        initializeUserView();
        setSelectedOption();

        postAsUser.setOnClickListener(this);
        postAnonymously.setOnClickListener(this);

        profilePic.setForListing(true);
        Utils.setProfilePic(profilePic);
        return view;
    }

    /**
     * Only makes the current choice's check icon visible and never hides the other one; after a
     * click the dialog is dismissed straight away.
     */
    private void setSelectedOption() {
        if (isAnonymous) {
            anonymousCheck.setVisibility(View.VISIBLE);
        } else{
            userCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the label of the selected option. The user row's label is always "Post as "
     * followed by the public name, so a name of "Guest" gives "Post as Guest".
     */
    private void initializeUserView() {

        if (isAnonymous) {
            anonymousText.setTextColor(getResources().getColor(R.color.ord_vva));
        }else{
            userText.setTextColor(getResources().getColor(R.color.ord_vva));
        }

        userText.setText("Post as " +userName);
    }

    public void setUserTypeSelectionListener(OnUserTypeSelectionListener listener) {

        this.onUserTypeSelectionListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener is called before isAnonymous changes: it receives false for the user row
        // and true for the anonymous row. Any other view id is ignored.
        switch (view.getId()) {
            case R.id.post_as_user:
                if (onUserTypeSelectionListener != null) {
                    onUserTypeSelectionListener.onUserTypeSelected(false);
                }
                isAnonymous = false;
                setSelectedOption();
                dismiss();
                break;

            case R.id.post_anonymously:
                if (onUserTypeSelectionListener != null) {
                    onUserTypeSelectionListener.onUserTypeSelected(true);
                }
                isAnonymous = true;
                setSelectedOption();
                dismiss();
                break;
        }
    }

    /**
     * Receives true when the user chose to post anonymously and false when they chose their own
     * name.
     */
    public interface OnUserTypeSelectionListener {
        void onUserTypeSelected(Boolean isAnonymous);
    }
}
