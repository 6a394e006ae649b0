/*
 * Shows a single horizontal row of share targets and starts a share through the chosen one. When
 * the view is built, it queries apps that accept text/plain ACTION_SEND, keeps those that match
 * the keep list and not the remove list, and orders them by the top-order list. It then binds them
 * to an adapter that shows at most four. Tapping a cell sends that app's package to JS, and JS
 * calls back through the manager's command into shareViaPackage. That method bundles the prop
 * strings into a map and posts it to the main thread for ShareRunnable. The prop fields are read
 * only at share time, so they may change at any point before then.
 */
package com.jalrafen.android.react.nativemodules.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.misc.CustomActivityInfo;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.ShareRunnable;

public class ShareView extends RecyclerView {
    /**
     * Caps the visible cells; see getItemCount. Because getResolveInfo puts "More" at index 3, the
     * row shows three apps plus More when more than four apps qualify.
     */
    private static final int NUMBER_OF_COLUMN = 4;
    private String shareHeader;
    private String shareMessage;
    private String shareTitle;
    private String previewHeader;
    private String shareImage;
    private String previewImage;
    private String fbContentUrl;
    private List<CustomActivityInfo> activityInfos;
    public static final int DEFAULT_POSITION = 0;

    public ShareView(Context context) {
        super(context);
        initialize();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setShareHeader(String message) {
        this.shareHeader = message;
    }

    public void setShareMessage(String message) {
        this.shareMessage = message;
    }

    public void setShareTitle(String message) {
        this.shareTitle = message;
    }

    public void setPreviewHeader(String message) {
        this.previewHeader = message;
    }

    public void setShareImage(String message) {
        this.shareImage = message;
    }

    public void setfbContentUrl(String message) {
        this.fbContentUrl = message;
    }

    public void setPreviewImage(String message)  {
        this.previewImage = message;
    }

    /**
     * Builds the share list once. Apps installed after the view is created do not appear until a
     * new ShareView is built.
     */
    private List<CustomActivityInfo> getResolveInfo() {
        // Fetch all the available intents for ACTION_SEND matching text/plain mime
        final PackageManager packageManager = getContext().getPackageManager();
        Intent sendingIntent = new Intent(Intent.ACTION_SEND);
        sendingIntent.setType("text/plain");

        List<ResolveInfo> infos = packageManager.queryIntentActivities(sendingIntent, 0);
        List<CustomActivityInfo> customIntents = new ArrayList<CustomActivityInfo>();

        // Fetch white listed and black listed resolveInfo intents
        final String[] removeApps = getResources().getStringArray(R.array.shareintent_remove);
        final String[] keepApps = getResources().getStringArray(R.array.shareintent_keep);

        for (ResolveInfo info : infos) {

            boolean isPresentInWhiteList = false;
            for (String keepApp : keepApps) {
                // Matching is by substring, so a keep entry matches any package name that contains
                // it.
                if (info.activityInfo.packageName.contains(keepApp)) {
                    isPresentInWhiteList = true;
                    break;
                }
            }

            if (isPresentInWhiteList) {
                boolean isPresentInRemoveList = false;
                for (String removeApp : removeApps) {
                    if (info.activityInfo.packageName.contains(removeApp)) {
                        isPresentInRemoveList = true;
                        break;
                    }
                }

                if (!isPresentInRemoveList) {
                    // Fetch resolveInfo componentName
                    ComponentName componentName = new ComponentName(
                            info.activityInfo.packageName,
                            info.activityInfo.name);

                    // Generate sorted Intent list
                    String packageName = componentName.getPackageName();
                    // Each ranked app gets its index in the top-order list, for example order 2
                    // for the third entry. Apps not in that list therefore sort after the ranked
                    // ones.
                    int order = 7; // "default" position
                    String[] topApps = getResources().getStringArray(R.array.share_toporder);
                    for (int k = 0; k < topApps.length; k++) {
                        String topApp = topApps[k];
                        // This test runs the other way from the keep and remove checks: the
                        // top-order entry must contain the package name.
                        if (topApp.contains(packageName)) {
                            order = k;
                            break;
                        }
                    }

                    CustomActivityInfo customShareIntent = new CustomActivityInfo(
                            info.loadIcon(packageManager),
                            info.loadLabel(packageManager),
                            componentName,
                            order,
                            false);
                    customIntents.add(customShareIntent);
                }

            }
        }

        // Sort final shareIntents list by display order
        Collections.sort(customIntents, new Comparator<CustomActivityInfo>() {
            @Override
            public int compare(CustomActivityInfo lhs, CustomActivityInfo rhs) {
                return lhs.displayOrder - rhs.displayOrder;
            }
        });

        // Insert a "More" item as the fourth entry
        if (customIntents.size() > 4) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_more_refer, getContext().getTheme());
            // More has a null component name, which shareViaPackage and onClick use to tell it
            // apart from a real app.
            CustomActivityInfo moreInfo = new CustomActivityInfo(icon, "More", null, 7, true);
            customIntents.add(3, moreInfo);
        }

