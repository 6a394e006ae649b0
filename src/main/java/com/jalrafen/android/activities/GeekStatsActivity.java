/*
 * Builds a flat list of Stat rows once in onCreate, covering user, device, connectivity, traffic,
 * analytics counters, AB test values, notifications, stored React-Native rows, config and the last
 * crash log. The list order is the display order. GeekStatsAdapter picks a layout per row from
 * Stat.type and copies each row's click flags into a StatViewHolder. A long click on a clickable
 * row's title calls back into the activity, which either resets config or opens a dialog that
 * stores an AB test override. Four switches read and write boolean flags in the
 * "com.jalrafen.android" preferences, and the API monitor switch also rebuilds the HTTP client.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.geekstats.SimpleDialogFragment;
import com.jalrafen.android.metrics.Connectivity;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.stats.StatsCollector;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.stateprovider.AppstateProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Debug screen that lists user, device, network, analytics, AB test, notification and crash data
 * as one flat list of Stat rows, plus switches that persist developer flags in the
 * "com.jalrafen.android" preferences.
 */
public class GeekStatsActivity extends L4AbstractActivity {

    /**
     * These fields are filled by ButterKnife.bind(this) in onCreate and are null before that call.
     */
    @BindView(R.id.rv_stats) RecyclerView recyclerView;
    @BindView(R.id.webViewDebugSwitch) SwitchCompat webViewDebugSwitch;
    @BindView(R.id.monitorApiSwitch) SwitchCompat switchCompat;
    @BindView(R.id.tvDisclaimer) TextView tvDisclaimer;
    @BindView(R.id.profilerSwitch) SwitchCompat profilerSwitch;
    @BindView(R.id.keepChuckSwitch) SwitchCompat keepChuckSwitch;

