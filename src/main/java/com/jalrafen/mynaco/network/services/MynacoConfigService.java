/*
 * Singleton that loads the event spec and relays completion. load stores the caller's listener and
 * runs EventSpecConfigService.loadFromAssets with this object as its listener, and loadFromAssets
 * calls onConfigUpdated back. That callback marks the config fetch as completed and then forwards
 * to the stored listener, so load must run before onConfigUpdated is called.
 */
package com.jalrafen.mynaco.network.services;

import android.content.Context;

import com.jalrafen.mynaco.network.services.impl.EventSpecConfigService;
import com.jalrafen.mynaco.utils.MynACoUtility;

public class MynacoConfigService implements IMynacoServiceUpdate {

    private static final String TAG = "MynacoConfigService";
    public static final Integer CACHE_DURATION=24*60;
    private static MynacoConfigService mInstance;
    private IMynacoServiceUpdate mMynacoServiceUpdate;
public static final String EVENT_SPEC_CONFIG="event-spec.json";
    public static synchronized MynacoConfigService getInstance() {
        if (mInstance == null) {
            mInstance = new MynacoConfigService();
        }
        return mInstance;
    }


    @Override
    public final void onConfigUpdated(Context mContext) {
        MynACoUtility.setConfigFetchCompleted(mContext,true);
        mMynacoServiceUpdate.onConfigUpdated(mContext);
    }

    public final void load(IMynacoServiceUpdate iMynacoServiceUpdate, Context context) {
        this.mMynacoServiceUpdate = iMynacoServiceUpdate;
        EventSpecConfigService firebaseConfigService= new EventSpecConfigService(context);
        firebaseConfigService.loadFromAssets(this);
    }

}
