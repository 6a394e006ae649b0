/*
 * Holds the five session token strings in memory and mirrors them to the PREFS_NAME preferences,
 * under the key names in its public static fields. The constructor loads them with "0" as the
 * default for absent keys. The setters for xid, sxid, xsrf and the refresh token ignore null or
 * empty input, so a response lacking a token keeps the old one; setAccessToken takes any value.
 * Changes stay in memory until saveTokens, while clearTokens resets all five to "0" and saves at
 * once. Threads coordinate a token refresh through an isRefreshing flag, guarded by this object's
 * monitor, and through wait/notify on a separate lock object with a one-second timeout.
 */
package com.jalrafen.retail.sdk.service.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TokenManager {

    /**
     * Preference key names, also shared with UserProfileManager's keys in the same PREFS_NAME
     * file.
     */
    public static String AT = "at";
    public static String XID = "token";
    public static String SXID = "sxid";
    public static String XSRF = "xsrf";
    public static String RT = "rt";

    private static TokenManager sharedInstance;

    public TokenManager() {
        // Fields are read in the constructor with "0" as the default. A fresh install therefore
        // holds "0" in every token, which passes the setters' non-empty check.
        synchronized (this) {
            Context context = MyntraSDKApplication.getInstance();
            SharedPreferences prefs = context.getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE);

            accessToken = prefs.getString(AT, "0");
            setXid(prefs.getString(XID, "0"));
            setXsrf(prefs.getString(XSRF, "0"));
            setSxid(prefs.getString(SXID, "0"));
            setRefreshToken(prefs.getString(RT, "0"));
        }
    }

    /**
     * Used only as a monitor object for wait and notifyAll. Its Lock methods are never called
     * here, so it does not exclude the synchronized(this) sections.
     */
    private Lock refreshTokenLock = new ReentrantLock();

    public static synchronized TokenManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TokenManager();
        }
        return sharedInstance;
    }

    private String accessToken;
    private String xid;
    private String sxid;
    private String xsrf;
    private String rt;

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setRefreshToken(String refreshToken) {
        // Null or empty input is ignored. "0" is accepted, and logout relies on that to blank the
        // refresh token.
        if (!TextUtils.isEmpty(refreshToken)) {
            this.rt = refreshToken;
        }

    }

    /**
     * Guarded by this object's monitor through isRefreshing and setRefreshing.
     */
    private Boolean isRefreshTokenInProgress = false;

    public final String getRefreshToken() {
        return rt;
    }

    public final String getSxid() {
        return sxid;
    }

    public final String getXid() {
        return xid;
    }

    public final String getXsrf() {
        return xsrf;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void clearTokens() {
        // Values are reset to the "0" placeholder rather than removed, and then written out at
        // once.
        accessToken = "0";
        xid = "0";
        sxid = "0";
        xsrf = "0";
        rt = "0";
        saveTokens();
    }

    public final void setSxid(String sxid) {
        if (!TextUtils.isEmpty(sxid)) {
            this.sxid = sxid;
        }
    }

    public final void setXid(String xid) {
        if (!TextUtils.isEmpty(xid)) {
            this.xid = xid;
        }
    }

    public final void setXsrf(String xsrf) {
        if (!TextUtils.isEmpty(xsrf)) {
            this.xsrf = xsrf;
        }
    }


    public final boolean isRefreshing() {
        synchronized (this) {
            return isRefreshTokenInProgress;
        }
    }

    public final void setRefreshing(boolean refreshing) {
        synchronized (this) {
            isRefreshTokenInProgress = refreshing;
        }
    }

    /**
     * The wait ends either on notifyRefreshWaiters or after 1000 ms, and both cases return true. A
     * true result therefore only means the wait is over; isRefreshing tells whether the refresh is
     * still running. An interrupt returns false, and per Java's wait contract it clears the
     * thread's interrupt status.
     */
    public final boolean awaitRefresh() {
        try {
            synchronized (refreshTokenLock) {
                refreshTokenLock.wait(1000);
                return true;
            }
        } catch (InterruptedException ignored) {
            return false;
        }
    }

    /**
     * Wakes only threads already inside awaitRefresh. A thread that starts waiting after this call
     * sleeps the full second.
     */
    public final void notifyRefreshWaiters() {
        synchronized (refreshTokenLock) {
            refreshTokenLock.notifyAll();
        }
    }

    /**
     * Writes all five fields together. apply updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public final synchronized void saveTokens() {
        Context context = MyntraSDKApplication.getInstance();
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefsEditor.putString(AT, accessToken);
        prefsEditor.putString(XID, xid);
        prefsEditor.putString(XSRF, xsrf);
        prefsEditor.putString(SXID, sxid);
        prefsEditor.putString(RT, rt);
        prefsEditor.apply();
    }

    @Override
    public final String toString() {
        // The output lists all five fields with their values.
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper = toStringHelper.add("accessToken", this.accessToken);
        toStringHelper = toStringHelper.add("xid", this.xid);
        toStringHelper = toStringHelper.add("sxid", this.sxid);
        toStringHelper = toStringHelper.add("xsrf", this.xsrf);
        toStringHelper = toStringHelper.add("rt", this.rt);
        return toStringHelper.toString();
    }
}
