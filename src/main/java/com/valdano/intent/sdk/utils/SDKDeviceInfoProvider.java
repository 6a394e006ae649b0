/*
 * Collects two kinds of telephony data for the SDK: the ICCIDs of the active SIM subscriptions as
 * one comma-separated string, and the visible cell towers as a TowerInfo that holds a JSON array.
 * Both methods check runtime permissions through the inherited context before calling
 * SubscriptionManager or TelephonyManager. A missing permission becomes a marker value
 * ("PERMISSION_DENIED") rather than an exception. The context and factory fields come from
 * DeviceInfoProvider, and the factory supplies the TowerInfo instance that getTowerInfo fills in
 * and returns.
 */
package com.valdano.intent.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.valdano.intent.sdk.models.TowerInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKDeviceInfoProvider extends DeviceInfoProvider {

    public LocationProvider locationProvider;

    /**
     * Runtime check through ContextCompat against the inherited context; the result is true only
     * for PERMISSION_GRANTED.
     */
    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        return false;
    }

    /* Get the ICCIDs of the active SIM cards, comma separated */
    public final String getSimIccId() {
        // Stays null when context is null, when no subscription is active, or when any call below
        // throws, because the catch swallows the exception. Callers must therefore handle null as
        // well as the PERMISSION_DENIED marker.
        String simIMEI = null;
        try {
            if (context != null) {
                if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    simIMEI = "PERMISSION_DENIED";
                } else {
                    // SubscriptionManager exists from API 22. Each active subscription adds one
                    // ICCID in list order, so a dual-SIM device yields "first,second".
                    if (Build.VERSION.SDK_INT >= 22) {
                        SubscriptionManager manager = SubscriptionManager.from(context);
                        List<SubscriptionInfo> infoList = manager.getActiveSubscriptionInfoList();
                        if (infoList != null && infoList.size() > 0) {
                            // The flag keeps a separator off the front: the first ICCID is
                            // assigned and each later one is appended after a comma.
                            boolean isFirst  = true;
                            for (SubscriptionInfo info: infoList) {
                                if(isFirst){
                                    simIMEI = info.getIccId();
                                    isFirst = false;
                                }
                                else{
                                    simIMEI += ("," + info.getIccId());
                                }
                            }
                        }
                    } else {
                        // Below API 22, only the single SIM serial number from TelephonyManager is
                        // returned.
                        simIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                    }
                }
            }
        } catch (Exception e) {

        }

        // String.valueOf turns a null result into the text "null" only in the log line; the
        // returned value stays null.
        SdkLogger.info("PhonePe", "TEST FRAUD DETECTION ICCID " + String.valueOf(simIMEI));
        return simIMEI;
    }

    /* Get Tower info */
    public final TowerInfo getTowerInfo() {

        /* Object for storing all the information of the towers */
        TowerInfo toweirObj = factory.get(TowerInfo.class);
        // Holds one JSONObject per recognised cell. GSM entries carry lac, LTE entries carry tac,
        // and other radio types such as WCDMA are skipped.
        JSONArray  list = new JSONArray();
        // Either location permission is enough to enter. Without one, the result carries success
        // false and errorCode PERMISSION_DENIED, and values is never set.
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.getPhoneType();
                // getAllCellInfo exists from API 17. It may return null, which leaves the list
                // empty but still reports success.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                    if(cellInfos!=null) {
                        for (int i = 0; i<cellInfos.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            CellInfo info = cellInfos.get(i);
                            if (info instanceof CellInfoGsm) {
                                CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                                CellIdentityGsm identityGsm = ((CellInfoGsm) info).getCellIdentity();
                                // Identity fields the platform cannot supply come back as
                                // Integer.MAX_VALUE and are stored as that number.
                                jsonObject.put("cellId", identityGsm.getCid());
                                jsonObject.put("lac", identityGsm.getLac());
                                jsonObject.put("dbm", gsm.getDbm());
                                jsonObject.put("mnc", identityGsm.getMnc());
                                jsonObject.put("mcc", identityGsm.getMcc());
                                list.put(jsonObject);
                            } else if (info instanceof CellInfoLte) {
                                CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                                CellIdentityLte identityLte = ((CellInfoLte) info).getCellIdentity();
                                jsonObject.put("cellId", identityLte.getCi());
                                jsonObject.put("tac", identityLte.getTac());
                                jsonObject.put("dbm", lte.getDbm());
                                jsonObject.put("mnc", identityLte.getMnc());
                                jsonObject.put("mcc", identityLte.getMcc());
                                list.put(jsonObject);
                            }
                        }
                    }
                }else{
                    // Older devices use the neighbouring-cell list, which reports rssi instead of
                    // dbm. A null list makes size() throw, and the catch then reports UNKNOWN.
                    List<NeighboringCellInfo> infoList = telephonyManager.getNeighboringCellInfo();
                    for(int i = 0; i< infoList.size(); i++){
                        JSONObject jsonObject = new JSONObject();
                        NeighboringCellInfo info = infoList.get(i);
                        jsonObject.put("cellId", info.getCid());
                        jsonObject.put("lac", info.getLac());
                        jsonObject.put("rssi", info.getRssi());
                        list.put(jsonObject);
                    }

                }
               // Success is set even when the list is empty, so an empty values array means no GSM
               // or LTE cell was seen, not a failure.
               toweirObj.setSuccess(true);
                toweirObj.put("values", list);
            } catch (Exception e) {
                // There is an unknown exception
                toweirObj.setSuccess(false);
                // Any exception inside the try ends here, for example a JSONException from put or
                // a SecurityException from the telephony calls; values is not set on this path.
                toweirObj.put("errorCode","UNKNOWN");
            }
        } else {
            // PERMISSION NOT GRANTED ERROR
            toweirObj.setSuccess(false);
            toweirObj.put("errorCode", "PERMISSION_DENIED");
        }
        return toweirObj;
    }
}
