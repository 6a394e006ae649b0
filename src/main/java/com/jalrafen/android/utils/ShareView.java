/*
 * Starts Android share flows in two ways: a static direct send to one named package, and an
 * instance flow that gathers share targets and groups off the main thread and then shows them in a
 * bottom sheet. The direct path builds an ACTION_SEND intent, switches to an image payload for
 * packages matching a string-array resource, and launches the first activity that resolves. The
 * sheet path parses group maps from a React Native array and lets ShareManager fill the app list.
 * Then, on the main thread, it shows a ShareHalfCardView inside the activity's bottomsheet layout.
 * The layout is kept in a field so callers can later query or dismiss it.
 */
package com.jalrafen.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareGroupInfo;
import com.jalrafen.android.views.ShareHalfCardView;
import com.jalrafen.android.views.ShareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareView {

    private ShareManager shareManager;
    private BottomSheetLayout mBottomSheetLayout = null;

    /**
     * Returns without doing anything when params lack sharePackage or when no activity in that
     * package accepts the intent.
     */
    public static void shareToPackage(Context ctx, Map<String, String> params, Uri uri) {
        String sharePackage = params.get("sharePackage");
        if (sharePackage == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(sharePackage);
        if (uri != null && shouldShareImage(ctx, sharePackage)) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (resInfos.isEmpty()) {
            return;
        }

        // since only one target is to be shared, we can pick the first
        ResolveInfo targetResolveInfo = resInfos.get(0);
        if (targetResolveInfo == null) {
            return;
        }
        // setClassName makes the intent explicit, naming the resolved activity rather than leaving
        // the choice to the system.
        shareIntent.setClassName(targetResolveInfo.activityInfo.packageName, targetResolveInfo.activityInfo.name);
        // The subject is skipped for packages whose name contains the fixed substring. All other
        // packages get shareSubject, which may be null.
        if (!sharePackage.contains("whatsapp")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, params.get("shareSubject"));
        }
        // Every occurrence of the token in shareBody becomes the target package, so "get
        // placeholder_package_name" sent to com.example.app reads "get com.example.app".
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                params.get("shareBody").replaceAll("placeholder_package_name", sharePackage));

        // NEW_TASK is required because ctx may be a non-Activity context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(shareIntent);
    }

    /**
     * Uses a substring match rather than a prefix match, so an entry can match anywhere inside the
     * package name. An empty array means every share stays text only.
     */
    private static boolean shouldShareImage(Context context, String packageName) {
        String[] prefixes = context.getResources().getStringArray(R.array.share_textimage);
        for (String packagePrefix : prefixes) {
            if (packageName.contains(packagePrefix)) {
                return true;
            }
        }
        return false;
    }

    public final void share(final Activity activity, final ReadableMap params, final @Nullable ReadableArray shareGroups) {
        // Each call replaces the ShareManager. The new lists and intent are captured by both
        // lambdas below, so the background load fills exactly the objects the main-thread display
        // then reads.
        shareManager = new ShareManager();
        final List groups = new ArrayList<>();
        final List<ShareAppInfo> appInfos = new ArrayList<>();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // fromCallable runs loadShareTargets on an io thread, and observeOn delivers its result to
        // showBottomSheet on the main thread.
        Observable.fromCallable(() -> loadShareTargets(shareGroups, groups, activity, appInfos, shareIntent))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Boolean>) result -> showBottomSheet(activity, shareIntent, params, appInfos, groups, result));
    }

    /**
     * Returns TRUE whenever it completes. A failure surfaces as an exception from the callable
     * instead of a FALSE value.
     */
    private Boolean loadShareTargets(ReadableArray shareGroups, List groups
            , Activity activity, List<ShareAppInfo> appInfos, Intent shareIntent) throws Exception {
        // Groups are parsed before the app list is collected, and both lists are filled in place.
        parseShareGroups(shareGroups, groups);
        // The targets left after the remove and keep lists, ranked and sorted by ShareManager.
        this.shareManager.collectShareApps(activity.getApplicationContext(), appInfos, shareIntent);
        return Boolean.TRUE;
    }

    /**
     * One ShareGroupInfo per map of the array, read from its name, groupId, type, iconType, icon
     * and iconArray keys; a missing key reads as null.
     */
    private static void parseShareGroups(@Nullable ReadableArray shareGroups, List groups) {
        if (shareGroups == null) {
            return;
        }
        // Null entries are skipped, so the groups list can be shorter than the array.
        for (int i = 0; i < shareGroups.size(); i++) {
            ReadableMap group = shareGroups.getMap(i);
            if (group == null) {
                continue;
            }
            groups.add(new ShareGroupInfo(stringOf(group, "name"), stringOf(group, "groupId"),
                    stringOf(group, "type"), stringOf(group, "iconType"), stringOf(group, "icon"),
                    group.hasKey("iconArray") ? group.getArray("iconArray") : null));
        }
    }

    private static String stringOf(ReadableMap map, String key) {
        // A key that is present but holds null also yields null, so getString is only called on a
        // non-null value.
        return map.hasKey(key) && !map.isNull(key) ? map.getString(key) : null;
    }

    public final boolean isBottomSheetShowing() {
        return mBottomSheetLayout != null && mBottomSheetLayout.isSheetShowing();
    }

    private static void onSheetStateChanged(@NonNull final Activity activity,
                                            @NonNull final BottomSheetLayout.State state) {
        // Acts only on HIDDEN. It looks the view up by id so it can work from this static method,
        // and setting it to GONE lets the VISIBLE check in showBottomSheet pass on the next share.
        if (state == BottomSheetLayout.State.HIDDEN) {
            View bottomsheet = activity.findViewById(R.id.bottomsheet);
            if (bottomsheet != null) {
                bottomsheet.setVisibility(View.GONE);
            }
        }
    }

    public final void dismissBottomSheet() {
        if (mBottomSheetLayout != null && mBottomSheetLayout.isSheetShowing()) {
            // Dismisses with a null Runnable, so no follow-up action runs after the sheet closes.
            mBottomSheetLayout.dismissSheet((Runnable) null);
        }
        // Cleared even when the sheet was not showing, so isBottomSheetShowing reports false until
        // showBottomSheet finds the layout again.
        mBottomSheetLayout = null;
    }
    private void showBottomSheet(@NonNull Activity activity, Intent sendIntent, ReadableMap params, List<ShareAppInfo> appInfos, List groups, Boolean result) {
        mBottomSheetLayout = (BottomSheetLayout) activity.findViewById(R.id.bottomsheet);
        // An absent layout, or one already VISIBLE, stops a second share from adding another card
        // and listener to a sheet in use. The field still keeps the layout that was found.
        if (mBottomSheetLayout == null || mBottomSheetLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        mBottomSheetLayout.setVisibility(View.VISIBLE);
        // A listener is added on each show that gets past the check above. Through
        // onSheetStateChanged, it resets the layout's visibility once the sheet is hidden.
        mBottomSheetLayout.addOnSheetStateChangeListener(state -> onSheetStateChanged(activity, state));

        ShareHalfCardView mShareHalfCardView = new ShareHalfCardView(sendIntent, params, appInfos, groups, mBottomSheetLayout);
        // The card is only attached when the sheet is not already showing a view.
        if (!mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.showWithSheetView(mShareHalfCardView);
        }
    }
}
