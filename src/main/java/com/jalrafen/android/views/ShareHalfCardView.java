/*
 * Builds a share card inside a bottom sheet from four labels in a ReadableMap, a list of apps and
 * a list of groups, and turns each tap into a "customShareSheetSelection" event on RxBus. The
 * constructor inflates and binds the layout, sets the texts, shows or hides the app and group
 * sections, and gives the lists to two adapters. Those adapters reach the recycler views only in
 * onAttachedToWindow. A tap on an app, a group or the new-group action posts a map whose
 * selectedType names the choice, then dismisses the sheet.
 */
package com.jalrafen.android.views;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.ShareHalfCardItemClickListener;
import com.jalrafen.android.listadapters.ShareAppsAdapter;
import com.jalrafen.android.listadapters.ShareGroupsAdapter;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareGroupInfo;

import java.util.List;

/**
 * This is a view which shows the various share groups, apps in which user can share, and any actions in the half card view.
 */
public class ShareHalfCardView extends FrameLayout implements View.OnClickListener, ShareHalfCardItemClickListener {

    /**
     * ButterKnife.bind in the constructor fills these fields by id, so they hold nothing before
     * that call.
     */
    @BindView(R.id.cardTitle) TextView cardTitle;
    @BindView(R.id.newGroupAction) TextView newGroupAction;
    @BindView(R.id.groupTitle) TextView groupTitle;
    @BindView(R.id.groupsRecyclerView) RecyclerView mGroupsRecyclerView;
    @BindView(R.id.appsRecyclerView) RecyclerView mAppsRecyclerView;
    @BindView(R.id.appsLayout) LinearLayout mAppsLayout;
    @BindView(R.id.divider) View divider;
    @BindView(R.id.groupsLayout) LinearLayout groupsLayout;

    private ShareGroupsAdapter mShareGroupsAdapter;
    private ShareAppsAdapter mShareAppsAdapter;
    private BottomSheetLayout mBottomSheetLayout;
    /**
     * The caller's share intent; shareToApp works on a copy for each pick, so this one keeps its
     * original type and component.
     */
    private Intent intent;
    private List<ShareAppInfo> mShareAppInfos;
    private List<ShareGroupInfo> mShareGroupInfos;

    private View mView;
    /**
     * Group type that marks the "more" entry; it is compared ignoring case, so "More" also
     * matches.
     */
    private final String MORE = "more";

    public ShareHalfCardView(Intent intent,ReadableMap customShareData, List<ShareAppInfo> shareAppInfos, List<ShareGroupInfo> shareGroupInfos, BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout.getContext());
        this.intent = intent;
        this.mBottomSheetLayout = bottomSheetLayout;
        this.mShareAppInfos = shareAppInfos;
        this.mShareGroupInfos = shareGroupInfos;
        // With this view passed as root, the layout is attached here and inflate returns this
        // view, so mView is the card itself.
        mView = inflate(getContext(), R.layout.share_half_card_view, this);
        // Must come after inflate, because the bound views are looked up among the inflated
        // children and every line below uses them.
        ButterKnife.bind(this);
        String title = customShareData.getString("shareTitle");
        String actionTitle = customShareData.getString("newGroupActionText");
        String createGroupSubject = customShareData.getString("createGroupSubject");
        String groupsTitle = customShareData.getString("groupTitle");

        cardTitle.setText(title);
        newGroupAction.setText(actionTitle);
        newGroupAction.setOnClickListener(this);
        groupTitle.setText(groupsTitle);

        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGroupsRecyclerView.setLayoutManager(groupLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mAppsRecyclerView.setLayoutManager(layoutManager);

        mShareGroupsAdapter = new ShareGroupsAdapter(getContext(), this);
        mShareAppsAdapter = new ShareAppsAdapter(getContext(), this);

        // Only a non-empty app list makes the apps section visible; with an empty list it keeps
        // the visibility set in the layout.
        if(!mShareAppInfos.isEmpty()) {
            mAppsLayout.setVisibility(VISIBLE);
        }

        // With no groups, the group list, its divider and the new-group action are hidden
        // together; otherwise the action keeps its layout visibility.
        if(mShareGroupInfos.isEmpty()) {
            newGroupAction.setVisibility(GONE);
            groupsLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
            groupsLayout.setVisibility(VISIBLE);
        }

        // The lists are handed to the adapters here, but the adapters are attached to the recycler
        // views only in onAttachedToWindow.
        mShareGroupsAdapter.addGroups(mShareGroupInfos);
        mShareAppsAdapter.updateShareAppInfos(mShareAppInfos);
    }

    private void shareToApp(int position) {
        // A fresh copy for each pick, so an earlier pick's type or component never carries over.
        Intent shareIntent = new Intent(intent);
        shareIntent.setType("text/plain");
        shareIntent.setComponent(mShareAppsAdapter.getShareAppInfo(position).componentName);

        String appName = mShareAppsAdapter.getShareAppInfo(position).label;
        WritableNativeMap event = new WritableNativeMap();
        event.putString("selectedType","typeApp");
        event.putString("selectedAppName",appName);
        // The package name comes from the component just set on the copy, which is the chosen
        // app's componentName.
        event.putString("selectedPackageName",shareIntent.getComponent().getPackageName());

        GenericEvent genericEvent = new GenericEvent("customShareSheetSelection");
        genericEvent.data = event;
        // The event is posted before the sheet is dismissed; it carries typeApp, the app label and
        // the package name.
        RxBus.getInstance().post(genericEvent);
        mBottomSheetLayout.dismissSheet();
    }

    private void shareToGroup(int position) {
        String groupId = mShareGroupsAdapter.getItem(position).groupId;

        String type = mShareGroupsAdapter.getItem(position).type;
        WritableNativeMap event = new WritableNativeMap();
        // Example: a type of "More" gives typeMore, while any other type, null included, gives
        // typeGroup. selectedGroupId is sent in both cases.
        if(MORE.equalsIgnoreCase(type)) {
            event.putString("selectedType","typeMore");
        } else {
            event.putString("selectedType","typeGroup");
        }
        event.putString("selectedGroupId",groupId);

        GenericEvent genericEvent = new GenericEvent("customShareSheetSelection");
        genericEvent.data = event;
        RxBus.getInstance().post(genericEvent);

        mBottomSheetLayout.dismissSheet();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapters are set only if the card is visible when attached; otherwise the lists get
        // no adapter and show no items.
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            mGroupsRecyclerView.setAdapter(mShareGroupsAdapter);
            mAppsRecyclerView.setAdapter(mShareAppsAdapter);
        }
    }

    @Override
    public final void onClick(View v) {
        // Only newGroupAction registers this listener, and the id check keeps any other view from
        // posting an event.
        if(v.getId() == R.id.newGroupAction) {
            WritableNativeMap event = new WritableNativeMap();
            event.putString("selectedType","typeNewGroup");
            GenericEvent genericEvent = new GenericEvent("customShareSheetSelection");
            genericEvent.data = event;
            RxBus.getInstance().post(genericEvent);
            mBottomSheetLayout.dismissSheet();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change in height calls peekSheet(); a change in width alone is ignored.
        if (oldh != h) {
            mBottomSheetLayout.peekSheet();
        }
    }

    @Override
    public final void onShareGroupItemClicked(int pos) {
        // pos must be a valid index for the groups adapter, since shareToGroup reads getItem(pos)
        // twice.
        shareToGroup(pos);
    }


    @Override
    public final void onShareAppItemClicked(int pos) {
        // pos must be a valid index for the apps adapter, since shareToApp reads
        // getShareAppInfo(pos) twice.
        shareToApp(pos);
    }
}
