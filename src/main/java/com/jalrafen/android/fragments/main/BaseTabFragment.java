package com.jalrafen.android.fragments.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.retention.data.models.SubContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;

/**
 * Tab screen that registers a SubContainerDataSource under its tab id when it is created.
 */
public abstract class BaseTabFragment extends AbstractBaseFragment {

    /**
     * A host that can show the login half card (the feed, stream and timeline tabs ask it to).
     */
    public interface LoginHalfCardRequest {
        void showLoginHalfCard();
    }

    /**
     * Hands off to the host's back-press handling. Does nothing when detached or when the host is
     * not an AbstractBaseActivity.
     */
    public void notifyHostActivity() {
        if (getActivity() != null && getActivity() instanceof AbstractBaseActivity) {
            ((AbstractBaseActivity) getActivity()).onBackPressedIfNotFinishing();
        }
    }

    /**
     * Reloads the tab (when it is chosen again); nothing by default.
     */
    public void refresh() {
    }

    /**
     * Back pressed while this tab shows: the host's own back handling by default.
     */
    public void onBackPressed() {
        notifyHostActivity();
    }

    /**
     * The id the tab's data source is kept under: the fragment's hook unless a tab says otherwise.
     */
    public int getTabId() {
        return getHookValue();
    }

    /**
     * The fragment must be attached. getActivity() is null otherwise.
     */
    public final Intent getActivityIntent() {
        return getActivity().getIntent();
    }

    @Override
    public final Context getContext() {
        return getActivity();
    }

    /**
     * helper which determines TabId and sets SubContainerDataSource against it
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int tabId = getTabId();

        //get tab's SubContainerDataSource's instance
        SubContainerDataSource subContainerDataSource = null;
        // An entry of some other type under the same tab id is replaced with a new source rather
        // than cast.
        if (!MYNViewControllersDataProvider.hasDataSource(tabId) || !(MYNViewControllersDataProvider.getDataSource(tabId) instanceof SubContainerDataSource)) {
            // Reuse the data source already held by the provider for this tab, otherwise create a new one
            subContainerDataSource = new SubContainerDataSource();
        } else {
            subContainerDataSource = (SubContainerDataSource) MYNViewControllersDataProvider.getDataSource(tabId);
        }

        String subContainerSelectionStrategy = "";
        // Only tab ids 515, 516 and 500 get a skeleton id. Any other tab keeps the empty default.
        switch (tabId) {
            case 515:
                subContainerSelectionStrategy = "stream-sub-container";
                break;
            case 516:
                subContainerSelectionStrategy = "d7-onboarding-sub-container";
                break;
            case 500:
                subContainerSelectionStrategy = "feed-sub-container";
                break;
        }

        //tab has only one subcontainer
        subContainerDataSource.layoutId = -1;
        // Reused sources are overwritten too, so a tab's skeleton id always follows the switch
        // above.
        subContainerDataSource.subContainerSkltnId = subContainerSelectionStrategy;

        //sets tab's SubContainerDataSource's instance against dataProvider
        MYNViewControllersDataProvider.setDataSource(tabId, subContainerDataSource);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
