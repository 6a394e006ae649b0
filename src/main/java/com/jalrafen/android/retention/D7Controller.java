/*
 * Keeps onboarding state in static fields: the user's coupons, read from a shared-preferences
 * cache or fetched from the network, and the onboarding config used to schedule a signup
 * notification. Coupon loading runs only when the configurator enables the new onboarding, and a
 * fetched result is reformatted, cached and then held for getUserCoupons. It also fills per-hook
 * data sources in MYNViewControllersDataProvider and cancels the three onboarding notifications by
 * id.
 */
package com.jalrafen.android.retention;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.models.OnboardingConfig;
import com.jalrafen.android.retention.data.models.Props;
import com.jalrafen.android.retention.data.models.SubContainerDataSource;
import com.jalrafen.android.retention.data.models.UserCoupons;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.retention.network.RequestListener;
import com.jalrafen.android.retention.services.UserCouponsService;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.text.DecimalFormat;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;

public class D7Controller {

    /**
     * Null until loadCoupons parses the cache or a fetch succeeds.
     */
    private static UserCoupons sUserCoupons;
    private static final String COUPON_TYPE_DUAL = "dual";
    private static final String COUPON_TYPE_PERCENTAGE = "percentage";
    private static final String COUPON_TYPE_ABSOLUTE = "absolute";

    public static void loadCoupons() {
        if (Configurator.getInstance().enableNewOnboarding) {
            String userCouponJson = SharedPreferenceHelper.getString("com.jalrafen.android", "USERCOUPONS_CACHE", null);
            if(!TextUtils.isEmpty(userCouponJson)){
                sUserCoupons = ResponseTranslator.getInstance().fromJsonString(userCouponJson,UserCoupons.class);
            }
            // A fetch happens only when nothing is held in memory, so coupons from an earlier call
            // or cache read are not refreshed from the network.
            if (sUserCoupons == null) {
                UserCouponsService.fetchCoupons(userCouponsRequestListener);
            }
        }
    }

