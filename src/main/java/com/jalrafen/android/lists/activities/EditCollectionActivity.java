/*
 * Screen for editing a collection's name, description and public/private access. onCreate reads
 * the current values from the launching intent, binds the views, fills the fields and installs
 * text watchers that re-check the name and description after every edit and switch the save button
 * on or off. Saving sends the values and the chosen access through ListHelper behind a progress
 * dialog. On success it clears the cached user lists and finishes with result 4911 carrying the
 * new values, and on failure it shows an alert. The public/private tiles flip isCollectionPrivate
 * and are redrawn by setExistingAccess, while deletion goes through a confirmation dialog
 * fragment.
 */
package com.jalrafen.android.lists.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.lists.fragments.ConfirmDeleteCollectionDialogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class EditCollectionActivity extends L3AbstractActivity {

    private ListHelper listHelper;
    private String collectionId;
    private String collectionName;
    private String collectionDescription;
    /**
     * Defaults to true when the intent has no LIST_ACCESS extra, and is read at save time to send
     * "private" or "public".
     */
    private boolean isCollectionPrivate;
    private String userId;
    /**
     * Holds this activity and is cast back to AbstractBaseActivity in the save failure callback to
     * show the alert.
     */
    private Context mContext;

    private Typeface typefaceRegular;
    private Typeface typefaceBold;
    @BindView(R.id.save_btn)
    MyntraButton mSaveBtn;

    @BindView(R.id.mygreq_name)
    MaterialEditText mNameText;

    @BindView(R.id.mygreq_desc)
    MaterialEditText mDescriptionText;


    private final Pattern collectionNamePattern = Pattern.compile("^[a-zA-Z0-9\\s]+$");

    /**
     * Trimmed names shorter than this are rejected, e.g. "abc " trims to "abc" (3 chars) and shows
     * the error, while "ab c" (4 chars) passes.
     */
    private int MIN_CHARACTER_COUNT = 4;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mygreq_edit_collection;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mContext = this;
        typefaceRegular =
                Typeface.createFromAsset(getAssets(), getString(R.string.font_regular));
        typefaceBold =
                Typeface.createFromAsset(getAssets(), getString(R.string.font_bold));


        // The same extra keys are reused on the result intent, though LIST_ACCESS is read here as
        // a boolean and written back as the string "private" or "public".
        collectionId = intent.getStringExtra("LIST_ID");
        collectionName = intent.getStringExtra("LIST_NAME");
        collectionDescription = intent.getStringExtra("LIST_DESCRIPTION");
        isCollectionPrivate = intent.getBooleanExtra("LIST_ACCESS", true);
        userId = intent.getStringExtra("LIST_OWNER_UIDX");

        listHelper = new ListHelper();
        // Binding must come before the setExisting calls and the watchers below, since they all
        // dereference the bound fields.
        ButterKnife.bind(this);
        setExistingName();
        setExistingDescription();
        setExistingAccess();
        mNameText.setTypeface(typefaceBold);


        // The starting typeface and floating label depend on whether the prefilled description has
        // any non-blank text.
        if (!StringUtils.isEmpty(mDescriptionText.getText().toString().trim())) {
            mDescriptionText.setTypeface(typefaceBold);
            mDescriptionText.setFloatingLabelText(getString(R.string.myn_desc));

        } else {
            mDescriptionText.setTypeface(typefaceRegular);
            mDescriptionText.setFloatingLabelText(getString(R.string.my_lists_buffer_hint_description));

        }

        // Installed after the fields are prefilled, so the initial setText calls above do not
        // trigger this validation.
        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    mNameText.setTypeface(typefaceBold);
                else
                    mNameText.setTypeface(typefaceRegular);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String enteredName = s.toString().trim();
                // Save is switched off first and only switched back on when every check passes,
                // e.g. a 6-character name within its maximum and a description within its maximum.
                disableSaveButton();

                if (StringUtils.isEmpty(enteredName))
                    mNameText.setError(getString(R.string.myn_name_empty));
                else if (enteredName.length() < MIN_CHARACTER_COUNT)
                    mNameText.setError(getString(R.string.myn_atleast_chars));
                else if (enteredName.length() > mNameText.getMaxCharacters())
                    mNameText.setError(getString(R.string.o2o_name_above_100_chars));
                else if (mDescriptionText.getText().toString().trim().length() <= mDescriptionText.getMaxCharacters())
                    enableSaveButton();

            }
        });

        mDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    mDescriptionText.setTypeface(typefaceBold);
                } else {
                    mDescriptionText.setTypeface(typefaceRegular);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is validated first, so a description edit never enables save while the
                // name is invalid.
                String enteredName = mNameText.getText().toString().trim();

                disableSaveButton();

                // The name must be valid before the description length is checked
                if (StringUtils.isEmpty(enteredName))
                    mNameText.setError(getString(R.string.myn_name_empty));
                else if (enteredName.length() < MIN_CHARACTER_COUNT)
                    mNameText.setError(getString(R.string.myn_atleast_chars));
                else if (enteredName.length() > mNameText.getMaxCharacters())
                    mNameText.setError(getString(R.string.o2o_name_above_100_chars));
                else {
                    mDescriptionText.setFloatingLabelText(getString(R.string.myn_desc));
                    enableSaveButton();

                    // enteredName is reused for the description text, and save ends up enabled
                    // only if the description is within its maximum.
                    enteredName = s.toString().trim();
                    disableSaveButton();
                    if (enteredName.length() > mDescriptionText.getMaxCharacters())
                        mDescriptionText.setError(getString(R.string.o2o_name_above_100_chars));
                    else
                        enableSaveButton();

                }
            }
        });


    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(EditCollectionActivity.class.getSimpleName()).build();
    }

    @Override
    public int getHookId() {
        return 36;
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @OnClick(R.id.remove_btn)
    public void confirmAndDelete() {
        // The dialog gets the id, owner and current privacy so it can act on the collection
        // without reading this activity's state.
        ConfirmDeleteCollectionDialogFragment dialogFragment = ConfirmDeleteCollectionDialogFragment.newInstance(collectionId, userId,isCollectionPrivate );
        dialogFragment.show(getSupportFragmentManager(), "confirm_delete_fragment");
    }

    @OnClick(R.id.public_holder)
    public void selectPublic() {
        final User loggedInUser = UserProfileManager.getInstance().getUser();
        // A user with pLevel 1 gets a privacy-setting dialog instead of the switch, and other
        // users only flip when the collection is currently private, so repeated taps do not
        // redraw.
        if (loggedInUser.getpLevel() == 1){
            showPrivacyChangeDialogToPublic(getString(R.string.privacy_setting_edit));
        }else if (isCollectionPrivate) {
            isCollectionPrivate = false;
            setExistingAccess();
        }
    }

    @OnClick(R.id.private_holder)
    public void selectPrivate() {
        // Only changes and redraws when the collection is currently public.
        if (!isCollectionPrivate) {
            isCollectionPrivate = true;
            setExistingAccess();
        }
    }

    @OnClick(R.id.save_btn)
    public void saveEditedCollection() {


        // A fresh empty object is passed as the tags argument.
        final Object tags = new Object();
        // Name and description are sent as typed, without the trimming applied during validation.
        final String name = this.mNameText.getText().toString();
        final String description = this.mDescriptionText.getText().toString();
        String access;
        if (isCollectionPrivate) {
            access = "private";
        } else {
            access = "public";
        }

        // Shown before the request starts and dismissed in both callbacks.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(this.getResources().getString(R.string.saving));
        progress.show();

        final String accessType = access;
        listHelper.editCollection(this.collectionId, name, description, access, tags, userId, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject success) {

                progress.dismiss();
                UserProfileHelper lh = new UserProfileHelper();
                // Removes the cached lists stored under "me" so they are fetched again after the
                // edit.
                lh.removeUserListsCache("me");
                mSaveBtn.setEnabled(true);
                Intent intent = new Intent();
                intent.putExtra("LIST_NAME", name);
                intent.putExtra("LIST_DESCRIPTION", description);
                intent.putExtra("LIST_ACCESS", accessType);
                // Result 4911 returns the edited name, description and access string to the
                // caller.
                setResult(4911, intent);
                finish();
            }

            @Override
            public void onFailure(MyntraException ex) {

                mSaveBtn.setEnabled(true);
                progress.dismiss();

                // U.getErrorMessage is given the exception message together with a fallback text
                // for the alert.
                U.showAlertCrouton(((AbstractBaseActivity) mContext),
                        U.getErrorMessage(ex.getMessage(), "Unable to edit collection"));
            }
        });
        // Save stays off while the request is in flight and is re-enabled by either callback.
        mSaveBtn.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            // The toolbar home button behaves like back, and the event is reported as handled.
            case android.R.id.home:
                super.onBackPressed();
                return returnVal;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setExistingName() {
        mNameText.setText(this.collectionName);
    }

    private void setExistingDescription() {
        mDescriptionText.setText(collectionDescription);
    }

    /**
     * Redraws both tiles from isCollectionPrivate: the selected one gets green_09 with its check
     * shown, the other black_33 with its check hidden. SRC_ATOP tints only the opaque pixels of
     * each image.
     */
    private void setExistingAccess() {
        MyntraTextView publicTitle = (MyntraTextView) this.findViewById(R.id.public_text);
        MyntraTextView privateTitle = (MyntraTextView) this.findViewById(R.id.private_text);
        ImageView publicCheck = (ImageView) this.findViewById(R.id.public_check);
        ImageView privateCheck = (ImageView) this.findViewById(R.id.private_check);
        ImageView publicImage = (ImageView) this.findViewById(R.id.public_icon);
        ImageView privateImage = (ImageView) this.findViewById(R.id.private_icon);
        int greenColor = this.getResources().getColor(R.color.green_09);
        int greyColor = this.getResources().getColor(R.color.black_33);
        PorterDuffColorFilter greenFilter = new PorterDuffColorFilter(greenColor, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);

        if (isCollectionPrivate) {
            privateCheck.setColorFilter(greenFilter);
            publicCheck.setColorFilter(greyFilter);
            privateCheck.setVisibility(View.VISIBLE);
            publicCheck.setVisibility(View.INVISIBLE);

            privateImage.setColorFilter(greenFilter);
            publicImage.setColorFilter(greyFilter);
            privateTitle.setTextColor(greenColor);
            publicTitle.setTextColor(greyColor);
        } else {
            publicCheck.setColorFilter(greenFilter);
            privateCheck.setColorFilter(greyFilter);
            privateCheck.setVisibility(View.INVISIBLE);
            publicCheck.setVisibility(View.VISIBLE);

            privateImage.setColorFilter(greyFilter);
            publicImage.setColorFilter(greenFilter);
            privateTitle.setTextColor(greyColor);
            publicTitle.setTextColor(greenColor);
        }



    }

    /**
     * Finishes with result 4912 and no extras.
     */
    public void onDelete() {
        Intent listEdit = new Intent();
        setResult(4912, listEdit);
        finish();
    }

    /**
     * Returns the name and description received at launch, not the edited text, with access set to
     * "private" and result 4911.
     */
    public void onMakePrivate() {
        Intent listEdit = new Intent();
        listEdit.putExtra("LIST_NAME", collectionName);
        listEdit.putExtra("LIST_DESCRIPTION", collectionDescription);
        listEdit.putExtra("LIST_ACCESS", "private");
        setResult(4911, listEdit);
        finish();
    }

    /**
     * Both the enabled flag and the background change, so the button's look always matches whether
     * it can be pressed.
     */
    private void enableSaveButton() {
        mSaveBtn.setEnabled(true);
        mSaveBtn.setBackground(getResources().getDrawable(R.drawable.pink_button_background));
    }

    /**
     * The counterpart of enableSaveButton, which the watchers call before each validation pass.
     */
    private void disableSaveButton() {
        mSaveBtn.setEnabled(false);
        mSaveBtn.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
    }
}
