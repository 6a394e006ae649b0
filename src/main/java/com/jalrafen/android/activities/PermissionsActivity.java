/*
 * Wraps Android runtime permission requests for the activities that extend it. Callers pass a
 * permission list, a request code and a type. Permissions already granted, or remembered as
 * permanently denied, are not asked for. The first request is shown through an info dialog, and
 * later ones go to the system prompt. onRequestPermissionsResult sorts each answer into granted,
 * denied, or denied with "never ask again". It then shows a half card, shows a settings card, or
 * dispatches the result. dispatchPermissionResult calls the onPermissionsGranted hook and, for
 * share, camera and audio types, shares or posts a bus event. A separate ApiCallback path keeps
 * its own map of pending request codes.
 */
package com.jalrafen.android.activities;

import android.Manifest;
import androidx.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fragments.PermissionInfoDialog;
import com.jalrafen.android.fragments.PermissionsHalfCard;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.ApiCallback;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses learn outcomes through the hooks onPermissionGranted, onPermissionsDenied,
 * onPermissionsPermanentlyDenied and onSharedEvent, which do nothing here. The analytics calls
 * read the inherited screen field and its screenName, so that field must be set before any
 * permission flow starts.
 */
public abstract class PermissionsActivity extends AbstractBaseActivity
        implements PermissionInfoDialog.PermissionsInfoListener,
        PermissionsHalfCard.PermissionsHalfCardListner, ISnackyBarContainer, PermissionsActivityBridge {

    /**
     * Request codes are handed to ActivityCompat.requestPermissions and come back in
     * onRequestPermissionsResult. Within this class only REQUEST_STORAGE changes behaviour (the
     * storage rationale text), and REQUEST_MULTIPLE is used by requestRuntimePermissions. All
     * these values are below the 2000 to 2099 range drawn in requestPermissions(String[],
     * ApiCallback).
     */
    public static final int REQUEST_STORAGE = 0;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CONTACT_ACCESS = 14;
    public static final int REQUEST_MULTIPLE = 10;
    public static final int REQUEST_PERMISSIONS_VIRTUAL_TRY_ON = 15;
    public static final int REQUEST_CAMERA_WEB_VIEW = 1026;
    public static final int REQUEST_PERMISSIONS_CC_BOT = 17;
    public static final int REQUEST_PERMISSIONS_ARTEES = 16;
    /**
     * Short aliases for the framework permission strings; they are the values stored in the
     * granted and denied lists and matched in getPermissionRationale.
     */
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static final String RECEIVE_SMS_PERMISSION = Manifest.permission.RECEIVE_SMS;
    public static final String COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String READ_CALENDAR_PERMISSION = Manifest.permission.READ_CALENDAR;
    public static final String WRITE_CALENDER_PERMISSION = Manifest.permission.WRITE_CALENDAR;
    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    /**
     * Types are stored in mType and choose the branch in dispatchPermissionResult (share, camera
     * dialog, artees, CC bot) and the rationale or card behaviour (camera retake, web camera, slot
     * calendar). Every type is also passed to onPermissionsGranted as its first argument.
     */
    public static final int TYPE_SHARE = 1000;
    public static final int TYPE_CAMERA_DIALOG = 1001;
    public static final int TYPE_CAMERA_RETAKE = 1002;
    public static final int TYPE_WEB_CAMERA = 1003;
    public static final int TYPE_SHOTS_CAMERA = 1004;
    public static final int TYPE_MULTIPLE = 1010;
    public static final int TYPE_VIRTUAL_TRY_ON = 1011;
    public static final int TYPE_AR_EORS_GAME = 1012;
    public static final int TYPE_ARTEES = 1012;
    public static final int TYPE_CAMERA_WEB_VIEW = 1025;
    public static final int TYPE_CC_BOT = 1013;
    public static final int TYPE_SLOT_CALENDER = 1027;

    /**
     * Set only by attachTo; onOpenSettingsRequested shows its failure snackbar in it.
     */
    protected ViewGroup snackBarContainer;
    /**
     * Holds the last info dialog shown, so a permission result can dismiss it if it is still
     * visible.
     */
    PermissionInfoDialog infoDialog;
    /**
     * Permissions the user answered with "never ask again". Requests for them are not sent to the
     * system, and the list is persisted under "permanent_denied_permissions".
     */
    private ArrayList<String> permDeniedPermissions = new ArrayList<>();
    /**
     * Grows on every grant seen by any request, and nothing in this class clears it, so a dispatch
     * reports grants from earlier requests too and may hold duplicates.
     */
    protected ArrayList<String> grantedPermissions = new ArrayList<>();
    /**
     * Pending ApiCallback requests keyed by their random request code; an entry is removed as soon
     * as its result arrives.
     */
    private Map<Integer, ApiCallback<PermissionResult>> mPermissionCallbacks = new HashMap<>();
    private SharedPreferences mSharedPrefs;
    /**
     * Share payload stored by startShare and read later by the TYPE_SHARE branch of
     * dispatchPermissionResult, possibly from an image-download callback.
     */
    private Map<String, String> mShareData;
    /**
     * Type of the most recent request; every later callback dispatches with it, so a second
     * request made before the first one's result overwrites the first one's type.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart and every request path read mSharedPrefs, so none of them may run before this
        // line.
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stored as the permission names joined with a double backtick, for example
        // "android.permission.CAMERA``android.permission.RECORD_AUDIO".
        String permDeniedPersisted = mSharedPrefs.getString("permanent_denied_permissions", null);
        // Rebuilt from the stored string on every start, replacing whatever the in-memory list
        // held.
        permDeniedPermissions = new ArrayList<>();
        if (StringUtils.isNotEmpty(permDeniedPersisted)) {
            List<String> permDenideList = Arrays.asList(TextUtils.split
                    (permDeniedPersisted, "``"));
            if (CollectionUtils.isNotEmpty(permDenideList)) {
                for (String perm : permDenideList) {
                    // A permission granted since it was stored (for example, switched on in system
                    // settings) is dropped, so it can be requested again.
                    if (!hasPermission(perm))
                        permDeniedPermissions.add(perm);
                }
                // Writes back the pruned list; if every entry was pruned, the join yields an empty
                // string, which the isNotEmpty check skips on the next start.
                mSharedPrefs.edit().putString("permanent_denied_permissions", TextUtils.join
                        ("``", permDeniedPermissions)).apply();
            }
        }
    }

    @Override
    public final void onAskPermissions(String permissions[], int requestCode) {
        // Listener callback that sends the list straight to the system prompt with no granted or
        // denied filtering; the result arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-next-perm-reqd");
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Next")
                .setLabel("Next")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("permission-next-perm-reqd")
                .build());
    }

    @Override
    public final void onSkip() {
        // Skipping still dispatches, with only the permissions granted so far, so callers always
        // get a result for their type.
        dispatchPermissionResult(grantedPermissions, mType);
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-skip-perm-reqd");
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Skip")
                .setLabel("Skip")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("permission-skip-perm-reqd")
                .build());
    }

    // In permissions dialogue Type is of single permission
    public final void requestPermission(String permissionName,
                                        int requestCode, int type) {

        // Below RESUMED the call is dropped silently: mType is not updated and nothing is
        // dispatched, so the caller gets no result at all.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        this.mType = type;
        // A remembered permanent denial is not asked again; the dispatch carries the granted list,
        // which lacks this permission.
        if (permDeniedPermissions.contains(permissionName)) {
            dispatchPermissionResult(grantedPermissions, mType);
            return;
        }
        if (hasPermission(permissionName)) {
            // Appended even if already present, because the list is never deduplicated.
            grantedPermissions.add(permissionName);
            // Dispatch permission to parent(activity or fragment)
            dispatchPermissionResult(grantedPermissions, mType);
            return;
        }

        // Only the first request ever, by the stored flag, goes through the info dialog;
        // showPermissionInfoDialog sets the flag, so every later request goes straight to the
        // system.
        if (!mSharedPrefs.getBoolean("permission_dialog_asked", false))
            showPermissionInfoDialog(new String[]{permissionName}, requestCode);
        else
            ActivityCompat.requestPermissions(this, new String[]{permissionName}, requestCode);
    }

    // In permissions dialogue, Type could be batch of permissions
    public final void requestPermissionBatch(String[] permissionName,
                                             int requestCode, int type) {

        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        this.mType = type;
        // An empty array returns without dispatching anything.
        int length = permissionName.length;
        if (length <= 0)
            return;

        List<String> requiredPermissions = new ArrayList<>();
        // Splits the input. For example, [CAMERA granted, STORAGE not granted, RECORD_AUDIO
        // remembered as denied] gives CAMERA added to the granted list, required = [STORAGE], and
        // RECORD_AUDIO dropped; the single entry then goes through requestPermission.
        for (String permission : permissionName) {
            if (!hasPermission(permission)) {
                if (!permDeniedPermissions.contains(permission)) {
                    requiredPermissions.add(permission);
                }

            } else {
                grantedPermissions.add(permission);
            }
        }
        // Nothing is left to ask, either because everything was granted or because the rest is
        // remembered as permanently denied, so the result is dispatched at once.
        if (requiredPermissions.size() <= 0) {
            // Dispatch permission to parent(activity or fragment)
            dispatchPermissionResult(grantedPermissions, mType);
            return;
        }

        if (requiredPermissions.size() == 1) {
            String permToAsk = requiredPermissions.get(0);
            // A single remaining permission reuses requestPermission, which runs its own
            // remembered-denial, granted and first-dialog checks again.
            requestPermission(permToAsk, requestCode, type);
        } else {
            String[] array = new String[requiredPermissions.size()];
            array = requiredPermissions.toArray(array);
            // With this test flag on, a batch of two or more goes straight to the system prompt;
            // the info dialog is instead offered after denials in onRequestPermissionsResult.
            if (MYNABTest.isPermissionsDialogLater()) {
                if (!CollectionUtils.isNotEmpty(requiredPermissions)) {
                    return;
                }
            } else if (!mSharedPrefs.getBoolean("permission_dialog_asked", false)) {
                showPermissionInfoDialog(array, requestCode);
                return;
            }
            ActivityCompat.requestPermissions(this, array, requestCode);
        }
    }

    /**
     * The form React modules and ReactActivity call: the tag names the feature asking; the
     * request goes through requestPermissionBatch, and its result comes back through
     * onPermissionsGranted with the type.
     */
    public final void askForPermissions(String tag, int requestCode, int type, String[] permissions) {
        requestPermissionBatch(permissions, requestCode, type);
    }

    public final void checkAndRequestPermissions(String tag, int requestCode, int type, String[] permissions) {
        // Chains to requestAppPermissions, then askForPermissions, then requestPermissionBatch;
        // the tag is not read anywhere on this path.
        requestAppPermissions(tag, requestCode, type, permissions);
    }

    /** The picture dialogs' camera (TYPE_CAMERA_DIALOG, also through checkAndRequestPermissions) asks storage with it, as the dialog's result needs both. */
    public final void requestAppPermissions(String tag, int requestCode, int type, String[] permissions) {
        // ArrayUtils.add returns a new, longer array and leaves the caller's array as it is; for
        // example, [CAMERA] with TYPE_CAMERA_DIALOG becomes [CAMERA, WRITE_EXTERNAL_STORAGE].
        askForPermissions(tag, requestCode, type, type == TYPE_CAMERA_DIALOG ? org.apache.commons.lang3.ArrayUtils.add(permissions, STORAGE_PERMISSION) : permissions);
    }

    public final ArrayList<String> getDeniedPermissions() {
        // Returns the live list rather than a copy, so changes made by the caller affect later
        // request filtering.
        return getPermDeniedPermissions();
    }

    /**
     * Opens the scanner for a "qrcode" uri (QR mode) or a "barcode" uri (product lookup mode),
     * with the referrer extras of the calling screen.
     */
    public final void startScanner(Bundle referrerBundle, String uri) {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        // The referrer extras are added first, so the mode flag put afterwards wins over a
        // same-named key in the bundle.
        if (referrerBundle != null) {
            intent.putExtras(referrerBundle);
        }
        // Any uri that does not contain "qrcode", including null, selects the barcode path.
        if (uri != null && uri.contains("qrcode")) {
            intent.putExtra("isOpenedFromQRCode", true);
        } else {
            intent.putExtra("isNaticeCall", true);
        }
        startActivity(intent);
    }

    /**
     * Same as requestPermissionBatch; kept as a separate entry point for callers.
     */
    public final void askPermission(String[] permissions, int requestCode, int type) {
        requestPermissionBatch(permissions, requestCode, type);
    }

    public final void requestRuntimePermissions(String[] permissions) {
        // TYPE_MULTIPLE has no branch in dispatchPermissionResult, so these results reach
        // subclasses only through onPermissionsGranted.
        requestPermissionBatch(permissions, REQUEST_MULTIPLE, TYPE_MULTIPLE);
    }

    public final void requestPermissionsWithRationale(String tag, int requestCode, int type, String[] permissions) {
        askForPermissions(tag, requestCode, type, permissions);
    }

    /**
     * Called with the request type and the permissions granted so far, each time a result is
     * dispatched.
     */
    public void onPermissionsGranted(int requestCode, ArrayList permissions) {
        // The parameter called requestCode actually receives the request type from
        // dispatchPermissionResult, and it is forwarded as onPermissionGranted's second argument.
        onPermissionGranted(permissions, requestCode);
    }

    // The share forms of the older screens (PDP): the data's shareBody and shareSubject go out
    // through share(); its imgPath, a local image file, is attached when present.

    /** Shares as startShare does: storage is asked for (for the image), then the data is shared. */
    public void shareImageData(Map<String, String> shareData) {
        startShare(shareData);
    }

    public void shareImageLayoutData(Map<String, String> shareData) {
        // An empty or missing imgPath, or a path whose file does not exist, shares with a null
        // Uri, meaning no attachment.
        String imgPath = shareData.get("imgPath");
        java.io.File image = StringUtils.isNotEmpty(imgPath) ? new java.io.File(imgPath) : null;
        share(shareData, image != null && image.exists() ? Uri.fromFile(image) : null);
    }

    /** The text only; a package name sends it straight to that app. */
    public void shareThisApp(Map<String, String> shareData, String packageName) {
        // Writes "sharePackage" into the caller's own map, so that map is changed after the call.
        if (packageName != null) {
            shareData.put("sharePackage", packageName);
        }
        share(shareData, null);
    }

    /** The permissions granted for a request of the given type. */
    protected void onPermissionGranted(List<String> permissionList, int requestCode) {
    }

    /** The app the user shared to. */
    public void onSharedEvent(String sharedAppName) {
    }

    /**
     * Called from onRequestPermissionsResult with the plain denials of one result, before any card
     * is shown.
     */
    public void onPermissionsDenied(String[] permissions) {
    }

    /**
     * Called with the "never ask again" denials of one result, before the settings card is shown
     * and before they are persisted.
     */
    public void onPermissionsPermanentlyDenied(String[] permissions) {
    }

    private void showPermissionInfoDialog(String[] permissionName, int requestCode) {
        // Arguments tell the dialog which permissions and request code to hand back through
        // onAskPermissions.
        infoDialog = new PermissionInfoDialog();
        Bundle data = new Bundle();
        data.putStringArray("Required_permissions", permissionName);
        data.putInt("Request_code", requestCode);
        infoDialog.setArguments(data);
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().
                add(infoDialog, PermissionInfoDialog.class.getSimpleName()).commitAllowingStateLoss();
        // Set as soon as the dialog is added, so it appears at most once for as long as the
        // preferences are kept.
        mSharedPrefs.edit().putBoolean("permission_dialog_asked", true).apply();
    }

    private void showPermissionsHalfCard(String[] permissions, int request_code) {

        // For a calendar-slot request the granted list is dispatched instead of showing a card.
        if (mType == TYPE_SLOT_CALENDER) {
            dispatchPermissionResult(grantedPermissions, mType);
        } else {
            PermissionsHalfCard halfCard = new PermissionsHalfCard();
            Bundle data = new Bundle();
            // A single permission gets its own rationale; any other count, or a null array, gets
            // the generic multiple-permission text.
            data.putString("permissions_warning", permissions != null && permissions.length == 1 ? getPermissionRationale(permissions[0], request_code) : getResources().getString(R.string.permission_denied_multiple));
            // False here, with the permissions and request code attached; onTitleChanged sets true
            // and attaches neither.
            data.putBoolean("Redirect_to_settings", false);
            data.putStringArray("Required_permissions", permissions);
            data.putInt("Request_code", request_code);
            halfCard.setArguments(data);
            halfCard.show(getSupportFragmentManager(), PermissionsHalfCard.class.getSimpleName());
        }
    }

    private void onTitleChanged(String permissionsWarning) {
        // Settings card used after "never ask again": the redirect flag is true and only the
        // warning text is passed.
        PermissionsHalfCard halfCard = new PermissionsHalfCard();
        Bundle data = new Bundle();
        data.putString("permissions_warning", permissionsWarning);
        data.putBoolean("Redirect_to_settings", true);
        halfCard.setArguments(data);
        halfCard.show(getSupportFragmentManager(), PermissionsHalfCard.class.getSimpleName());
    }

    private String getPermissionRationale(String permission, int request_code) {
        String rationale;
        switch (permission) {
            case STORAGE_PERMISSION:
                // The crop/share message is used when the request code is REQUEST_STORAGE or the
                // current type is a camera retake or camera dialog; any other storage request gets
                // the general performance message.
                if (request_code == REQUEST_STORAGE || mType == TYPE_CAMERA_RETAKE || mType == TYPE_CAMERA_DIALOG) {
                    rationale = "Image crop/share will not work without this permission.";
                } else {
                    rationale = "App performance & Image processing might not work correctly without this permission.";
                }
                break;
            case CAMERA_PERMISSION:
                rationale = "Taking pictures and videos will not work without this permission.";
                // The web-camera type replaces the generic camera text with the barcode-scanning
                // message.
                if (mType == TYPE_WEB_CAMERA) {
                    rationale = "Scan product barcode to mark package delivered will not work correctly without this permission.";
                }
                break;

            case PHONE_STATE_PERMISSION:
                rationale = getResources().getString(R.string.permission_read_phone_state_error);
                break;
            case RECEIVE_SMS_PERMISSION:
                rationale = "";
                break;
            default:
                // Permissions without a case here, such as calendar, location or audio, fall back
                // to the generic multiple-permission string.
                rationale = getResources().getString(R.string.permission_denied_multiple);
                break;
        }
        return rationale;
    }


    public final boolean hasPermission(String permission) {
        // Before Marshmallow, permissions are granted at install time, so this reports every
        // permission as granted.
        if (!U.isMarshmallowOrAbove())
            return true;
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Keeps only the low 16 bits; for example, 0x10011 becomes 0x11, which is 17
        // (REQUEST_PERMISSIONS_CC_BOT).
        requestCode = requestCode & 0xFFFF;

        // Removing the entry makes the callback fire once and frees its code. The general handling
        // below still runs for the same result, including the cards and the dispatch.
        ApiCallback<PermissionResult> cb = mPermissionCallbacks.remove(requestCode);
        if (cb != null) {
            // Anonymous subclass whose initializer records each permission paired with the grant
            // result at the same index.
            cb.onPermissionResult(new PermissionResult() {{
                for (int i = 0; i < permissions.length; i++) {
                    addResult(getPermissionStatus(permissions[i], grantResults[i]), permissions[i]);
                }
            }});
        }


        // The info dialog may still be up when the system answers, so it is dismissed before any
        // card is shown.
        if (infoDialog != null && infoDialog.isVisible())
            infoDialog.dismissAllowingStateLoss();

        ArrayList<String> permissionsDenied = new ArrayList<>();
        ArrayList<String> permanent_denied_persisted = new ArrayList<>();
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            String result = "";
            String type = "";
            // The classification follows the framework: a denial with no rationale to show means
            // the system will not prompt again, so it counts as permanent; a denial with a
            // rationale is a plain denial.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
                type = "permission-allow";
                result = "Allow";
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permanent_denied_persisted.add(permissions[i]);
                    type = "permission-never";
                    result = "Never Ask Again - Deny";
                } else {
                    permissionsDenied.add(permissions[i]);
                    type = "permission-deny";
                    result = "Deny";
                }
            }
            Map<String, Object> payload = new HashMap<>();
            payload.put("eventType", "entity_event");
            payload.put("eventName", type);
            AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                    .setPayload(payload)
                    .setWidget(new Widget(result, permissions[i]))
                    .setCategory("Permissions")
                    .setAction(result)
                    .setLabel(permissions[i])
                    .setScreen(screen)
                    .setScreenName(screen.screenName)
                    .setType(type)
                    .build());
        }

        // Subclass hooks run before any card or dispatch below.
        if (permanent_denied_persisted.size() > 0) {
            onPermissionsPermanentlyDenied(permanent_denied_persisted.toArray(new String[0]));
        }
        if (permissionsDenied.size() > 0) {
            onPermissionsDenied(permissionsDenied.toArray(new String[0]));
        }

        //Set Title of bottom card if permission is not set by selecting never ask agin

        if (permanent_denied_persisted.size() > 0) {
            // Permanent denials take priority. For example, CAMERA never-ask plus STORAGE denied
            // shows only the settings card, and STORAGE gets no card. Nothing is dispatched here;
            // the card's listener callbacks do that later.
            if (permanent_denied_persisted.size() == 1) {
                // One permanent denial gets its rationale with the settings instruction appended;
                // two or more get a shared settings string.
                onTitleChanged(getPermissionRationale(permanent_denied_persisted.get(0), requestCode) + " Go to settings and enable it for Storefront");
            } else
                onTitleChanged(getResources().getString(R.string.permission_denied_multiple_settings));

        } else if (permissionsDenied.size() > 0) {
            // The half card lets the user try again. In the test-flag case below, nothing is shown
            // and nothing is dispatched if the info dialog was already used.
            if (permissionsDenied.size() == 1) {
                showPermissionsHalfCard(new String[]{permissionsDenied.get(0)}, requestCode);
            } else {
                String[] array = new String[permissionsDenied.size()];
                array = permissionsDenied.toArray(array);
                if (MYNABTest.isPermissionsDialogLater()) {
                    if (!mSharedPrefs.getBoolean("permission_dialog_asked", false))
                        showPermissionInfoDialog(array, requestCode);
                } else {
                    showPermissionsHalfCard(array, requestCode);
                }

            }
        } else {
            // Dispatch permission to parent(activity or fragment)
            dispatchPermissionResult(grantedPermissions, mType);
        }

        // Runs in every branch, so this result's permanent denials are remembered and skipped by
        // later requests until onStart finds them granted.
        permDeniedPermissions.addAll(permanent_denied_persisted);
        mSharedPrefs.edit().putString("permanent_denied_permissions", TextUtils.join
                ("``", permDeniedPermissions
                )).apply();
    }

    protected void dispatchPermissionResult(List<String> grantedPermissions, int mType) {
        // Subclasses get a copy, so changing it does not alter the shared granted list.
        onPermissionsGranted(mType, new ArrayList<>(grantedPermissions));
        switch (mType) {
            case TYPE_SHARE: {
                    // Without share data stored by startShare, a TYPE_SHARE result does nothing
                    // more.
                    if (mShareData != null) {
                       // The image is fetched only when storage is granted and imageUrl is set and
                       // not a GIF. For example, ".../a.GIF" lowercases to end in ".gif" and is
                       // shared without an image.
                       if (
                               CollectionUtils.isNotEmpty(grantedPermissions) &&
                                       grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                       && StringUtils.isNotEmpty(mShareData.get("imageUrl"))
                                       && !mShareData.get("imageUrl").toLowerCase().endsWith(".gif")) {
                               // The download is asynchronous; both outcomes call share on the UI
                               // thread, and a failure still shares with no image.
                               ImageUtils.downloadBitmap(mShareData.get("imageUrl"), Priority.HIGH, PermissionsActivity.this, new ImageUtils.IBitmapDownloader() {
                                   @Override
                                   public void onSuccess(final Bitmap bitmap) {
                                       PermissionsActivity.this.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               // mShareData is read when the callback runs, so a
                                               // startShare made in between changes what is sent.
                                               share(mShareData, U.saveBitmapToUri(bitmap, PermissionsActivity.this));
                                           }
                                       });
                                   }

                                   @Override
                                   public void onFailure() {
                                       PermissionsActivity.this.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               share(mShareData, null);
                                           }
                                       });
                                   }
                               });
                       } else {
                           share(mShareData, null);
                       }
                    }
                break;
            }

            case TYPE_CAMERA_DIALOG:
            {
                // The camera dialog counts as granted only when both storage and camera are
                // granted, matching the storage permission added in requestAppPermissions.
                boolean isCameraPermissionGranted = CollectionUtils.isNotEmpty(grantedPermissions) &&
                        grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantedPermissions.contains(Manifest.permission.CAMERA);

                WritableNativeMap cameraPermission = new WritableNativeMap();
                cameraPermission.putBoolean("isCameraPermissionGranted", isCameraPermissionGranted);
                RxBus bus = RxBus.getInstance();
                GenericEvent event = GenericEvent.create("cameraClick");
                event.data = cameraPermission;
                bus.post(event);
                break;
            }
            case TYPE_ARTEES:
            {
                // Same "cameraClick" event and key as the camera dialog, but only camera is
                // required, so listeners cannot tell the two types apart.
                boolean isCameraPermissionGranted = CollectionUtils.isNotEmpty(grantedPermissions) &&
                        grantedPermissions.contains(Manifest.permission.CAMERA);

                WritableNativeMap cameraPermission = new WritableNativeMap();
                cameraPermission.putBoolean("isCameraPermissionGranted", isCameraPermissionGranted);
                RxBus bus = RxBus.getInstance();
                GenericEvent event = GenericEvent.create("cameraClick");
                event.data = cameraPermission;
                bus.post(event);
                break;
            }
            case TYPE_CC_BOT:
            {
                // The CC bot result goes out as a "speechRecognization" event keyed
                // isRecordAudioPermissionGranted; any other type reaches only the hook above.
                boolean isAudioPermissionGranted = CollectionUtils.isNotEmpty(grantedPermissions) &&
                        grantedPermissions.contains(Manifest.permission.RECORD_AUDIO);
                WritableNativeMap audioPermission = new WritableNativeMap();
                audioPermission.putBoolean("isRecordAudioPermissionGranted", isAudioPermissionGranted);
                RxBus bus = RxBus.getInstance();
                GenericEvent event = GenericEvent.create("speechRecognization");
                event.data = audioPermission;
                bus.post(event);
                break;
            }
        }
    }

    @Override
    public final void onPermissionsDismissed() {
        // Closing the card counts as finishing the request, and dispatches whatever has been
        // granted.
        dispatchPermissionResult(grantedPermissions, mType);
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-skip-request-again");
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Skip")
                .setLabel("Skip")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("permission-skip-request-again")
                .build());
    }

    @Override
    public final void onOpenSettingsRequested() {
        try {
            // Opens this package's app-details settings page; any exception shows a snackbar, and
            // the analytics event below is logged either way.
            Intent viewAppInTheSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            viewAppInTheSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewAppInTheSettings);
        } catch (Exception e) {
            U.showSnackBar(this, "Device settings can not be opened", snackBarContainer);
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-open-settings");
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Settings")
                .setLabel("Go to Settings")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("permission-open-settings")
                .build());
    }

    @Override
    public final void onPermissionsRequested(String[] permissions, int requestCode) {
        // Re-request from the half card goes straight to the system, with no granted or denied
        // filtering.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-next-request-again");
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Next")
                .setLabel("Next")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("permission-next-request-again")
                .build());
    }

    @Override
    public final void onDoNotAskAgain(String[] permissionsDeniedFinally) {
        // A null array returns without persisting or dispatching anything.
        if (permissionsDeniedFinally == null)
            return;
        int length = permissionsDeniedFinally.length;
        List<String> permDenideList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            permDenideList.add(permissionsDeniedFinally[i]);
        }
        // Appended to the remembered list and persisted at once, so later requests skip these
        // permissions.
        permDeniedPermissions.addAll(permDenideList);
        mSharedPrefs.edit().putString("permanent_denied_permissions", TextUtils.join
                ("``", permDeniedPermissions
                )).apply();

        // Dispatch permission to parent(activity or fragment)
        dispatchPermissionResult(grantedPermissions, mType);
        Map<String, Object> payload = new HashMap<>();
        payload.put("eventType", "entity_event");
        payload.put("eventName", "permission-do-not-ask-again");
        // The label and widget carry the whole remembered list, not only the permissions passed to
        // this call.
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setPayload(payload)
                .setCategory("Permissions")
                .setAction("Do not ask again")
                .setLabel(TextUtils.join(",", permDeniedPermissions))
                .setScreen(screen)
                .setWidget(new Widget("Do not ask again", TextUtils.join(",", permDeniedPermissions)))
                .setScreenName(screen.screenName)
                .setType("permission-do-not-ask-again")
                .build());
    }


    @Override
    public void attachTo(ViewGroup viewGroup) {
        // Later snackbars, such as the settings-failure one, are shown in this view group.
        this.snackBarContainer = viewGroup;
    }


    public final void startShare(Map<String, String> share_data) {
        // The data must be stored before the request, because the result, even when dispatched at
        // once, reads it in the TYPE_SHARE branch.
        mShareData = share_data;
        requestPermission(STORAGE_PERMISSION, REQUEST_STORAGE, PermissionsActivity.TYPE_SHARE);
    }

    public final ArrayList<String> getPermDeniedPermissions() {
        // Restores an empty list if the field was set to null, so callers never receive null.
        if (permDeniedPermissions == null) {
            permDeniedPermissions = new ArrayList<>();
        }
        return permDeniedPermissions;
    }

    @Override
    public final void requestPermissions(String[] permissions, ApiCallback<PermissionResult> cb) {
        // Below Marshmallow there is no runtime prompt, so the callback is answered at once with
        // every permission granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int requestCode;
            do {
                // Codes for requestPermissions are drawn from 2000 to 2099, so at most 100 can be
                // pending at once; with all 100 in use this loop never ends.
                requestCode = ThreadLocalRandom.current().nextInt(2000, 2100);
            } while (mPermissionCallbacks.containsKey(requestCode));

            // Registered before the request is sent, so the result handler can find the callback
            // by its code.
            mPermissionCallbacks.put(requestCode, cb);

            // Argument types select Activity's framework requestPermissions(String[], int) rather
            // than this method; the result comes back through onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        } else {
            cb.onPermissionResult(new PermissionResult() {{
                addAllGranted(permissions);
            }});
        }
    }

    @Override
    public final int getPermissionState(String permission) {
        // Maps the current self-check status through getPermissionStatus, with the same meaning of
        // values as the callback results.
        return getPermissionStatus(permission, ActivityCompat.checkSelfPermission(this, permission));
    }

    // 0: granted, -1: denied and a rationale should be shown, -2: denied without rationale
    private int getPermissionStatus(String permission, int status) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (status == PackageManager.PERMISSION_GRANTED) {
                return status;
            } else if (shouldShowRequestPermissionRationale(permission)) {
                return PermissionResult.DENIED;
            } else {
                return PermissionResult.NEVER_SHOW;
            }
        } else {
            return PermissionResult.GRANTED;
        }
    }
}
