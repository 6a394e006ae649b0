/*
 * Lets the current user edit their profile: name, bio, public profile id, birthday, gender,
 * location, mobile, profile and cover pictures, and followed interests. onCreate binds the views,
 * attaches each field's listeners and validators, fills the fields from the user held by
 * UserProfileManager, and then requests interests. Birthday, gender, location and pictures are
 * picked in dialog fragments that call back into the listener methods this class implements. The
 * profile id is checked locally on every edit and, after an 800 ms pause, against the server. The
 * done button validates and sends a UserDTO through UserProfileHelper, with the reply arriving at
 * onSuccess or onFailure, while scrolling fades the toolbar from transparent to the theme's
 * primary color.
 */
package com.jalrafen.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.DatePickerDialogFragment;
import com.jalrafen.android.fragments.GenderPickerDialogFragment;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.fragments.UserLocationDialogFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.InterestAdapter;
import com.jalrafen.android.listadapters.viewholders.InterestViewHolder;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.FollowAction;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.retention.data.models.Topics;
import com.jalrafen.android.retention.network.RequestListener;
import com.jalrafen.android.retention.services.TopicsService;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.MetaInfo;
import com.jalrafen.retail.sdk.model.PublicProfileIdAvailability;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditProfileActivity extends L3AbstractActivity implements DatePickerDialogFragment.IDateSelectionListener, GenderPickerDialogFragment.IGenderSelectListerner, ProfilePicDialogFragment.IPicModeSelectionListener, UserLocationDialogFragment.ILocationSelectionListener, CustomScrollView.ScrollViewListener, ServiceCallback<User> {

    /**
     * Request code for the crop screen started by actionProfilePic; onActivityResult reports its
     * error message.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    public static final int REQUEST_CODE_VIEW_PIC = 2;
    @BindView(R.id.profile_pic_view)
    ProfilePicView mProfilePicView;
    @BindView(R.id.full_name)
    MaterialEditText mFullName;
    @BindView(R.id.bio)
    MaterialEditText mBio;
    @BindView(R.id.profileId)
    MaterialEditText mProfileId;
    @BindView(R.id.birthday)
    EditText mBirthday;
    @BindView(R.id.gender)
    EditText mGender;
    @BindView(R.id.location)
    EditText mLocation;
    @BindView(R.id.mobile)
    MaterialEditText mMobile;
    @BindView(R.id.profile_cover_image)
    MYNDraweeView mUserProfileCoverImage;
    @BindView(R.id.button_done)
    Button mButtonDone;
    @BindView(R.id.btn_edit_cover)
    Button mBtnEditCover;
    @BindView(R.id.profile_edit_main_view_switcher)
    ViewSwitcher mProfileEditMainViewSwitcher;
    @BindView(R.id.profileIdMiniProgress)
    ProgressBar mProgressBarProfileIdValidation;
    @BindView(R.id.toolbarShadow)
    View toolbarShadow;
    @BindView(R.id.scrollView)
    CustomScrollView scrollView;
    @BindView(R.id.interests)
    RecyclerView interestRecyclerView;
    @BindView(R.id.interest_header_count_text)
    TypefaceTextView interestHeaderCountText;
    @BindView(R.id.interest_recycler_view_container)
    FrameLayout interestsContainer;
    /**
     * Interest topics shown in the horizontal list and handed to InterestAdapter; removeInterest
     * edits this list and then calls notifyDataSetChanged.
     */
    private List<PersonaliseItem> mTopics;
    private UserProfileHelper userProfileHelper;
    private GenderPickerDialogFragment genderPicker = null;
    /**
     * Reused by getActionBarColor for each theme lookup, so scroll events do not allocate a new
     * TypedValue.
     */
    private TypedValue mTypedValue = new TypedValue();
    /**
     * Records which picture the pick dialog was opened for; set right after the dialog is shown
     * and read in onPicModeSelect to choose the crop ratio.
     */
    private OpenedFrom openedFrom;
    /**
     * The mode choice arrives later through onPicModeSelect, so setting openedFrom after showing
     * the dialog still takes effect before it is read.
     */
    View.OnClickListener userPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddProfilePicDialog();
            openedFrom = OpenedFrom.PROFILE_PIC;
        }
    };
    /**
     * Runs the name validators when focus leaves the field, so the error shows before the done
     * button is pressed.
     */
    View.OnFocusChangeListener mFullNameFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditProfileActivity.this.mFullName.validate();
            }
        }
    };
    /**
     * An empty mobile is allowed; only non-empty text is checked against the validator when focus
     * leaves.
     */
    View.OnFocusChangeListener mPhoneFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (StringUtils.isNotEmpty(EditProfileActivity.this.mMobile.getText().toString())) {
                    EditProfileActivity.this.mMobile.validate();
                }
            }
        }
    };
    /**
     * Stored profile, re-read in initUserProfilePic and initUserProfileData. showDatePicker,
     * showGenderPicker, checkShowPublicProfileIdAvailability and saveProfileData dereference it
     * without a check, so they need a user to exist.
     */
    private User user;
    private Typeface typefaceRegular;
    private Typeface typefaceBold;
    /**
     * Debounce timer for the profile-id server check: each edit cancels it and a valid id
     * schedules a new one, so only the last edit inside DELAY starts a request.
     */
    private Timer timer = new Timer();
    private final long DELAY = 800; // milliseconds
    /**
     * Stays false until initUserProfileData has filled the fields, so setting the id text there
     * does not validate it or start a server check.
     */
    private boolean isInitialized;
    /**
     * Allowed characters of the id after the URL prefix: "john.doe_1" matches, "john doe" fails on
     * the space, and an empty id fails because of the +.
     */
    private final Pattern profileIdPattern = Pattern.compile("^[0-9a-zA-Z_\\.\\-]+$");
    /**
     * Both limits apply to the id only; initProfileId adds the prefix length to them for the input
     * length filter.
     */
    private int profileIdMaxLimit;
    private int profileIdMinLimit;
    /**
     * Fixed URL prefix shown at the start of the profile-id field; the id is whatever text follows
     * it.
     */
    private String profileUrlIdPattern;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Called by the list items when a topic is removed.
     */
    InterestViewHolder.RemoveInterestListener removeInterestListener = new InterestViewHolder.RemoveInterestListener() {
        // For an in-range position, builds a topic_follow action naming the topic as type + ":" +
        // name and sends the unfollow on an IO thread, observing the result on the main thread. A
        // position at or past the list size does nothing except the empty check at the end.
        @Override
        public void removeInterest(int position) {
            if (CollectionUtils.isNotEmpty(mTopics) && mTopics.size() > position) {
                FollowAction followAction = new FollowAction();
                followAction.verb = "topic_follow";
                followAction.whom = mTopics.get(position).type + ":" + mTopics.get(position).name;
                followAction.whomType = "Tag";
                followAction.activityTime = System.currentTimeMillis();

                // The item is removed locally before the server call, so the list updates at once.
                // The unfollow result is ignored. If the call fails, the item is put back and the
                // error is shown.
                final PersonaliseItem removedTopic = mTopics.remove(position);
                final int removedPosition = position;
                interestHeaderCountText.setText(String.valueOf(mTopics.size()));
                interestAdapter.notifyDataSetChanged();

                TopicsService.unFollowTopic(followAction).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody object) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the topic goes back to its old index, clamped to the current
                        // size in case the list shrank meanwhile, e.g. index 4 in a list now of
                        // size 2 becomes index 2. The contains check stops a second insert of the
                        // same item, and the container is shown again because the empty check
                        // below may have hidden it.
                        if (mTopics != null && !mTopics.contains(removedTopic)) {
                            mTopics.add(Math.min(removedPosition, mTopics.size()), removedTopic);
                            interestHeaderCountText.setText(String.valueOf(mTopics.size()));
                            interestAdapter.notifyDataSetChanged();
                            interestsContainer.setVisibility(View.VISIBLE);
                        }
                        U.showAlertCrouton(EditProfileActivity.this, throwable.getMessage());

                    }
                });
            }

            // Runs straight after the local removal rather than after the server reply, so
            // removing the last topic hides the section at once.
            if (CollectionUtils.isEmpty(mTopics)) {
                interestsContainer.setVisibility(View.GONE);
            }
        }
    };
    private InterestAdapter interestAdapter;
    private boolean transparentToolbar;
    /**
     * Receives the interest list requested by loadTopics.
     */
    private RequestListener<Topics> topicsRequestListener = new RequestListener<Topics>() {

        @Override
        public void onSuccess(Topics topics) {

            // A null or empty result leaves mTopics and the section as they were; errors below are
            // only logged.
            if (topics != null && !CollectionUtils.isEmpty(topics.topics)) {
                mTopics = topics.topics;
                interestHeaderCountText.setText(String.valueOf(mTopics.size()));
                interestsContainer.setVisibility(View.VISIBLE);

                // The adapter and layout manager are created on each successful load, so
                // interestAdapter stays null until a non-empty list arrives.
                initializeRecyclerView();
            }
        }

        @Override
        public void onError(Exception exception) {
            L.e(exception);

        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public int getHookId() {
        return 7;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typefaceRegular = Typeface.createFromAsset(getAssets(),getString(R.string.roboto_familyId_regular));
        typefaceBold = Typeface.createFromAsset(getAssets(),getString(R.string.myntra_familyId_semibold));
        profileUrlIdPattern = getString(R.string.user_profile_id_url_pattern);
        profileIdMaxLimit = getResources().getInteger(R.integer.profileIdMaxLimit);
        profileIdMinLimit = getResources().getInteger(R.integer.profileIdMinLimit);
        // Views must be bound before anything below touches them, starting with the scroll
        // listener on scrollView.
        ButterKnife.bind(EditProfileActivity.this);
        scrollView.setScrollViewListener(EditProfileActivity.this);

        // Moves the ViewSwitcher on to its next child once the layout is in place.
        mProfileEditMainViewSwitcher.showNext();
        userProfileHelper = new UserProfileHelper();
        // Fields get their typefaces, validators, filters and watchers before initUserProfileData
        // sets their text; isInitialized is still false then, so the profile-id watcher ignores
        // that first text.
        initFields();
        initUserProfileData();

        if(U.isLollipop()){
            setStatusBarColor(R.color.feeds_full_opacity);
        }

        // transparentToolbar starts false, so this runs once per creation and puts the toolbar in
        // the white-icon, no-shadow state that updateToolbarTransparency expects at scroll 0.
        if(!transparentToolbar){
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
            transparentToolbar = true;
        }
        // loadTopics calls getUidx on the stored user, so a user must be present at this point.
        loadTopics();
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name("Profile/Edit").build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    /**
     * Applies the base toolbar coloring and shows the shadow view only when the caller asks for
     * it, which is the opaque state.
     */
    private void colorizeToolbar(int toolbarIconsColor, boolean shadowVisibility) {
        super.colorizeToolbar(toolbarIconsColor);
        if(shadowVisibility){
            this.toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            this.toolbarShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pictures are reloaded from the stored user on every start, so coming back from
        // another screen redraws them.
        initUserProfilePic();
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap<String, String>() {{put("&cg1", "Profile");}}, null, null, screen);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending availability check from running after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.button_done)
    public void updateProfile() {
        // Failed validation only shows a general alert; field-level errors come from
        // validateFields or from the fields' own validators.
        if (validateFields()) {
            saveProfileData();
        } else {
            U.showAlertCrouton(EditProfileActivity.this, R.string.user_profile_update_fields_error);
        }
    }

    @OnClick(R.id.btn_edit_cover)
    public void onClickEditCover() {
        showAddProfilePicDialog();
        openedFrom = OpenedFrom.COVER_PIC;
    }

    /**
     * Returns true only if the name passes its validators and its length limit, the bio fits, the
     * mobile is empty or valid, and the profile id field has no error. An over-long bio returns
     * false without any field error, so only the alert from updateProfile is shown. The profile id
     * is not re-checked here; the check relies on the error left by its watcher or by the
     * availability request.
     */
    private boolean validateFields() {
        boolean result = false;
        String fullName;
        String bio;
        String mobile;
        if (mFullName.validate()) {
            fullName = mFullName.getText().toString();
            if (StringUtils.isNotEmpty(fullName)) {
                // Length is checked against the field's configured maximum; with a maximum of 30,
                // a 31-character name gets the full-name error and stops validation.
                int maxChar = mFullName.getMaxCharacters();
                if (fullName.length() > maxChar) {
                    String errorMsg = getResources().getString(R.string.user_profile_update_fullname_error);
                    mFullName.setError(errorMsg);
                    return result;
                }
            }
            bio = mBio.getText().toString();
            if (StringUtils.isNotEmpty(bio)) {
                int maxChar = mBio.getMaxCharacters();
                if (bio.length() > maxChar) {
                    return result;
                }
            }
            mobile = mMobile.getText().toString();
            if (StringUtils.isNotEmpty(mobile) && !mMobile.validate()) {
                result = false;
            } else {
                CharSequence error = mProfileId.getError();
                result = StringUtils.isEmpty(error);
            }
        }
        return result;
    }

    /**
     * Sends only non-empty, trimmed values, so a field the user emptied is left out of the DTO
     * rather than sent as empty. The progress bar shown here is dismissed in onSuccess or
     * onFailure.
     */
    private void saveProfileData() {
        showMiniProgressBar();
        UserDTO userDTO = new UserDTO();

        String name = mFullName.getText().toString().trim();
        String bio = mBio.getText().toString().trim();
        String sDob = mBirthday.getText().toString().trim();
        String gender = mGender.getText().toString().trim();
        String location = mLocation.getText().toString().trim();
        String phone = mMobile.getText().toString().trim();
        String profileIdText = mProfileId.getText().toString().trim();

        if (StringUtils.isNotEmpty(profileIdText)) {
            String publicProfileId = parseProfileIdFormInputString(profileIdText);
            // The id is sent only when it differs from the stored one; prefix + "jane" with a
            // stored id of "jane" leaves it out.
            if (this.user.getPublicProfileId() == null || !this.user.getPublicProfileId().equals(publicProfileId)) {
                userDTO.setPublicProfileId(publicProfileId);
            }
        }

        if (StringUtils.isNotEmpty(name)) {
            userDTO.setName(name);
        }

        if (StringUtils.isNotEmpty(bio)) {
            userDTO.setBio(bio);
        }

        if (StringUtils.isNotEmpty(location)) {
            userDTO.setLocation(location);
        }

        if (StringUtils.isNotEmpty(phone)) {
            userDTO.setPhone(phone);
        }

        if (StringUtils.isNotEmpty(gender)) {
            // Accepts both the labels written by onGenderSelect and single letters, in any case;
            // any other text leaves gender out of the DTO.
            if (gender.equalsIgnoreCase("Male") || gender.equalsIgnoreCase("M")) {
                userDTO.setGender("MALE");
            } else if (gender.equalsIgnoreCase("Female") || gender.equalsIgnoreCase("F")) {
                userDTO.setGender("FEMALE");
            }
        }

        if (StringUtils.isNotEmpty(sDob)) {
            // The field holds "day month year" text from onDateSelect or getFormattedDOB, which
            // UserProfileUtils turns back into a timestamp.
            userDTO.setDob(UserProfileUtils.convertDOBToUnixTimeStamp(sDob));
        }

        // This activity is the ServiceCallback, so the result comes back to onSuccess or
        // onFailure.
        userProfileHelper.updateProfile(userDTO, EditProfileActivity.this);
    }

    /**
     * Used for both the avatar and the cover picture.
     */
    private void initUserProfilePic() {
        //ToDo - This method is also used for CoverPic as well
        // need to be cautious while modifying this
        user = UserProfileManager.getInstance().getUser();
        if (user != null) {

            mProfilePicView.setUser(user);
            mProfilePicView.loadImage();

            //load cover pic
            String url = UserProfileUtils.getCoverPicUrlFull(user);
            // A placeholder color is set as the background first, so the area is filled while the
            // image loads.
            int color = ContextCompat.getColor(this, R.color.placeHolder);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            mUserProfileCoverImage.setBackground(colorDrawable);

            String imageEntryJson = Configurator.getSharedInstance().profileCoverImageImageEntry;

            // With no cover URL, a default image described by the configured JSON entry is
            // resolved at scale 1.0 and loaded through a weak reference, so a pending download
            // does not keep the view alive.
            if (UserProfileUtils.isEmpty(url)) {
                CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1.0f, new CloudinaryImageDownloader(new WeakReference<>(mUserProfileCoverImage)) {
                    @Override
                    public void sendImageDownloadRequest(String imageUrl) {
                        super.sendImageDownloadRequest(imageUrl);
                        // The view may be gone, or the URL empty, by the time the URL arrives; the
                        // weak reference and the checks skip loading in those cases.
                        if (imageReference != null && imageReference.get() != null && !StringUtils.isEmpty(imageUrl)) {
                            imageReference.get().setController(MYNImagePipeline.with(imageUrl).controller());
                        }
                    }

                    @Override
                    public void onUrlProvided(String url) {
                        super.onUrlProvided(url);
                    }
                });
            } else {
                mUserProfileCoverImage.setController(MYNImagePipeline.with(url).controller());
            }
        }
    }

    /**
     * Copies each non-empty value of the stored user into its field and sets the field's typeface
     * to bold. The phone is preferred over the mobile number, and the id field always gets the
     * prefix plus the id when one exists, e.g. prefix + "jane".
     */
    private void initUserProfileData() {
        //ToDO - some redundant code - can be refactored
        this.user = UserProfileManager.getInstance().getUser();
        if (this.user != null) {
            String name = UserProfileUtils.getName(this.user);
            if (UserProfileUtils.isNotEmpty(name)) {
                mFullName.setText(name);
                mFullName.setSelection(mFullName.length());
                mFullName.setTypeface(this.typefaceBold);
            }

            if (UserProfileUtils.isNotEmpty(this.user.getBio())) {
                mBio.setText(this.user.getBio());
                mBio.setTypeface(this.typefaceBold);
            }

            if (this.user.getDob() != null && this.user.getDob() != 0) {
                String sDob = UserProfileUtils.getFormattedDOB(this.user.getDob());
                mBirthday.setText(sDob);
                mBirthday.setTypeface(this.typefaceBold);
            }

            if (UserProfileUtils.isNotEmpty(this.user.getGender())) {
                UserProfileUtils.Gender gender = UserProfileUtils.Gender.getGender(this.user.getGender());
                if (gender != null) {
                    mGender.setText(gender.label);
                    mGender.setTypeface(this.typefaceBold);
                }
            }

            if (UserProfileUtils.isNotEmpty(this.user.getLocation())) {
                mLocation.setText(this.user.getLocation());
                mLocation.setTypeface(this.typefaceBold);
            }

            if (UserProfileUtils.isNotEmpty(this.user.getPhone())) {
                mMobile.setText(this.user.getPhone());
                mMobile.setTypeface(this.typefaceBold);
            } else if (UserProfileUtils.isNotEmpty(this.user.getMobile())) {
                mMobile.setText(this.user.getMobile());
                mMobile.setTypeface(this.typefaceBold);
            }

            String profileUrl = profileUrlIdPattern;
            if (UserProfileUtils.isNotEmpty(this.user.getPublicProfileId())) {
                profileUrl += this.user.getPublicProfileId();
            }
            mProfileId.setText(profileUrl);

            // Focus goes to the bio when the screen was opened with "bioClicked", to the name when
            // no name was set, and otherwise the keyboard stays hidden.
            if (getIntent().hasExtra("bioClicked")) {
                // Removed after use so later reads of this intent no longer see it.
                getIntent().removeExtra("bioClicked");
                mBio.requestFocus();
            } else if (StringUtils.isEmpty(name)) {
                mFullName.requestFocus();
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // Set even when there is no user, so later edits of the id are validated.
        this.isInitialized = true;
    }

    /**
     * Applies the regular typeface and each field's listeners, validators and filters before
     * initUserProfileData fills in values.
     */
    private void initFields() {
        initProfilePic();
        initFullName();
        initBio();
        initProfileId();
        initBirthday();
        initGender();
        initLocation();
        initPhone();

        initProfilePic();
    }

    /**
     * Taps on the avatar open the pick dialog with openedFrom set to PROFILE_PIC.
     */
    private void initProfilePic() {
        mProfilePicView.setIsEditable(true);
        mProfilePicView.setShowLoader(true);
        mProfilePicView.setOnClickListener(this.userPicClickListener);
    }

    private void initFullName() {
        // Allows only letters, dots and spaces; an empty name passes because the pattern uses *.
        mFullName.addValidator(new RegexpValidator("Please avoid using special characters", "^[a-zA-Z\\. ]*$"));
        mFullName.setTypeface(this.typefaceRegular);
        mFullName.setOnFocusChangeListener(mFullNameFocusChangeListener);
        // Bold while the field has text and regular when it is empty; the bio, mobile, birthday,
        // gender and location fields use the same watcher.
        mFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mFullName.setTypeface(typefaceBold);
                } else {
                    mFullName.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initBio() {
        mBio.setTypeface(this.typefaceRegular);
        mBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mBio.setTypeface(typefaceBold);
                } else {
                    mBio.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPhone() {
        // Requires exactly ten digits not starting with 0: "9876543210" passes, while "0876543210"
        // and "987654321" fail.
        mMobile.addValidator(new RegexpValidator("Please add valid mobile number", "^[1-9][0-9]{9}$"));
        mMobile.setTypeface(this.typefaceRegular);
        mMobile.setOnFocusChangeListener(mPhoneFocusChangeListener);
        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mMobile.setTypeface(typefaceBold);
                } else {
                    mMobile.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initProfileId() {
        mProfileId.setTypeface(this.typefaceBold);
        // The length filter covers the whole text, so the prefix length is added; a 20-character
        // prefix with an id maximum of 30 allows 50 characters.
        final int maxLimit = this.profileUrlIdPattern.length() + profileIdMaxLimit;
        final int minLimit = this.profileUrlIdPattern.length() + profileIdMinLimit;

        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLimit);
        // Keeps the fixed URL prefix from being edited
        InputFilter prefixFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int len = profileUrlIdPattern.length();
                if (StringUtils.isEmpty(dest) || dstart > (len - 1)) {
                    return null;
                } else {
                    return dest.subSequence(dstart, dend);
                }
            }
        };
        mProfileId.setFilters(new InputFilter[] {lengthFilter, prefixFilter});
        mProfileId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the spinner and cancels a pending check, so a stale result is not
                // started for old text.
                mProgressBarProfileIdValidation.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Skips the text set during initialization.
                if(!isInitialized) {
                    return;
                }
                String text = s.toString();
                // The id is the text after the prefix, e.g. prefix + "ab" gives "ab".
                String profileId = parseProfileIdFormInputString(text);
                if  (UserProfileUtils.isEmpty(profileId)) {
                    // Checks run in order: empty, characters, then length, with limits applied to
                    // the id only. The first failure sets its error and no server check is
                    // scheduled.
                    mProfileId.setError("Can't be empty");
                } else if(!profileIdPattern.matcher(profileId).matches()) {
                    mProfileId.setError("Only use letters, numbers, dot, hyphen or underscore");
                } else if(profileId.length() < profileIdMinLimit) {
                    mProfileId.setError("Too short");
                } else if (profileId.length() > profileIdMaxLimit) {
                    mProfileId.setError("Too long");
                } else {
                    // A cancelled java.util.Timer cannot be reused, so each valid edit gets a new
                    // one. The task runs on the timer's thread, so the check is posted to the UI
                    // thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkShowPublicProfileIdAvailability();
                                }
                            });
                        }
                    }, DELAY);
                }
            }
        });
    }

    /**
     * Cancels any earlier availability request and shows the spinner. The check goes ahead only
     * when the field has no error. An id equal to the stored one just hides the spinner. Otherwise
     * the server is asked: a null or false availability sets the "already used" error, and a
     * failed request only hides the spinner, leaving the id without an error.
     */
    private void checkShowPublicProfileIdAvailability() {
        userProfileHelper.cancelProfileIdAvailabilityCheck();
        mProgressBarProfileIdValidation.setVisibility(View.VISIBLE);
        String profileIdText = mProfileId.getText().toString();
        CharSequence error = mProfileId.getError();
        if (StringUtils.isEmpty(error)) {
            String publicProfileId = parseProfileIdFormInputString(profileIdText);
            if (this.user.getPublicProfileId() != null && this.user.getPublicProfileId().equals(publicProfileId)) {
                mProgressBarProfileIdValidation.setVisibility(View.GONE);
            } else {
                userProfileHelper.checkPublicProfileIdAvailability(publicProfileId, new ServiceCallback<PublicProfileIdAvailability>() {
                    @Override
                    public void onSuccess(PublicProfileIdAvailability publicProfileIdAvailability) {
                        mProgressBarProfileIdValidation.setVisibility(View.GONE);
                        if (publicProfileIdAvailability.available == null || !publicProfileIdAvailability.available) {
                            String errorMsg = getResources().getString(R.string.user_profile_update_profileid_used_error);
                            mProfileId.setError(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(MyntraException error) {
                        mProgressBarProfileIdValidation.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    //invokeprofilepicselectiondialog
    private void showAddProfilePicDialog() {
        // The chosen mode comes back through onPicModeSelect; callers set openedFrom after this
        // returns.
        ProfilePicDialogFragment dialogFragment = new ProfilePicDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "picModeSelector");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                          .category("profile")
                                          .action("update-picture")
                                          .screenName(screen.screenName)
                                          .type("profile-picture-update")
                                          .build());
    }

    //parse profileid
    private String parseProfileIdFormInputString(String text) {
        // Returns "" when the text is no longer than the prefix, so a bare prefix gives an empty
        // id and the "Can't be empty" error.
        String profileId = "";
        if (text.length() > profileUrlIdPattern.length()) {
            profileId = text.substring(profileUrlIdPattern.length());
        }
        return profileId;
    }

    //date picker
    private void initBirthday() {
        // Without a key listener the field cannot be typed into; its text comes only from
        // onDateSelect. The picker opens on focus for the first tap and on click for later taps
        // while the field keeps focus.
        mBirthday.setKeyListener(null);
        mBirthday.setTypeface(this.typefaceRegular);
        mBirthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mBirthday.setTypeface(typefaceBold);
                } else {
                    mBirthday.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        mBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        Bundle args = new Bundle();

        // Preselects the stored birthday, with a zero-based month from Calendar. Without a stored
        // birthday no arguments are set and the picker uses its own default. The stored value is
        // used, not the field text, so a date picked earlier in this session is not preselected.
        if (this.user.getDob() != null && this.user.getDob() != 0) {
            Date date = new Date(this.user.getDob());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int iMonth = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            args.putInt("day", day);
            args.putInt("month", iMonth);
            args.putInt("year", year);
        }

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        datePicker.setArguments(args);
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    private void initGender() {
        mGender.setKeyListener(null);
        mGender.setTypeface(this.typefaceRegular);
        mGender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mGender.setTypeface(typefaceBold);
                } else {
                    mGender.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showGenderPicker();
                }
            }
        });

        mGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPicker();
            }
        });
    }

    private void showGenderPicker() {
        Bundle args = new Bundle();
        this.genderPicker = new GenderPickerDialogFragment();
        // Preselects the user's gender label; onGenderSelect updates that in-memory value, so a
        // second opening shows the last pick.
        if (UserProfileUtils.isNotEmpty(this.user.getGender())) {
            UserProfileUtils.Gender gender = UserProfileUtils.Gender.getGender(this.user.getGender());
            if (gender != null) {
                args.putString("selectedGender", gender.label);
            }
        }
        this.genderPicker.setArguments(args);
        this.genderPicker.show(getSupportFragmentManager(), "genderPicker");
    }

    private void initLocation() {
        mLocation.setKeyListener(null);
        mLocation.setTypeface(this.typefaceRegular);
        mLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mLocation.setTypeface(typefaceBold);
                } else {
                    mLocation.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showLocationDialog();
                }
            }
        });

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });
    }

    /**
     * Opens the location picker with no arguments; the choice returns through onLocationSelect.
     */
    private void showLocationDialog() {
        Bundle args = new Bundle();
        UserLocationDialogFragment userLocationDialogFragment = new UserLocationDialogFragment();
        userLocationDialogFragment.setArguments(args);
        userLocationDialogFragment.show(getSupportFragmentManager(), "locationDialog");
    }

    /**
     * A null gender clears the field. Otherwise the in-memory user's gender is set to the label
     * and the field shows "Male" or "Female", which saveProfileData maps to MALE or FEMALE; any
     * other value clears the field.
     */
    @Override
    public void onGenderSelect(UserProfileUtils.Gender gender) {
        if (gender == null) {
            this.mGender.setText("");
        } else {
            this.user.setGender(gender.label);
            switch (gender) {
                case MALE:
                    mGender.setText("Male");
                    break;
                case FEMALE:
                    mGender.setText("Female");
                    break;
                default:
                    mGender.setText("");
                    break;
            }
        }
    }

    @Override
    public void onDateSelect(int day, int month, int year) {
        // month indexes Month.values, so it must be zero-based and below the enum size; day 5,
        // month 0 and year 1990 give "5 " + first label + " 1990".
        String monthLbl = UserProfileUtils.Month.values()[month].label;
        this.mBirthday.setText(day + " " + monthLbl + " " + year);
    }

    @Override
    public void onLocationSelect(String location) {
        this.mLocation.setText(location);
    }

    @Override
    public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
        String label = null;
        // Any other mode starts nothing but still sends the event, with a null label.
        switch (mode) {
            case CAMERA:
                actionProfilePic("ACTION_CAMERA", openedFrom);
                label = "camera";
                break;
            case GALLERY:
                actionProfilePic("ACTION_PICK_IMAGE", openedFrom);
                label = "gallery";
                break;
            default:
                break;
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                          .category("profile")
                                          .action("picture-upload")
                                          .label(label)
                                          .screenName(screen.screenName)
                                          .type("profile-mode-select")
                                          .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only results that are neither OK nor cancelled are reported, using the "error_msg"
        // extra; such results need a non-null intent.
        if (requestCode == REQUEST_CODE_UPDATE_PIC || requestCode == REQUEST_CODE_VIEW_PIC) {
            if (!(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
                String errorMsg = result.getStringExtra("error_msg");
                if (StringUtils.isNotEmpty(errorMsg)) {
                    U.showAlertCrouton(EditProfileActivity.this, errorMsg);
                }
            }

        }

    }

    /**
     * Starts the crop screen with the pick action and a crop ratio matching openedFrom; a null
     * openedFrom adds no ratio extra.
     */
    private void actionProfilePic(String action, OpenedFrom openedFrom) {
        Intent intent = null;
        intent = new Intent(EditProfileActivity.this, ImageCropActivity.class);

        intent.putExtra("ACTION", action);
        intent.putExtra("PROFILE_PIC", true);

        if (openedFrom == OpenedFrom.PROFILE_PIC) {
            intent.putExtra("ASPECT_RATIO_CROP", "PROFILE");
        } else if (openedFrom == OpenedFrom.COVER_PIC) {
            intent.putExtra("ASPECT_RATIO_CROP", "COVER");
        }

        startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);
    }

    private enum OpenedFrom {
        PROFILE_PIC, COVER_PIC
    }

    /**
     * Copies the server's values into the stored user, turning null strings into "" and keeping
     * the old phone unless a non-empty one came back. It then saves the user, broadcasts
     * "userProfileUpdate" on the bus, sends analytics, and finishes with RESULT_OK.
     */
    @Override
    public void onSuccess(User data) {
        User profileInfo = UserProfileManager.getInstance().getUser();
        String bio = data.getBio() == null ? "" : data.getBio();
        String image = data.getImage() == null ? "" : data.getImage();
        String coverImage = data.getCoverImage() == null ? "" : data.getCoverImage();
        String gender = data.getGender() == null ? "" : data.getGender();
        String location = data.getLocation() == null ? "" : data.getLocation();
        String name = data.getName() == null ? "" : data.getName();
        String tags = data.getTags() == null ? "" : data.getTags();
        String publicProfileId = data.getPublicProfileId() == null ? "" : data.getPublicProfileId();

        profileInfo.setBio(bio);
        profileInfo.setImage(image);
        profileInfo.setCoverImage(coverImage);
        profileInfo.setGender(gender);
        profileInfo.setLocation(location);
        profileInfo.setName(name);
        profileInfo.setDob(data.getDob());
        profileInfo.setTags(tags);
        if (StringUtils.isNotEmpty(data.getPhone())) {
            profileInfo.setPhone(data.getPhone());
        }
        profileInfo.setPublicProfileId(publicProfileId);

        UserProfileManager.getInstance().updateUserProfile(profileInfo);
        dismissMiniProgressBar();

        RxBus.getSharedInstance().send(GenericEvent.ofName("userProfileUpdate"));

        // Flags each non-empty field; a reply with only gender and name set gives "G=1,N=1,".
        String gaLabel = "";
        if (!StringUtils.equals(gender, "")) {
            gaLabel += "G=1,";
        }
        if (!StringUtils.equals(bio, "")) {
            gaLabel += "B=1,";
        }
        if (!StringUtils.equals(location, "")) {
            gaLabel += "L=1,";
        }
        if (!StringUtils.equals(name, "")) {
            gaLabel += "N=1,";
        }
        if (0L != data.getDob()) {
            gaLabel += "D=1";
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                          .type("profile-edit")
                                          .category("Profile")
                                          .action("Profile-Edit")
                                          .screenName(screen.screenName)
                                          .label(gaLabel)
                                          .build());

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the progress bar first. A meta code equal to "111025" shows the general field alert
     * and puts the server message, or the default "already used" text, on the id field. Any other
     * failure shows the server message and logs it to analytics.
     */
    @Override
    public void onFailure(MyntraException error) {
        dismissMiniProgressBar();
        MetaInfo metaInfo = error.getMetaInfo();
        if (metaInfo != null && metaInfo.getCode() != null && String.valueOf(metaInfo.getCode()).equals("111025")) {
            U.showAlertCrouton(EditProfileActivity.this, R.string.user_profile_update_fields_error);
            String errorMsg = U.getErrorMessage(error.getMessage(), getResources().getString(R.string.user_profile_update_profileid_used_error));
            mProfileId.setError(errorMsg);
        } else {
            U.showAlertCrouton(EditProfileActivity.this, error.getMessage());
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                              .label(error.toString())
                                              .category("Profile")
                                              .action("Profile-Edit")
                                              .screenName(screen.screenName)
                                              .type("profile-edit")
                                              .build());
        }
    }

    /**
     * Values below 0.1 give a white-to-clear gradient with white icons. Values above 0.9 snap to
     * 1, and the rest use the primary color with alpha = round(255 × value), so 0.5 gives 128.
     * Icons turn black with a shadow above 0.8. transparentToolbar makes each icon color change
     * happen only once per crossing.
     */
    private void updateToolbarTransparency(float normalisedAlpha) {
        int actionBarFinalColor = getActionBarColor();

        if(normalisedAlpha > 0.9){
            normalisedAlpha = 1.0f;
        }

        if (normalisedAlpha < 0.1) {
            int startColor = ContextCompat.getColor(this, R.color.white_55_opacity);
            int endColor = ContextCompat.getColor(this, R.color.white_0_opacity);
            int[] gradientColors = new int[] {startColor, endColor};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
            toolbar.setBackground(gradientDrawable);
            if(!transparentToolbar){
                colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
                transparentToolbar = true;
            }
        }
        else {
            int alpha = Math.round(255 * normalisedAlpha);
            int red = Color.red(actionBarFinalColor);
            int green = Color.green(actionBarFinalColor);
            int blue = Color.blue(actionBarFinalColor);
            int finalColor = Color.argb(alpha, red, green, blue);

            toolbar.setBackgroundColor(finalColor);

            if(normalisedAlpha > 0.8) {
                if (transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(this, R.color.black), true);
                    transparentToolbar = false;
                }
            } else {
                if(!transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
                    transparentToolbar = true;
                }
            }
        }
    }

    private int getActionBarColor() {
        int actionBarColor;
        // Resolves the theme's primary color; data holds the color when the attribute resolves to
        // a color value.
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        actionBarColor = mTypedValue.data;
        return actionBarColor;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // A 600 px cover under a 150 px toolbar gives 450; y = 225 yields 0.5, and y of 450 or
        // more yields 1. If the cover is not taller than the toolbar, alpha stays 0.
        int headerHeight = mUserProfileCoverImage.getHeight() - toolbar.getHeight();
        float normalisedAlpha = 0f;
        if (y > 0 && headerHeight > 0) {
            normalisedAlpha = Math.min(Math.max(y, 0), headerHeight) / (float) headerHeight;
        }
        updateToolbarTransparency(normalisedAlpha);
    }

    private void initializeRecyclerView() {
        // Horizontal list; false keeps the normal item order.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        interestRecyclerView.setLayoutManager(linearLayoutManager);
        interestAdapter = new InterestAdapter(mTopics);
        interestAdapter.setClickListner(removeInterestListener);
        interestRecyclerView.setAdapter(interestAdapter);

        // Adds 10 dp spacing between items, with extra margin at both ends.
        interestRecyclerView.addItemDecoration(new ItemSpacingDecoration(10));
    }

    private void loadTopics() {
        TopicsService topicsService = new TopicsService();
        // The result arrives in topicsRequestListener; the stored user must not be null here.
        topicsService.getUserInterest(UserProfileManager.getInstance().getUser().getUidx(), topicsRequestListener);
    }

    /**
     * Decoration to equalize spacing between items
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Every instance is added to its own list and never removed.
         */
        private ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        /**
         * Gap in pixels, converted once from the dp value passed to the constructor.
         */
        private int space;

        public ItemSpacingDecoration(int spacing) {
            space = U.convertDPTOPixels(spacing);
            decorations.add(this);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views no longer tied to an adapter position return a negative value and get no
            // offset.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0) {
                if (position == 0) {
                    // The first item gets an extra 10 dp on the left and the last an extra 10 dp
                    // on the right, while every other item gets space on its right only. With a
                    // spacing of 10, the first item's left is 20 dp, most right gaps are 10 dp,
                    // and the last right gap is 20 dp.
                    outRect.left = space + U.convertDPTOPixels(10f);
                }

                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = space + U.convertDPTOPixels(10f);
                } else {
                    outRect.right = space;
                }
            }
        }
    }
}
