/*
 * Keeps one shared holder for right navigation state: the list of menu entries, timeline counts,
 * and flags that track the nav and count requests. fetchRightNav starts a nav request through
 * NavHelper, and the first successful NavItem is posted on the shared RxBus. The static helpers
 * post ProfileCountUpdater events that name a menu url and a direction. clearUserCountData wipes
 * the count state and leaves the menu entries in place.
 */
package com.jalrafen.android.viewmodels.nav;

import android.content.Context;

import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.helpers.NavHelper;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.model.nav.NavItem;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;
import java.util.List;

public class RightNavModelGenerator {
    public List<RightNavMenuViewModel> viewModel = new ArrayList<>();
    public TimelineCountsContainer timelineCountsContainer = null;
    public boolean isCountRequestSent = false;
    public boolean isCountResponseReceived = false;
    public boolean isFetchCompleted = false;
    public boolean isRequestSent = false;
    /**
     * Created on the first getInstance call and reused afterwards, so the flags and the list
     * persist across callers.
     */
    private static RightNavModelGenerator instance;

    private RightNavModelGenerator() {
    }

    public static RightNavModelGenerator getInstance() {
        if (instance == null)
            instance = new RightNavModelGenerator();
        return instance;
    }

    /**
     * Only the first success is posted; isFetchCompleted is never reset in this class, so later
     * successful fetches are dropped. A failure leaves the flag false, so a later success is still
     * posted.
     */
    private ServiceCallback<NavItem> navCallBack = new ServiceCallback<NavItem>() {
        @Override
        public void onSuccess(NavItem navItem) {
            if (!isFetchCompleted) {
                RxBus.getSharedInstance().send(navItem);
                isFetchCompleted = true;
            }
        }

        @Override
        public void onFailure(MyntraException error) {

        }
    };
    private NavHelper mNavHelper;

    /**
     * Builds a new NavHelper on each call and sets isRequestSent once the request is issued,
     * whether or not it later succeeds.
     */
    public void fetchRightNav(Context mContext) {
        mNavHelper = new NavHelper();
        mNavHelper.fetchRightNav(navCallBack);
        isRequestSent = true;
    }

    /**
     * Event sent on the RxBus to adjust one menu entry's count: the helpers below set exactly one
     * of increment or decrement, menuUrl names the entry, and they leave count at zero.
     */
    public static class ProfileCountUpdater {
        public boolean increment;
        public boolean decrement;
        public int count;
        public String menuUrl;
    }

    /**
     * Each helper builds a fresh updater, sets one direction and a fixed menu url, and posts it;
     * the helpers differ only in direction and url.
     */
    public static void incrementShotsCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.increment = true;
        profileCountUpdater.menuUrl = "/user/me/shots";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void decrementShotsCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.decrement = true;
        profileCountUpdater.menuUrl = "/user/me/shots";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void incrementLikesCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.increment = true;
        profileCountUpdater.menuUrl = "/likes";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void decrementLikesCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.decrement = true;
        profileCountUpdater.menuUrl = "/likes";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void incrementCollectionCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.increment = true;
        profileCountUpdater.menuUrl = "/user/me/collections";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void decrementCollectionCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.decrement = true;
        profileCountUpdater.menuUrl = "/user/me/collections";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void incrementForumCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.increment = true;
        profileCountUpdater.menuUrl = "/forum/me";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    public static void decrementForumCount() {
        ProfileCountUpdater profileCountUpdater = new ProfileCountUpdater();
        profileCountUpdater.decrement = true;
        profileCountUpdater.menuUrl = "/forum/me";
        RxBus.getSharedInstance().send(profileCountUpdater);
    }

    /**
     * Clears the counts container and both count flags, then zeroes each entry's count; the
     * entries and the nav fetch flags are left as they are.
     */
    public void clearUserCountData() {
        timelineCountsContainer = null;
        isCountRequestSent = false;
        isCountResponseReceived = false;
        for (int i = 0; i < viewModel.size(); i++) {
                viewModel.get(i).count = 0;
        }
    }

}