        return customIntents;
    }

    /**
     * Picks the first listed app whose package name equals packageName, ignoring case. An empty or
     * null name, or the More entry, selects nothing, and then the map carries no sharePackage key.
     */
    public final void shareViaPackage(String packageName) {
        CustomActivityInfo selectedActivityInfo = null;
        for (CustomActivityInfo info : activityInfos) {
            if (!TextUtils.isEmpty(packageName) && info.componentName != null &&
                    packageName.equalsIgnoreCase(info.componentName.getPackageName())) {
                selectedActivityInfo = info;
                break;
            }
        }

        // Requires the React context's current activity to be a PermissionsActivity. Nothing is
        // shared when there is no activity or it is finishing.
        PermissionsActivity currentActivity = (PermissionsActivity)((ThemedReactContext)getContext()).getCurrentActivity();
        if(currentActivity != null && !currentActivity.isFinishing()) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("shareTitle", shareTitle);
            // shareHeader fills three keys: previewDescription, shareSubject and shareFbTitle.
            hashMap.put("previewDescription", shareHeader);
            hashMap.put("previewTitle", previewHeader);
            hashMap.put("previewImageUrl", previewImage);
            hashMap.put("shareSubject", shareHeader);
            hashMap.put("shareUrl", fbContentUrl);
            hashMap.put("shareFbTitle", shareHeader);
            hashMap.put("shareBody", shareMessage);
            hashMap.put("imageUrl", shareImage);


            if (selectedActivityInfo != null && !selectedActivityInfo.isMore) {
                hashMap.put("sharePackage", selectedActivityInfo.componentName.getPackageName());
            }

            // Posting to the main looper runs the share on the UI thread even when the command
            // arrives on another thread.
            new Handler(Looper.getMainLooper()).post(new ShareRunnable(13,
                    currentActivity, hashMap));
        }
    }

    /**
     * Every constructor calls this, so the list and adapter exist before any prop or command
     * reaches the view.
     */
    public final void initialize() {
        setHasFixedSize(true);
        setVerticalFadingEdgeEnabled(false);
        // the share apps in one row
        setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        activityInfos = getResolveInfo();
        // Adapter
        ShareAppsAdapter shareAppsAdapter = new ShareAppsAdapter(this, activityInfos);
        setAdapter(shareAppsAdapter);
    }

    public class ShareAppsAdapter extends RecyclerView.Adapter {
        public final List<CustomActivityInfo> items;

        /**
         * shareBar is not stored. The adapter holds the same list instance as activityInfos, so
         * positions and order agree between them.
         */
        public ShareAppsAdapter(ShareView shareBar, List<CustomActivityInfo> items) {
            this.items = items;
        }

        @Override
        public ShareAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.refer_share_item, parent, false);

            return new ShareAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShareAppViewHolder appHolder = (ShareAppViewHolder) holder;
            final CustomActivityInfo item = items.get(position);
            appHolder.icon.setImageDrawable(item.icon);
            appHolder.label.setText(item.label);
            // The tag carries the bound item to onClick, because a recycled holder may later be
            // rebound to another position.
            appHolder.itemView.setTag(item);
        }

        @Override
        public final int getItemCount() {
            // Never reports more than four cells, even when the list is longer.
            return Math.min(items.size(), NUMBER_OF_COLUMN);
        }

        public class ShareAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView icon;
            public final TypefaceTextView label;

            public ShareAppViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                label = (TypefaceTextView) itemView.findViewById(R.id.label);
                itemView.setOnClickListener(this);
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
            }

            @Override
            public void onClick(View v) {
                CustomActivityInfo customActivityInfo = (CustomActivityInfo) v.getTag();
                WritableMap event = Arguments.createMap();
                // The More entry sends a null package, which reaches JS as null.
                event.putString("package", customActivityInfo.componentName != null ? customActivityInfo.componentName.getPackageName() : null);
                Context context = v.getContext();
                // Only a ReactContext can emit JS events; for any other context the click is
                // dropped.
                if (context instanceof ReactContext) {
                    ReactContext reactContext = (ReactContext) context;
                    // getId() here is the enclosing ShareView's id, so JS receives the event on
                    // the share view rather than on the cell.
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            getId(),
                            RNTShareViewManager.EVENT_ON_CLICK,
                            event);
                }
            }
        }
    }
}
