package com.jalrafen.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;
import com.jalrafen.android.views.ShareHalfCardView;
import com.jalrafen.android.views.ShareManager;
import com.jalrafen.android.views.ShareManager$1;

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
     * Does nothing without sharePackage or when no activity in that package handles the intent.
     */
    public static void shareToPackage(Context ctx, Map<String, String> params, Uri uri) {
        String sharePackage = params.get("sharePackage");
        if (sharePackage == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(sharePackage);
        // Switches to an image send only for packages matching a configured prefix; others get
        // text only even if a URI is given.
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
        shareIntent.setClassName(targetResolveInfo.activityInfo.packageName, targetResolveInfo.activityInfo.name);
        if (!sharePackage.contains("whatsapp")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, params.get("shareSubject"));
        }
        // Throws if shareBody is missing. Every placeholder_package_name is replaced with the
        // target package; replaceAll takes a regex, but this pattern has no special characters.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                params.get("shareBody").replaceAll("placeholder_package_name", sharePackage));

        // Needed because ctx may not be an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(shareIntent);
    }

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
        shareManager = new ShareManager();
        final List groups = new ArrayList<>();
        final List<ShareAppInfo> appInfos = new ArrayList<>();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Targets are loaded off the main thread and the sheet is shown on the main thread; the
        // lists are filled before they are used.
        Observable.fromCallable(() -> loadShareTargets(shareGroups, groups, activity, appInfos, shareIntent))
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a((Action1<Boolean>) result -> showBottomSheet(activity, shareIntent, params, appInfos, groups, result));
    }

    private Boolean loadShareTargets(ReadableArray shareGroups, List groups
            , Activity activity, List<ShareAppInfo> appInfos, Intent shareIntent) throws Exception {
        ShareManager.parseShareGroups(shareGroups, groups);
        ShareManager shareManager = this.shareManager;
        Context applicationContext = activity.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        shareManager.mRemovableResolveInfos = applicationContext.getResources()
                .getStringArray(R.array.shareintent_remove);
        shareManager.mRemovableResolveInfosKeep = applicationContext.getResources()
                .getStringArray(R.array.shareintent_keep);
        List<ResolveInfo> resolveInfos = applicationContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        List<ResolveInfo> filteredInfos = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // A target must be excluded by neither list: it must not match the remove list, and it
            // must pass the keep check.
            if (!shareManager.shouldRemove(resolveInfo) && shareManager.shouldKeep(resolveInfo)) {
                filteredInfos.add(resolveInfo);
            }
        }
        for (ResolveInfo resolveInfo : filteredInfos) {
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            int rank = ShareManager.getPackageRank(applicationContext, componentName.getPackageName());
            appInfos.add(new ShareAppInfo(resolveInfo.loadIcon(packageManager), resolveInfo.loadLabel(packageManager),
                    componentName, rank));
        }
        // Orders the targets with the comparator ShareManager provides, using the rank computed
        // above.
        Collections.sort(appInfos, new ShareManager$1(shareManager));
        return Boolean.TRUE;
    }

    public final boolean isBottomSheetShowing() {
        return mBottomSheetLayout != null && mBottomSheetLayout.c();
    }

    private static void onSheetStateChanged(@NonNull final Activity activity,
                                            @NonNull final BottomSheetLayout.State state) {
        if (state == BottomSheetLayout.State.HIDDEN) {
            View bottomsheet = activity.findViewById(R.id.bottomsheet);
            if (bottomsheet != null) {
                bottomsheet.setVisibility(View.GONE);
            }
        }
    }

    public final void dismissBottomSheet() {
        if (mBottomSheetLayout != null && mBottomSheetLayout.c()) {
            // A null runnable means nothing else runs after the sheet closes.
            mBottomSheetLayout.a((Runnable) null);
        }
        mBottomSheetLayout = null;
    }
    private void showBottomSheet(@NonNull Activity activity, Intent sendIntent, ReadableMap params, List<ShareAppInfo> appInfos, List groups, Boolean result) {
        mBottomSheetLayout = (BottomSheetLayout) activity.findViewById(R.id.bottomsheet);
        // Already visible means a sheet is open, so a second tap does not stack another one.
        if (mBottomSheetLayout == null || mBottomSheetLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        mBottomSheetLayout.setVisibility(View.VISIBLE);
        mBottomSheetLayout.a(state -> onSheetStateChanged(activity, state));

        ShareHalfCardView mShareHalfCardView = new ShareHalfCardView(sendIntent, params, appInfos, groups, mBottomSheetLayout);
        if (!mBottomSheetLayout.c()) {
            mBottomSheetLayout.a(mShareHalfCardView);
        }
    }
}
