/*
 * Screen that invites the user to post a shot from the camera or gallery. onCreate reads the
 * intent extras, shows the message, saves the description and redirect URL to shared preferences,
 * and picks the image to display. Each button tap first checks guest status (login half card, with
 * the choice kept in mLoginPrompt for replay after login), then privacy level 1 (privacy dialog),
 * then, for the camera, runtime permissions. Only then does it launch CropperActivity. The
 * cropper's result code either closes this screen or shows an error.
 */
package com.jalrafen.android.shots.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.CropperActivity;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ShotNudgeActivity extends L4AbstractActivity {
    public static final String SHOT_URL = "SHOT_URL";
    /**
     * Compared against the result code, not the request code, in onActivityResult. The cropper is
     * also started with request code 2.
     */
    public static final int UPLOAD_SHOT_IMAGE = 2;
    public static final int FINISH_ACTIVITY_INTENT = 2;
    private static final String CLOUDINARY_DOMAIN = "http://assets.myntassets.com/";

    private final int SHOTS_ID = 2;
    @BindView(R.id.shotsCreateDesc) TypefaceTextView shotsCreateDesc;
    @BindView(R.id.shotsCreateImage) MYNDraweeView shotsCreateImage;
    @BindView(R.id.btnCamera) LinearLayout btnCamera;
    @BindView(R.id.btrnCameraImg) ImageView btrnCameraImg;
    @BindView(R.id.btnCameraText) TypefaceTextView btnCameraText;
    private String shotsDescription;
    private String shotsRedirectURL;
    private String shotsMsg;
    private String shotsPhoto;
    /**
     * Records which button a guest tapped so postLoginSuccess can repeat that tap after login.
     * NONE means there is nothing to replay.
     */
    public LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    public enum LoginPrompt {
        NONE, CAMERA, GALLERY
    }

    @Override protected int getActivityLayout() {
        return R.layout.activity_shot_nudge;
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.shot_empty_title_2));

        // Any of these four extras may be absent. Each use below checks isNotEmpty first, so a
        // missing value leaves the defaults in place.
        shotsDescription = getIntent().getStringExtra("description");
        shotsRedirectURL = getIntent().getStringExtra("redirect_url");
        shotsMsg = getIntent().getStringExtra("message");
        shotsPhoto = getIntent().getStringExtra("placeholder");

        if (StringUtils.isNotEmpty(shotsMsg)) {
            shotsCreateDesc.setText(shotsMsg);
        }
        if (StringUtils.isNotEmpty(shotsDescription)) {
            // The same string serves as preference name and key. Nothing is written when the extra
            // is empty, so an earlier saved value stays.
            SharedPreferenceHelper.putPref("shot-desc", "shot-desc", shotsDescription);
        }
        if (StringUtils.isNotEmpty(shotsRedirectURL)) {
            SharedPreferenceHelper.putPref("shot-redirect", "shot-redirect", shotsRedirectURL);
        }
        Image img = new Image();
        // Only a photo URL starting with the asset prefix constant is shown. Anything else,
        // including a null or empty extra, falls back to a configured image.
        if (StringUtils.isNotEmpty(shotsPhoto) && shotsPhoto.startsWith(CLOUDINARY_DOMAIN)) {
            img.src = shotsPhoto;
        } else {
            String[] temp = Configurator.getSharedInstance().shotsOnboardingImages;

            // Index 0 of the configured list is skipped and one of the rest is picked at random.
            // With four entries, copyOfRange(temp, 1, 4) keeps three and nextInt(3) picks one of
            // them. A null list, or one with at most one entry, leaves img.src unset.
            if (temp != null && temp.length > 1) {
                String[] randomArr = Arrays.copyOfRange(temp, 1, temp.length);
                img.src = randomArr[new Random().nextInt(randomArr.length)];
            }
        }
        ImageUtils.loadImage(img, shotsCreateImage, 1, this);
        // Elevation is cleared only when U.isLollipop() holds, so the toolbar casts no shadow
        // there.
        if (U.isLollipop()) {
            toolbar.setElevation(0);
        }

        AnalyticsHelper.sendEvent(
            MynacoEventBuilder.with().add("eventName", "Shots - post shot").type("Shots-post-shot").category("Shot")
                .action("Publish-Initiated").label("photo").add("eventName", "Shots - post shot")
                .screenName(screen.screenName).build());
    }

    @Override public Screen getScreen() {
        return new MynacoScreenBuilder().name("Shots - post").build();
    }

    @Override public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override public int getHookId() {
        return 49;
    }

    @OnClick(R.id.btnCamera) public void onClickCamera() {
        // Guests are sent to log in first, and the tap is replayed afterwards through
        // mLoginPrompt. A logged-in user whose profile is null gets no response.
        if (UserProfileManager.getInstance().isGuest()) {
            mLoginPrompt = LoginPrompt.CAMERA;
            showLoginHalfCard();
        } else {
            User user = UserProfileManager.getInstance().getUser();
            if (null != user) {
                // A user at privacy level 1 is asked to switch to public before posting. Only
                // other levels go on to the permission request.
                if (user.getpLevel() == 1) {
                    showPrivacyChangeDialogToPublic(getString(R.string.shot_switch_private_follower_msg));
                } else {
                    String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    // onPermissionGranted matches request id 1004 to continue to the camera.
                    askPermission(perms, 10, 1004);
                }

            }
        }
    }

    @Override protected void onPermissionGranted(List<String> grantedPermissions, int requestId) {
        super.onPermissionGranted(grantedPermissions, requestId);
        // Continues only for the camera request and only when both the camera and storage
        // permissions were granted. The cropper starts before the analytics event is sent.
        if (1004 == requestId && CollectionUtils
            .isNotEmpty(grantedPermissions) && grantedPermissions.contains(Manifest.permission.CAMERA) && grantedPermissions
            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shotPickerCropper(ProfilePicDialogFragment.PicMode.CAMERA);
            Map<String, Object> maMap = new HashMap<>();
            maMap.put("widget_type", "button");
            maMap.put("widget_name", "Camera");
            maMap.put("eventName", "Shots - post camera");
            AnalyticsHelper.sendEvent(
                MynacoEventBuilder.with().type("Shots-post-camera").add(maMap).category("Shot").action("Publish-Media-Selected")
                    .label("photo|camera").screenName(screen.screenName).build());
        } else {
            // Any other outcome, including a different request id, disables the camera button and
            // greys its icon and label. The gallery button stays usable.
            btnCamera.setEnabled(false);

            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.grey_color_not_enabled),
                PorterDuff.Mode.SRC_ATOP);
            btrnCameraImg.setColorFilter(greyFilter);
            btnCameraText.setTextColor(ContextCompat.getColor(this, R.color.grey_color_not_enabled));
        }
    }

    @OnClick(R.id.btnGallery) public void onClickGallery() {

        // Runs the same guest and privacy checks as the camera path, but the gallery asks for no
        // runtime permission here.
        if (UserProfileManager.getInstance().isGuest()) {
            mLoginPrompt = LoginPrompt.GALLERY;
            showLoginHalfCard();
        } else {
            User user = UserProfileManager.getInstance().getUser();
            if (null != user) {
                if (user.getpLevel() == 1) {
                    showPrivacyChangeDialogToPublic(getString(R.string.shot_switch_private_follower_msg));
                } else {
                    shotPickerCropper(ProfilePicDialogFragment.PicMode.GALLERY);
                    Map<String, Object> maMap = new HashMap<>();
                    maMap.put("widget_type", "button");
                    maMap.put("widget_name", "Gallery");
                    maMap.put("eventName", "Shots - post gallery");
                    AnalyticsHelper.sendEvent(
                        MynacoEventBuilder.with().type("Shots-post-gallery").add(maMap).category("Shot")
                            .action("Publish-Media-Selected")
                            .label("photo|gallery").screenName(screen.screenName).build());
                }

            }
        }
    }

    // Cropper
    private void shotPickerCropper(ProfilePicDialogFragment.PicMode picMode) {
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra("CLIENT_ID", SHOTS_ID);

        // The cropper learns its caller through CLIENT_ID and the image source through ACTION. Any
        // PicMode other than these two sends no ACTION.
        switch (picMode) {
        case CAMERA:
            intent.putExtra("ACTION", "ACTION_CAMERA");
            break;

        case GALLERY:
            intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
            break;

        default:
        }
        startActivityForResult(intent, 2);
    }

    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 (UPLOAD_SHOT_IMAGE) closes this screen and -2 reports a failure. Any other
        // code leaves the screen open.
        if (resultCode == UPLOAD_SHOT_IMAGE) {
            finish();
        } else if (resultCode == -2) {
            String errorMsg = "An Error occurred while reading the image";
            // The generic message is replaced only when the result both sets the error flag and
            // carries an error_msg extra.
            if (data.getBooleanExtra("error", false) && data.hasExtra("error_msg")) {
                errorMsg = data.getStringExtra("error_msg");
            }
            U.showAlertCrouton(this, errorMsg);
        }
    }

    @Override public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses slide_down, with no animation for the screen
        // being returned to.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override public void postLoginSuccess() {
        super.postLoginSuccess();
        // Replays the remembered tap, which runs all its checks again, then resets to NONE so a
        // later login does not repeat it.
        if (mLoginPrompt.ordinal() == LoginPrompt.GALLERY.ordinal()) {
            onClickGallery();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.CAMERA.ordinal()) {
            onClickCamera();
        }
        mLoginPrompt = LoginPrompt.NONE;
    }
}