    /**
     * Handles the network result of loadCoupons; errors are only logged, so sUserCoupons stays
     * null and the next loadCoupons fetches again.
     */
    private static RequestListener<UserCoupons> userCouponsRequestListener = new RequestListener<UserCoupons>() {
        @Override
        public void onSuccess(UserCoupons userCoupons) {
            // A null or empty list leaves both the cache and the in-memory coupons untouched, and
            // only the first coupon is reformatted.
            if (CollectionUtils.isNotEmpty(userCoupons.userCoupons)) {
                String couponDescriptionText = userCoupons.userCoupons.get(0).couponDescriptionText;
                String type = userCoupons.userCoupons.get(0).couponType;
                if (!TextUtils.isEmpty(type)) {
                    if (COUPON_TYPE_DUAL.equalsIgnoreCase(type) || COUPON_TYPE_PERCENTAGE.equalsIgnoreCase(type)) {
                        // Percentage text keeps at most two decimals and drops trailing zeros:
                        // 12.5 gives *12.5% off, 10.0 gives *10% off and 33.333 gives *33.33% off.
                        couponDescriptionText = "*" + new DecimalFormat("#.##").format((double) userCoupons.userCoupons.get(0).couponPercentage) + "% off";
                    } else if (COUPON_TYPE_ABSOLUTE.equalsIgnoreCase(type)) {
                        // Absolute coupons read as Rs. followed by the amount, e.g. 200 gives Rs.
                        // 200 off; any other or empty type keeps the text from the server.
                        couponDescriptionText = "Rs. " + userCoupons.userCoupons.get(0).couponAmount + " off";
                    }
                }
                userCoupons.userCoupons.get(0).couponDescriptionText = couponDescriptionText;
                // The reformatted coupons are cached before being set in memory, so a later
                // loadCoupons reads the formatted text without a fetch.
                SharedPreferenceHelper.putString("com.jalrafen.android", "USERCOUPONS_CACHE", new Gson().toJson(userCoupons), false);
                setUserCoupons(userCoupons);
            }
        }

        @Override
        public void onError(Exception exception) {
            L.logThrowable(exception);
        }
    };
    /**
     * Gives the screen of this hook a container data source: an earlier one is kept, anything
     * else is replaced. Hook 1 is the tabbed home container, 2 the product list container.
     */
    public static void prepareContainer(int hook) {
        ContainerDataSource dataSource;
        // Anything else under the hook, including null or a SubContainerDataSource, is replaced by
        // a fresh container.
        if (MYNViewControllersDataProvider.getHookData(hook) instanceof ContainerDataSource) {
            dataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hook);
        } else {
            dataSource = new ContainerDataSource();
        }
        switch (hook) {
            case 1:
                dataSource.containerSkltnId = "tabbed-home-container";
                break;
            case 2:
                dataSource.containerSkltnId = "product-list-container";
                break;
            default:
                dataSource.containerSkltnId = "";
        }
        // layoutId is reset to 0 on every call, while the other fields of a reused source keep
        // their values.
        dataSource.layoutId = 0;
        MYNViewControllersDataProvider.putHookData(hook, dataSource);
    }

    public static void loadUserCoupons() {
        loadCoupons();
    }

    /**
     * These three ids serve both as notification ids and as the keys cancelAllNotifications passes
     * to cancelNotification.
     */
    private static final String INSTALL_NOTIFICATION = "INSTALL_NOTIFICATION";
    private static final String SIGNUP_NOTIFICATION = "SIGNUP_NOTIFICATION";
    private static final String ORDER_NOTIFICATION = "ORDER_NOTIFICATION";
    /**
     * Set from outside through setOnboardingConfig; while null, scheduleSignupNotification does
     * nothing.
     */
    private static OnboardingConfig sOnboardingConfig;

    public static OnboardingConfig getOnboardingConfig() {
        return sOnboardingConfig;
    }

    public static void setOnboardingConfig(OnboardingConfig onboardingConfig) {
        sOnboardingConfig = onboardingConfig;
    }

    /**
     * Schedules the signup notification of the onboarding config, duration hours from now.
     * Without a config, or one without that notification, nothing is scheduled.
     */
    public static void scheduleSignupNotification() {
        if (sOnboardingConfig == null || sOnboardingConfig.signupNotification == null) {
            return;
        }
        Props props = sOnboardingConfig.signupNotification;
        MyntraNotification notification = new MyntraNotification();
        notification.notificationId = SIGNUP_NOTIFICATION;
        // A fresh random variant id is made on each call, while the notification id stays
        // SIGNUP_NOTIFICATION.
        notification.variantId = UUID.randomUUID().toString();
        notification.title = props.title;
        notification.message = props.message;
        notification.query = props.queryUrl;
        ScheduledNotification scheduledNotification = new ScheduledNotification();
        // duration is in hours: a duration of 24 puts the notification 86,400,000 ms after the
        // current time.
        scheduledNotification.scheduledTimeInMillis = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(props.duration);
        scheduledNotification.notification = notification;
        NotificationSchedule schedule = new NotificationSchedule();
        schedule.scheduledNotificationList.add(scheduledNotification);
        NotificationScheduler.syncSchedule(schedule);
    }

    /**
     * Cancels the scheduled onboarding notification with this id.
     */
    public static void cancelNotification(String notificationId) {
        FirebaseDispatcherHelper.cancelJob(notificationId);
    }

    /**
     * Cancels the install, signup and order notifications one by one, without checking whether
     * each was scheduled.
     */
    public static void cancelAllNotifications() {
        cancelNotification(INSTALL_NOTIFICATION);
        cancelNotification(SIGNUP_NOTIFICATION);
        cancelNotification(ORDER_NOTIFICATION);
    }

    public static UserCoupons getUserCoupons() {
        return sUserCoupons;
    }

    /**
     * Gives the sub-screen of this hook its data source, keeping an earlier one.
     */
    public static SubContainerDataSource getSubContainerRetentionData(int hook) {
        // A missing entry or one of another type, such as a ContainerDataSource, is replaced by an
        // empty SubContainerDataSource before the reread and cast below.
        if (!(MYNViewControllersDataProvider.getHookData(hook) instanceof SubContainerDataSource)) {
            MYNViewControllersDataProvider.putHookData(hook, new SubContainerDataSource());
        }
        return (SubContainerDataSource) MYNViewControllersDataProvider.getHookData(hook);
    }

    /**
     * Also called by the request listener after it has cached the coupons.
     */
    public static void setUserCoupons(UserCoupons userCoupons) {
        sUserCoupons = userCoupons;
    }

}
