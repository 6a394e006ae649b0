/*
 * Binds an onboarding card where the user edits their full name and bio and changes their profile
 * picture. prepare caches the user, fragment helper, resources and typefaces that dataBind and the
 * handlers read, so it must run first. The action button validates the name and sends a profile
 * update through UserProfileHelper with this binder as the callback. onSuccess copies the result
 * into the managed user and turns the button into a link to the profile, while onFailure shows an
 * alert. Typed text is kept in capture fields and restored on rebind.
 */
package com.jalrafen.android.feedv2.components.onboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.onboard.models.OBEditProfileProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import org.apache.commons.lang3.StringUtils;

public class OBEditProfileBinder extends BaseBinder implements ProfilePicDialogFragment.IPicModeSelectionListener, ServiceCallback<User> {

    /**
     * Shows the picture-source dialog with this binder as its listener, so the choice comes back
     * through onPicModeSelect. It relies on mFragmentManagerHelper having been set in prepare.
     */
    View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ProfilePicDialogFragment profilePicModeSelectDialog = new ProfilePicDialogFragment();
            profilePicModeSelectDialog.setListener(OBEditProfileBinder.this);
            profilePicModeSelectDialog.show(mFragmentManagerHelper.getSupportFragmentManager(), "picModeSelector");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .category("profile")
                    .action("picture")
                    .screenName("/feed")
                    .type("profile-picture-click")
                    .build());

        }
    };

    private Typeface typefaceRegular;
    private Typeface typefaceBold;
    private final String GOTO_MYPROFILE = "Go to MyProfile";
    /**
     * Snapshot taken in prepare. It seeds the text fields and the picture view, and the name
     * watcher uses it to restore a cleared name.
     */
    private User user;
    /**
     * The watchers, the focus listener and onSuccess all act on this field, so they follow
     * whichever holder was bound last.
     */
    private OBEditProfileViewHolder viewHolder;
    private Resources mResources;
    private UserProfileHelper userProfileHelper;
    private IFragmentManagerHelper mFragmentManagerHelper;
    /**
     * Holds the last non-empty text typed, or empty after clearing. dataBind prefers it over the
     * stored profile value, so edits survive a rebind.
     */
    private String mNameKeyCapture;
    private String mBioKeyCapture;
    /**
     * Kept so unbind and the next init can remove exactly the watcher added earlier.
     */
    private TextWatcher mFullNameWatcher;
    private TextWatcher mBioWatcher;

    public OBEditProfileBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        user = UserProfileManager.getInstance().getUser();
        mFragmentManagerHelper = fragmentManagerHelper;
        mResources = fragmentManagerHelper.getBaseTabFragment().getResources();
        userProfileHelper = new UserProfileHelper();
        typefaceRegular = Typeface.createFromAsset(mResources.getAssets(), mResources.getString(R.string.gothamssm_book));
        typefaceBold = Typeface.createFromAsset(mResources.getAssets(), mResources.getString(R.string.gothamssm_medium));
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof OBEditProfileViewHolder) {

            viewHolder = (OBEditProfileViewHolder) baseComponentViewHolder;
            OBEditProfileProps props = (OBEditProfileProps) component.props;

            // Validators and text watchers from an earlier bind are replaced, so rebinding the
            // same view does not stack them.
            initBio(props);
            initFullName(props);

            viewHolder.mProfilePicView.setIsEditable(true);
            viewHolder.mProfilePicView.setUser(user);
            viewHolder.mProfilePicView.setColorFilter(mResources.getColor(R.color.white));
            viewHolder.mProfilePicView.setTextColor(mResources.getColor(R.color.white));
            viewHolder.mProfilePicView.loadImage();
            viewHolder.mProfilePicView.setIsEditable(true);
            viewHolder.mProfilePicView.setShowLoader(true);

            // This listener saves the profile; onSuccess replaces it after a successful update.
            viewHolder.mClickAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProfile(viewHolder);
                }
            });

            viewHolder.mProfilePicView.setOnClickListener(addPicClickListener);
            // Captured text wins over the profile value: with a captured bio of "hi", the field
            // shows "hi" even if the user has a saved bio. setText here fires the watchers added
            // just above, which record the text again and set the bold typeface.
            if (StringUtils.isNotEmpty(mBioKeyCapture)) {
                viewHolder.mBioEditText.setText(mBioKeyCapture);
            } else if (user != null && StringUtils.isNotEmpty(user.getBio())) {
                viewHolder.mBioEditText.setText(user.getBio());
            }
            if (StringUtils.isNotEmpty(mNameKeyCapture)) {
                viewHolder.mFullNameEditText.setText(mNameKeyCapture);
            } else if (user != null && StringUtils.isNotEmpty(user.getName())) {
                viewHolder.mFullNameEditText.setText(user.getName());
            }
        }
    }

    /**
     * Starts the crop screen for a result with request code 1 from the tab fragment, so the result
     * is delivered to that fragment's onActivityResult.
     */
    private void actionProfilePic(final String action) {

        Intent imageCrop = new Intent(mFragmentManagerHelper.getBaseTabFragment().getActivity(), ImageCropActivity.class);
        imageCrop.putExtra("ACTION", action);
        imageCrop.putExtra("PROFILE_PIC", true);
        imageCrop.putExtra("ASPECT_RATIO_CROP", "PROFILE");
        mFragmentManagerHelper.getBaseTabFragment().startActivityForResult(imageCrop, 1);

    }

    @Override
    public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
        // The event is sent for every mode, and label stays null for any mode other than CAMERA or
        // GALLERY.
        String label = null;
        switch (mode) {
            case CAMERA:
                actionProfilePic("ACTION_CAMERA");
                label = "camera";
                break;
            case GALLERY:
                actionProfilePic("ACTION_PICK_IMAGE");
                label = "gallery";
                break;
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("picture-upload")
                .label(label)
                .screenName("/feed")
                .type("profile-mode-select")
                .build());
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Only the text watchers are detached. Click and focus listeners and validators stay on
        // the views until the next dataBind replaces them.
        if (baseComponentViewHolder instanceof OBEditProfileViewHolder) {
            OBEditProfileViewHolder holder = (OBEditProfileViewHolder) baseComponentViewHolder;
            holder.mFullNameEditText.removeTextChangedListener(mFullNameWatcher);
            holder.mBioEditText.removeTextChangedListener(mBioWatcher);
        }
    }

    /**
     * Returns true only when the validator passes, the text is non-empty and its length is within
     * the maximum set in initFullName. For example, a 21-character name against the limit of 20
     * gets the length error and returns false. An empty name returns false without an error being
     * set here.
     */
    private boolean validateFields(MaterialEditText mFullName) {
        boolean valid = false;
        if (mFullName.validate()) {
            String mFullNameStr = mFullName.getText().toString();
            if (StringUtils.isNotEmpty(mFullNameStr)) {
                int maxCharacters = mFullName.getMaxCharacters();
                if (mFullNameStr.length() > maxCharacters) {
                    String msg = mResources.getString(R.string.err_MYN_13003);
                    mFullName.setError(msg);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Trims both fields and puts only non-empty values into the DTO, so a blank bio is left unset
     * rather than sent as empty. The reply arrives in this binder's onSuccess or onFailure.
     */
    private void saveProfileData(MaterialEditText mFullName, MaterialEditText mBio) {
        UserDTO userDTO = new UserDTO();
        String name = mFullName.getText().toString().trim();
        String bio = mBio.getText().toString().trim();
        if (StringUtils.isNotEmpty(name)) {
            userDTO.setName(name);
        }
        if (StringUtils.isNotEmpty(bio)) {
            userDTO.setBio(bio);
        }
        userProfileHelper.updateProfile(userDTO, this);
    }

    /**
     * Any validation failure, whether from the pattern, an empty name or the length, sets both
     * minimums to 1 and shows the same length-limit alert.
     */
    public void updateProfile(OBEditProfileViewHolder viewHolder) {
        if (validateFields(viewHolder.mFullNameEditText)) {
            saveProfileData(viewHolder.mFullNameEditText, viewHolder.mBioEditText);
        } else {
            viewHolder.mFullNameEditText.setMinCharacters(1);
            viewHolder.mBioEditText.setMinCharacters(1);
            U.showAlertCrouton(mFragmentManagerHelper.getBaseTabFragment().getActivity(), R.string.fullname_limit_exceed);
        }
    }

    /**
     * Copies the returned fields into the user held by UserProfileManager, turning null strings
     * into empty ones, and passes that user to updateUserProfile.
     */
    @Override
    public void onSuccess(User result) {
        User profileInfo = UserProfileManager.getInstance().getUser();
        String bio = result.getBio() == null ? "" : result.getBio();
        String image = result.getImage() == null ? "" : result.getImage();
        String coverImage = result.getCoverImage() == null ? "" : result.getCoverImage();
        String gender = result.getGender() == null ? "" : result.getGender();
        String location = result.getLocation() == null ? "" : result.getLocation();
        String name = result.getName() == null ? "" : result.getName();
        String tags = result.getTags() == null ? "" : result.getTags();
        String publicProfileId = result.getPublicProfileId() == null ? "" : result.getPublicProfileId();
        profileInfo.setBio(bio);
        profileInfo.setImage(image);
        profileInfo.setCoverImage(coverImage);
        profileInfo.setGender(gender);
        profileInfo.setLocation(location);
        profileInfo.setName(name);
        profileInfo.setDob(result.getDob());
        profileInfo.setTags(tags);
        profileInfo.setPublicProfileId(publicProfileId);
        UserProfileManager.getInstance().updateUserProfile(profileInfo);
        U.showAlertCrouton(mFragmentManagerHelper.getBaseTabFragment().getActivity(), R.string.profile_success);
        // The button switches to the go-to-profile action once the update succeeds.
        viewHolder.mClickAction.setText(GOTO_MYPROFILE);
        viewHolder.mClickAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManagerHelper.removeCardAndUpdate(component.parent);
                mFragmentManagerHelper.showUserProfile();
                ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, mFragmentManagerHelper);
            }
        });

        //Profile update GA
        String label = "";
        // Only non-empty fields add a flag. With gender and name set, bio and location empty and a
        // non-zero date of birth, the label is "G=1,N=1,D=1"; with a zero date it is "G=1,N=1,".
        if (!StringUtils.equals(gender, "")) {
            label = label + "G=1,";
        }
        if (!StringUtils.equals(bio, "")) {
            label = label + "B=1,";
        }
        if (!StringUtils.equals(location, "")) {
            label = label + "L=1,";
        }
        if (!StringUtils.equals(name, "")) {
            label = label + "N=1,";
        }
        // Reads the date of birth from the server result.
        if (0 != result.getDob()) {
            label = label + "D=1";
        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("profile-edit")
                .category("Profile")
                .action("Profile-Edit")
                .screenName("/feed")
                .label(label)
                .build());
    }

    @Override
    public void onFailure(MyntraException e) {
        U.showAlertCrouton(mFragmentManagerHelper.getBaseTabFragment().getActivity(),
                U.getErrorMessage(e.getMessage(), mFragmentManagerHelper.getBaseTabFragment().getString(R.string.err_MYN_13005)));

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .label(e.toString())
                .category("Profile")
                .action("Profile-Edit")
                .screenName("/feed")
                .type("profile-edit")
                .build());
    }

    /**
     * Runs on every bind. Clearing the validators first leaves a single pattern validator, and the
     * limit of 20 set here is the value validateFields reads back through getMaxCharacters.
     */
    private void initFullName(OBEditProfileProps props) {
        final String regExp = mResources.getString(R.string.name_regexp);
        final String errorMsg = mResources.getString(R.string.invalid_characters);
        viewHolder.mFullNameEditText.setHint(props.nameHint);
        viewHolder.mFullNameEditText.clearValidators();
        viewHolder.mFullNameEditText.addValidator(new RegexpValidator(errorMsg, regExp));
        viewHolder.mFullNameEditText.setOnFocusChangeListener(mFullNameFocusChangeListener);
        viewHolder.mFullNameEditText.setMaxCharacters(20);
        viewHolder.mFullNameEditText.removeTextChangedListener(mFullNameWatcher);
        viewHolder.mFullNameEditText.addTextChangedListener(mFullNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {

                    mNameKeyCapture = s.toString();
                    viewHolder.mFullNameEditText.setTypeface(typefaceBold);
                } else {
                    if (user != null && StringUtils.isNotEmpty(user.getName())) {
                        viewHolder.mFullNameEditText.setTypeface(typefaceBold);
                        viewHolder.mFullNameEditText.setText(user.getName());
                    }
                    mNameKeyCapture = "";
                    viewHolder.mFullNameEditText.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Validating when focus leaves shows pattern errors as soon as the user moves on, before the
     * save button is pressed.
     */
    View.OnFocusChangeListener mFullNameFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                viewHolder.mFullNameEditText.validate();
            }
        }
    };

    /**
     * The bio has a limit of 50 and no validator, and validateFields checks only the name field.
     * Its watcher records typed text in bold and switches back to regular when the field is
     * emptied.
     */
    private void initBio(OBEditProfileProps props) {
        viewHolder.mBioEditText.setTypeface(typefaceRegular);
        viewHolder.mBioEditText.setMaxCharacters(50);
        viewHolder.mBioEditText.setHint(props.bioHint);
        viewHolder.mBioEditText.removeTextChangedListener(mBioWatcher);
        viewHolder.mBioEditText.addTextChangedListener(mBioWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    viewHolder.mBioEditText.setTypeface(typefaceBold);
                    mBioKeyCapture = s.toString();
                } else {
                    mBioKeyCapture = "";
                    viewHolder.mBioEditText.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