    /**
     * The adapter reads this list directly by position, so it must be complete before the adapter
     * is attached; nothing changes it after onCreate.
     */
    ArrayList<Stat> stats;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binding must come after super.onCreate and before any bound view is used below.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.title_activity_dev));

        stats = new ArrayList<>();
        // One formatter, in the default locale's date-and-time style, is reused for every date on
        // the screen.
        DateFormat df = DateFormat.getDateTimeInstance();

        stats.add(Stat.createSection("User"));
        // A logged-out user gets a single placeholder row, while a logged-in user whose profile is
        // null gets no rows under "User".
        if(!UserProfileManager.getInstance().isLoggedOut()){
            User user = UserProfileManager.getInstance().getUser();
            if (user != null) {
                // Each profile field that fails UserProfileUtils.isValid is shown as "-".
                stats.add(Stat.createRow("Name", UserProfileUtils.isValid(user.name) ? user.name : "-"));
                stats.add(Stat.createRow("First Name", UserProfileUtils.isValid(user.firstName) ? user.firstName : "-"));
                stats.add(Stat.createRow("Last Name", UserProfileUtils.isValid(user.lastName) ? user.lastName : "-"));
                stats.add(Stat.createRow("Email", UserProfileUtils.isValid(user.email) ? user.email : "-"));
                stats.add(Stat.createRow("Login", UserProfileUtils.isValid(user.login) ? user.login : "-"));
                stats.add(Stat.createRow("Mobile", UserProfileUtils.isValid(user.mobile) ? user.mobile : "-"));
            }
        } else {
            stats.add(Stat.createRow("User Not Logged In", ""));
        }
        stats.add(Stat.createSection("Device"));

        // The token stays empty when there is no device data; a null deviceToken is turned into an
        // empty string on the next row.
        String fcmToken = "";
        if (Magasin.getInstance().getDeviceData() != null){
            fcmToken = Magasin.getInstance().getDeviceData().deviceToken;
        }

        stats.add(Stat.createRow("FCM Token", fcmToken == null ? "" : fcmToken));
        stats.add(Stat.createRow("Installation Id", InstallationHelper.getInstance().getInstallationId()));
        stats.add(Stat.createRow("Android Id", InstallationHelper.getInstance().getAndroidId()));
        stats.add(Stat.createRow("Device Name", InstallationHelper.getInstance().getDeviceName()));
        stats.add(Stat.createRow("Brand", Build.BRAND));
        stats.add(Stat.createRow("Device", Build.DEVICE));
        stats.add(Stat.createRow("Display", Build.DISPLAY));
        stats.add(Stat.createRow("Fingerprint", Build.FINGERPRINT));
        stats.add(Stat.createRow("Hardware", Build.HARDWARE));
        stats.add(Stat.createRow("Manufacturer", Build.MANUFACTURER));
        stats.add(Stat.createRow("Model", Build.MODEL));
        stats.add(Stat.createRow("Product", Build.PRODUCT));
        stats.add(Stat.createRow("Host", Build.HOST));
        stats.add(Stat.createRow("ID", Build.ID));
        stats.add(Stat.createRow("Android Version", InstallationHelper.getInstance().getAndroidVersion()));
        stats.add(Stat.createRow("CPU Arch", System.getProperty("os.arch")));
        stats.add(Stat.createRow("Screen Resolution", InstallationHelper.getInstance().getScreenResolution()));
        stats.add(Stat.createRow("Time Zone", TimeZone.getDefault().getID()));

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        stats.add(Stat.createRow("IP Address", ip));

        // network section
        stats.add(Stat.createSection("Connectivity"));
        stats.add(Stat.createRow("Connectivity Type", Connectivity.getConnectionType(this)));
        stats.add(Stat.createRow("Connectivity Class", AppstateProvider.getInstance(MyntraApplication.getInstance2()).mConnectionQuality.name()));
        stats.add(Stat.createRow("Connection Status", Connectivity.isConnected(this) ? "Connected" : "Not Connected"));

        // data usage section
        stats.add(Stat.createSection("Data Usage (since boot)"));
        // Traffic is queried for this app's own UID, so the counts cover only this app since boot.
        int uid = android.os.Process.myUid();
        stats.add(Stat.createRow("Received", formatBytes(TrafficStats.getUidRxBytes(uid))));
        stats.add(Stat.createRow("Sent", formatBytes(TrafficStats.getUidTxBytes(uid))));
        // The raw counts are added before formatting: 600000 received plus 500000 sent gives
        // 1100000, shown as "1.1 MB".
        stats.add(Stat.createRow("Total", formatBytes(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid))));


        // mynaco stats section
        stats.add(Stat.createSection("Mynaco Stats"));
        stats.add(Stat.createRow("Data since", df.format(StatsCollector.getDataSince())));
        // The counters are objects formatted with toString here and unboxed for the attempts sum
        // below.
        stats.add(Stat.createRow("Successful Events", StatsCollector.getSuccessfulEvents().toString()));
        stats.add(Stat.createRow("Dropped Events", StatsCollector.getDroppedEvents().toString()));
        stats.add(Stat.createRow("Retries", StatsCollector.getRetries().toString()));
        stats.add(Stat.createRow("Bytes Sent", formatBytes(StatsCollector.getBytesSent())));

        // Both averages are skipped for fewer than 10 attempts. For example 25 successes, 3 drops
        // and 2 retries give 30 attempts.
        long attempts = StatsCollector.getSuccessfulEvents() + StatsCollector.getDroppedEvents() + StatsCollector.getRetries();

        if (attempts >= 10) {
            // The total response time is divided by the number of attempts: 6000 total over 30
            // attempts shows "200 ms".
            stats.add(Stat.createRow("Average Response Time", String.valueOf(StatsCollector.getTotalResponseTime() / attempts) + " ms"));
            // The bytes are divided by the exact attempt count, so 30000 bytes over 34 attempts
            // gives "882 bytes".
            stats.add(Stat.createRow("Average Payload Size", formatBytes(StatsCollector.getBytesSent() / attempts)));
        }
        // Every entry with a non-empty key and a non-null, non-JsonNull value becomes an editable
        // row showing getAsString, so a long click on it opens the override dialog.
        JsonObject jsonObject = MYNABTest.getInstance()._data;
        // The "AB Test" header is added even when there is no data, unlike the overrides header,
        // which appears only when getOverrides returns an object.
        stats.add(Stat.createSection("AB Test"));
        if (jsonObject != null) {
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (entry != null) {
                    if (StringUtils.isNotEmpty(entry.getKey()) && entry.getValue() != null && !entry.getValue().isJsonNull()) {
                        stats.add(Stat.createEditableRow(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        }
        // Overrides go through the same filter and are also editable rows, so an existing override
        // can be edited again.
        JsonObject jObj = MYNABTest.getOverrides();
        if (jObj != null) {
            stats.add(Stat.createSection("AB Test Overrides"));
            for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                if (entry != null) {
                    if (StringUtils.isNotEmpty(entry.getKey()) && entry.getValue() != null && !entry.getValue().isJsonNull()) {
                        stats.add(Stat.createEditableRow(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        }

        // scheduled notifications
        stats.add(Stat.createSection("Scheduled Notifications"));
        NotificationSchedule notificationSchedule = NotificationScheduler.getNotificationSchedule();
        if (notificationSchedule != null) {
            for (ScheduledNotification scheduledNotification : notificationSchedule.scheduledNotificationList) {
                // actualScheduleTime is used when set and scheduledTimeInMillis otherwise. Each
                // notification adds a time row with an empty subtitle followed by a detail row
                // holding its toString text.
                long scheduledTime = scheduledNotification.actualScheduleTime != null ? scheduledNotification.actualScheduleTime
                        : scheduledNotification.scheduledTimeInMillis;
                stats.add(Stat.createRow(df.format(new Date(scheduledTime)), ""));
                stats.add(Stat.createDetailRow(scheduledNotification.toString()));
            }
        }

        // 24 hr notification history
        stats.add(Stat.createSection("Notifications in the last 24hrs"));
        List<MyntraNotification> notificationList = MyntraNotificationManager.getRecentNotifications();
        if (notificationList != null) {
            for (MyntraNotification myntraNotification : notificationList) {
                // Recent notifications use the same two-row pattern, timed by publishTime.
                stats.add(Stat.createRow(df.format(new Date(myntraNotification.publishTime)), ""));
                stats.add(Stat.createDetailRow(myntraNotification.toString()));
            }
        }

        // react native Geek Stats
        ArrayList<Stat> rnStats = ReactNativeGeekStatsHelper.loadStats();
        // The React-Native header is added only when the helper returns at least one row.
        if (CollectionUtils.isNotEmpty(rnStats)){
            stats.add(Stat.createSection("React-Native"));
            stats.addAll(rnStats);
        }

        // config section
        stats.add(Stat.createSection("Config"));
        // This row has editable 0 and title "Config", which is the one combination the adapter's
        // click handler turns into a config refresh.
        stats.add(Stat.createClickableRow("Config", "Long Click to Reset"));

        // crash stacktrace section
        String dateTime = null;
        // dateTime stays null when there is no timestamp file, which leaves that row's title
        // empty.
        try {

            // Both files are looked up in the application's internal files directory.
            File crash = new File(MyntraApplication.getInstance2().getFilesDir(), "crash.log");
            File ts = new File(MyntraApplication.getInstance2().getFilesDir(), "crash.timestamp");

            if (crash.exists()) {
                String stacktrace;
                try (FileInputStream crashIn = new FileInputStream(crash)) {
                    // IOUtils.toString(InputStream) decodes with the platform default charset, and
                    // try-with-resources closes the stream even when reading fails.
                    stacktrace = IOUtils.toString(crashIn);
                }
                if (ts.exists()) {
                    long millis;
                    try (FileInputStream tsIn = new FileInputStream(ts)) {
                        // The timestamp file is expected to hold epoch milliseconds as decimal
                        // text.
                        millis = Long.valueOf(IOUtils.toString(tsIn));
                    }
                    dateTime = df.format(new Date(millis));
                }
                // An empty crash file adds no section at all.
                if(StringUtils.isNotEmpty(stacktrace)) {
                    stats.add(Stat.createSection("Last Crash Stack Trace"));
                    stats.add(Stat.createRow(dateTime, ""));
                    stats.add(Stat.createDetailRow(stacktrace));
                }
            }

        } catch (IOException e) {
            // A read failure is only printed; rows already added stay, and the adapter and
            // switches below are still set up.
            e.printStackTrace();
        }

        // The adapter is attached only after the list is fully built, because it reads stats
        // without any change notifications.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new GeekStatsAdapter());

        // enable webview debugging
        boolean dbg = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "DEBUG_WEBVIEWS", false);
        webViewDebugSwitch.setChecked(dbg);
        webViewDebugSwitch.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onDebugWebViewsChanged(compoundButton,
                        isChecked));

        //monitor api request response
        boolean monitorApi = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "MONITOR_APIS", false);
        switchCompat.setChecked(monitorApi);
        // The text for enabling is parsed as HTML while the text for disabling is plain, matching
        // the two branches in onMonitorApiChanged.
        tvDisclaimer.setText(monitorApi ? getString(R.string.disable_api_monitor) : Html.fromHtml(getString(R.string.enable_api_monitor)));
        switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onMonitorApiChanged(compoundButton, isChecked));

        //disable profiler
        boolean disableProfiler = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "DISABLE_PROFILER", false);
        profilerSwitch.setChecked(disableProfiler);
        profilerSwitch.setOnCheckedChangeListener((compoundButton,isChecked) -> onProfilerChanged(compoundButton,isChecked));

        //keep chuck
        boolean keepChuck = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "KEEP_CHUCK", false);
        keepChuckSwitch.setChecked(keepChuck);
        keepChuckSwitch.setOnCheckedChangeListener((compoundButton,isChecked) -> onKeepChuckChanged(compoundButton,isChecked));
    }

    private static void onDebugWebViewsChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the stored flag changes here; the switch's new state takes effect wherever
        // DEBUG_WEBVIEWS is read.
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "DEBUG_WEBVIEWS", isChecked);
    }

    private void onMonitorApiChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is saved before refreshOkHttpClient, so anything that reads MONITOR_APIS while
        // the client is rebuilt sees the new value.
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "MONITOR_APIS", isChecked);
        MyntraApplication.getInstance2().refreshOkHttpClient();
        if(isChecked) {
            tvDisclaimer.setText(getString(R.string.disable_api_monitor));
        } else {
            tvDisclaimer.setText(Html.fromHtml(getString(R.string.enable_api_monitor)));
        }
    }

    private static void onProfilerChanged(CompoundButton buttonView, boolean isChecked){
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "DISABLE_PROFILER", isChecked);
    }

    private static void onKeepChuckChanged(CompoundButton buttonView, boolean isChecked){
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "KEEP_CHUCK", isChecked);
    }

    @Override
    public boolean shouldTrackScreen() {
        return false;
    }

    @NonNull
    @Override 
    public Screen createScreen() {
        return new Screen();
    }

    @OnClick(R.id.tv_jobdispatcher)
    void getJobDispatcherData(){
        if ("release".equalsIgnoreCase("qa")){
            Intent intent = new Intent(getApplicationContext(), JobDispatcherStatusActivity.class);
            startActivity(intent);
        }
    }

    private static String formatBytes(long bytes) {
        // Decimal units are used and both limits are strict: 1000 stays "1000 bytes", 1500 becomes
        // "1.5 KB" and 2500000 becomes "2.5 MB". Zero or negative input stays in bytes, for
        // example "-1 bytes".
        String s = String.valueOf(bytes);
        String suffix = "bytes";

        if (bytes > 1000000) {
            s = String.valueOf(bytes / 1000000.0);
            suffix = "MB";
        } else if (bytes > 1000) {
            s = String.valueOf(bytes / 1000.0);
            suffix = "KB";
        }

        return s + " " + suffix;
    }

    @Override
    public int getHookValue() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dev;
    }

    /**
     * View types are Stat.type values, and each maps to one row layout; every holder it creates is
     * a StatViewHolder.
     */
    class GeekStatsAdapter extends RecyclerView.Adapter {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            if (viewType == Stat.SECTION_CELL) { // section viewType
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_stats_section_header, parent, false);
            } else if (viewType == Stat.DETAIL_CELL) { // detail viewType
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_stats_detail, parent, false);
            } else { // row viewType (default)
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_stats, parent, false);
            }
            // Each holder gets its own listener, which calls back into the enclosing activity.
            StatViewHolder statViewHolder =  new StatViewHolder(view, new StatViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(String key, String value, int type) {
                    // type is the holder's actionType, copied from Stat.editable: 0 acts only for
                    // a key equal to "Config" in any case, and 1 opens the AB test edit dialog
                    // with the row's title and subtitle.
                    if(type == 0) {
                        if (key.equalsIgnoreCase("Config")) {
                            Configurator.refreshConfig(true);
                            Toast.makeText(GeekStatsActivity.this, "Config Reset",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if(type == 1){
                        show(key, value);
                    }
                }
            });

            return statViewHolder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only creates StatViewHolder instances.
            StatViewHolder statViewHolder = (StatViewHolder) holder;
            statViewHolder.title.setText(stats.get(position).title);

            // subTitle is an optional binding and is null when the inflated layout lacks that
            // view, so it is checked before use.
            if (statViewHolder.subTitle != null) {
                statViewHolder.subTitle.setText(stats.get(position).subTitle);
            }
            // Holders are recycled across positions, so both flags are set on every bind;
            // otherwise a reused holder would keep the previous row's click behaviour.
            statViewHolder.clickable = stats.get(position).clickable;
            statViewHolder.actionType = stats.get(position).editable;
        }

        @Override
        public final int getItemViewType(int position) {
            // The returned type is one of the Stat cell constants, which onCreateViewHolder
            // compares against to choose the layout.
            return stats.get(position).type;
        }

        @Override
        public final int getItemCount() {
            return stats.size();
        }
    }

    /**
     * The key and current value travel to the dialog in its arguments bundle. An existing bundle
     * from newInstance is kept so its other arguments survive.
     */
    private void show(String key, String currentValue) {
        SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance( "Edit AB Test");
        simpleDialogFragment.clickListener = new SimpleDialogFragment.ISubmitClickListener(){
            // The dialog supplies the key and value it submits. The override is stored through
            // MYNABTest.setOverride, but the list on screen was built in onCreate and is not
            // rebuilt here.
            @Override
            public void onSubmit(String key, String val) {
                MYNABTest.setOverride(key,val);
                simpleDialogFragment.dismiss();
            }

        };
        Bundle bundle = simpleDialogFragment.getArguments();
        if(null==bundle){
            bundle = new Bundle();
        }
        bundle.putString("key", key);
        bundle.putString("currentValue", currentValue);
        simpleDialogFragment.setArguments(bundle);
        simpleDialogFragment.show(getSupportFragmentManager(), "Override AB Test");
    }

    /**
     * Row model for the list: type selects the layout, clickable gates the long click, and
     * editable selects which click action runs.
     */
    static class Stat {

        /**
         * These values double as RecyclerView view types, so they must stay distinct and match the
         * adapter's branches.
         */
        private static final int CELL = 0, SECTION_CELL = 1, DETAIL_CELL = 2;

        public String title;
        public String subTitle;
        public int type;
        public boolean clickable;
        /**
         * editable is 0 for every row except those made by createEditableRow, where it is 1.
         */
        int editable = 0;

        static Stat createSection(String title) {

            // Section rows carry only a title, so their subtitle stays null.
            Stat stat = new Stat();
            stat.type = SECTION_CELL;
            stat.title = title;
            stat.clickable = false;
            return stat;
        }

        static Stat createRow(String title, String subTitle) {

            Stat stat = new Stat();
            stat.type = Stat.CELL;
            stat.title = title;
            stat.subTitle = subTitle;
            return stat;
        }

        /**
         * A clickable row keeps editable 0, so its click action depends on its title matching
         * "Config".
         */
        static Stat createClickableRow(String title, String subTitle) {

            Stat stat = new Stat();
            stat.type = Stat.CELL;
            stat.title = title;
            stat.subTitle = subTitle;
            stat.clickable = true;
            return stat;
        }

        static Stat createEditableRow(String title, String subTitle) {

            Stat stat = new Stat();
            stat.type = Stat.CELL;
            stat.title = title;
            stat.subTitle = subTitle;
            stat.clickable = true;
            stat.editable = 1;
            return stat;
        }

        /**
         * The detail text goes into title, the view that is always bound, and the subtitle stays
         * null.
         */
        static Stat createDetailRow(String detail) {

            Stat stat = new Stat();
            stat.type = DETAIL_CELL;
            stat.title = detail;
            stat.clickable = false;
            return stat;
        }
    }

    /**
     * Only the title view is long-clickable. onLongClick reads the key and value back from the
     * title and subtitle views, not from the Stat.
     */
    static class StatViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        @BindView(R.id.stats_view_cell_title) public TypefaceTextView title;
        @BindView(R.id.stats_view_cell_subtitle) @Nullable public TypefaceTextView subTitle;


        ItemClickListener itemClickListener;
        boolean clickable;
        int actionType;

        public StatViewHolder(View itemView, ItemClickListener itemClickListener) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener sits on the title view, not on the whole row, so long clicks elsewhere
            // in the row do nothing.
            title.setLongClickable(true);
            title.setOnLongClickListener(this);
            this.itemClickListener = itemClickListener;
        }

        interface ItemClickListener {
            void onItemClick(String key, String value, int editable);
        }

        @Override
        public boolean onLongClick(View v) {
            // The click is consumed only when a listener is set and the row is clickable; other
            // rows return false and let the long click go on to other handlers.
            if (itemClickListener != null && clickable) {
                itemClickListener.onItemClick(title.getText().toString(), subTitle.getText().toString(), actionType);
                return true;
            }
            return false;
        }
    }

    /**
     * Reads React-Native rows that are stored as a JSON array of title and subtitle objects under
     * one preference key.
     */
    static class ReactNativeGeekStatsHelper {

        private static final String PREF_NAME = "rn.geek.stats";
        private static final String PREF_KEY = "geek.stats";

        class SimpleStat {
            public String title;
            public String subTitle;
        }

        public static ArrayList<Stat> loadStats() {
            ArrayList<Stat> mStats = new ArrayList<>();
            // A missing or empty value returns an empty list without parsing.
            String statString = SharedPreferenceHelper.getString(PREF_NAME, PREF_KEY, "");
            if (StringUtils.isEmpty(statString)) {
                return mStats;
            }
            try {
                Gson gson = new Gson();
                ArrayList<SimpleStat> simpleStats =
                        gson.fromJson(statString, new TypeToken<ArrayList<SimpleStat>>() {

                        }.getType());
                // Null entries are skipped, and an entry is kept when at least one field is
                // non-empty: [{"title":"Bundle","subTitle":""},{}] yields one row.
                for (SimpleStat simpleStat : simpleStats) {
                    if (simpleStat == null) continue;
                    if (StringUtils.isNotEmpty(simpleStat.title) || StringUtils.isNotEmpty(
                            simpleStat.subTitle)) {
                        Stat stat = Stat.createRow(simpleStat.title, simpleStat.subTitle);
                        mStats.add(stat);
                    }
                }
            } catch (Exception e) {
                GeekStatsActivity.class.getSimpleName();
            }
            return mStats;
        }
    }
}
