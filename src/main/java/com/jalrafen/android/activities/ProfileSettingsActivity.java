/*
 * Settings screen with checkboxes for notifications, optimised checkout and optimised image
 * quality. onCreate seeds the checkout and image boxes from shared preferences, wires the
 * listeners, and asks Magasin for the installation record through a DispatchCallback.
 * syncNotificationSetting, given an Installation, builds notificationSubject with a one-second
 * sampled subscription, then enables and sets the notification box. From then on, the box's
 * listener pushes each change into that subject. onDestroy disposes the subscription.
 */
package com.jalrafen.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableSampleTimed;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.CallbackDispatcher;
import unnamed.DispatchCallback;

public class ProfileSettingsActivity extends L4AbstractActivity {

    /**
     * The ways a user signs in; a sign-in method's stored data is kept under its name.
     */
    public enum UserLoginType {
        EMAIL, PHONE, FACEBOOK, GOOGLE
    }

    @BindView(R.id.cb_notification)
    CheckBox mNotification;

    @BindView(R.id.cb_optimized_checkout_flow)
    CheckBox checkoutOptimisationCB;

    @BindView(R.id.cb_optimized_image_quality)
    CheckBox optimizedImageCB;

    public static final int NO_FLAGS = 0;

    /**
     * Created lazily by syncNotificationSetting; the notification listener pushes the opposite of
     * the checked state, so true means notifications are disabled.
     */
    public PublishSubject<Boolean> notificationSubject = null;

    /**
     * The subscribed observer, kept so onDestroy can dispose it.
     */
    private Disposable notificationDisposable = null;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_profile_settings;
    }

    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final int getHookValue() {
        return 16;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.action_settings));

        Magasin.getInstance().fetchInstallation(new DispatchCallback(15, this));

        SharedPreferences mPrefs = MyntraApplication.getInstance().getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE);
        // Stored as an enum ordinal with OPTIMIZED as the default; HIGH unchecks the box,
        // OPTIMIZED checks it, and any other ordinal leaves the layout's state.
        int quality = mPrefs.getInt("IMAGE_QUALITY", MyntraBaseApplication.ImageQualityOption.OPTIMIZED.ordinal());
        if (quality  == MyntraBaseApplication.ImageQualityOption.HIGH.ordinal()) {
            optimizedImageCB.setChecked(false);
        } else if (quality == MyntraBaseApplication.ImageQualityOption.OPTIMIZED.ordinal())
        {
            optimizedImageCB.setChecked(true);
        }
        // A missing preference counts as true, so the optimised checkout box starts checked.
        checkoutOptimisationCB.setChecked(SharedPreferenceHelper.getBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", true));
        mNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Emits true when the box is unchecked, that is, when notifications are turned
                // off.
                notificationSubject.onNext(!isChecked);
            }
        });

        checkoutOptimisationCB.setOnCheckedChangeListener(new ProfileSettingsActivity$2());
    }

    public static void syncNotificationSetting(ProfileSettingsActivity context, Installation installation) {
        Boolean notificationsDisabled
                = installation.notificationsDisabled;
        // A null notificationsDisabled counts as receiving notifications: null gives true, false
        // gives true, and true gives false.
        boolean receiveNotification = notificationsDisabled != null ? !notificationsDisabled : true;
        // Only the first call acts; later calls, with the subject already set, change neither the
        // box nor the stored preference.
        if (context.notificationSubject == null) {
            Observable observable = (context.notificationSubject = PublishSubject.create()).observeOn(AndroidSchedulers.mainThread());
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();
            if (unit == null) {
                throw new NullPointerException("unit is null");
            }
            if (scheduler == null) {
                throw new NullPointerException("scheduler is null");
            }
            // Only the latest value in each one-second window on the computation scheduler passes
            // on, so quick toggles collapse into one emission.
            Observable sampled = observable.sample(1, unit, scheduler);
            // The first dispatcher receives the sampled values and the second receives errors;
            // completion and subscription use the library's empty handlers.
            LambdaObserver observer = new LambdaObserver(new CallbackDispatcher(16), new CallbackDispatcher(17), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            context.notificationDisposable = observer;
            sampled.subscribe(observer);
            // Done after subscribing: setChecked fires the listener when the state changes, and
            // that emission then already has a subscriber.
            context.mNotification.setEnabled(true);
            context.mNotification.setChecked(receiveNotification);
            // Stores the inverse, so the preference holds whether notifications are disabled.
            SharedPreferenceHelper.putBoolean(null, "notificationsDisabled", !receiveNotification);
        }
    }

    @Override
    protected void onDestroy() {
        if (notificationDisposable != null) {
            // Disposing stops the sampling and any further dispatcher calls once the screen is
            // gone.
            notificationDisposable.dispose();
            notificationDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public final Screen getScreen() {
        MynacoScreenBuilder builder = new MynacoScreenBuilder();
        builder.setScreenName("Profile Settings");

        return builder.build();
    }

    public final void sendAnalytics() {
        // Reports the screen load with this screen's name, its referrer's screen name, and a map
        // holding the single &cg1 entry.
        AnalyticsHelper.trackScreenLoad(screen.screenName, screen.screenReferrer.screenName, new HashMap<String, String>(){{
            put("&cg1", "Profile Settings");
        }}, null, null, screen);
    }
}
