package com.jalrafen.android.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.resultset.Referrer;

public class GoogleDeeplinkHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String DEFERRED_DEEPLINK_PREF = "google.analytics.deferred.deeplink.prefs";
    private SharedPreferences preferences = null;

    private static GoogleDeeplinkHandler INSTANCE;

    /**
     * GoogleDeeplinkHandler instance.
     *
     * @param context The application whose shared preferences hold the deferred deeplinks.
     */
    public GoogleDeeplinkHandler(MyntraApplication context) {
            // Reads the preference file where deferred deeplinks are stored.
            preferences = context.getSharedPreferences(DEFERRED_DEEPLINK_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Returns a singleton instance of GoogleDeeplinkHandler.
     *
     * @return instance of GoogleDeeplinkHandler
     */
    public synchronized static GoogleDeeplinkHandler getInstance() {
        // Synchronized lazy init so only one handler, and one registered listener, exists.
        if (INSTANCE == null) {
            INSTANCE = new GoogleDeeplinkHandler(MyntraApplication.getInstance());
        }
        return INSTANCE;
    }

    /**
     * Register a listener directly to the android preference file that GA saves the Deferred deeplinks. The listener will get a trigger as soon as there
     * is a new deeplink.
     *
     */
    public final void register(){
        if(preferences!=null){
            // Android keeps only a weak reference to preference listeners; the singleton in
            // INSTANCE keeps this one alive.
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Unregister a listener directly to the android preference file that GA saves the Deferred deeplinks.
     *
     */
    public final void unregister(){
        if(preferences!=null){
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

    }

    /**
     * Callback to handle a newly saved deferred dynamic link.
     *
     * @param sharedPreferences The preferences in which the deeplink is saved.
     * @param key               the key for the newly saved preference value.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android may pass a null key when the preferences are cleared, so this is ignored.
        if (key == null){
            return ;
        }
        L.d("Deeplink listener :"+key);
        try{
            if(TextUtils.equals(key,"deeplink")){
                String deeplinkStr = sharedPreferences.getString(key, null);
                if(deeplinkStr!=null) {
                    Uri parsedUrl = Uri.parse(deeplinkStr);
                    L.d("Deeplink Parsed URL:: " + parsedUrl.toString());
                    Intent intent = new Intent(MyntraApplication.getInstance().getBaseContext(), ReactActivity.class);
                    // The path goes in K_URL and the full url separately; the referrer widget type
                    // is the key, always "deeplink" here.
                    intent.putExtra("K_URL", parsedUrl.getPath());
                    intent.putExtra("FULL_URL", MyntraResourceMatcher.getFullUrl(parsedUrl));
                    Referrer referrerObj = new Referrer();
                    referrerObj.widgetType = key;
                    intent.putExtra("_referrer_", referrerObj);
                    // Below API 24 and from API 28, starting an activity from a non-activity
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N || android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Deeplinks saved while the app is in the background are not opened by this
                    // callback.
                    if (MyntraApplication.getInstance().isAppInForeground()){
                        MyntraApplication.getInstance().getBaseContext().startActivity(intent);
                    }
                }

            }
        }catch (Exception e){
            L.e("GA4f::"+e.getMessage(),e);
        }
    }
}
