/*
 * Captures hardware, OS and identifier details of the running device at construction, reading most
 * values from MetaDataHelper and the advertising id from InstallationHelper, while the
 * installation id is supplied by the caller. Values are serialized under the SerializedName keys.
 * equals, hashCode and toString all use the same fourteen fields in the same order.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.MynacoListener;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * Fields are package-private, so only code in this package reads them directly.
     */
    @SerializedName("installation_id")
    String installationID;

    @SerializedName("manufacturer")
    String manufacturer;

    /**
     * Holds the value of MetaDataHelper.getDeviceProduct().
     */
    @SerializedName("build_number")
    String buildNumber;

    @SerializedName("model_number")
    String modelNumber;

    @SerializedName("os")
    String os;

    /**
     * Integer fields stay null, not 0, when the constructor never reaches their assignment.
     */
    @SerializedName("os_api_version")
    Integer osApiVersion;

    @SerializedName("category")
    String category;

    @SerializedName("os_version")
    String osVersion;

    @SerializedName("device_id")
    String deviceID;

    @SerializedName("width")
    Integer width;

    @SerializedName("height")
    Integer height;

    @SerializedName("advertising_id")
    String advertisingID;

    /**
     * Set only when the context passed in implements MynacoListener; otherwise both year fields
     * stay null.
     */
    @SerializedName("device_year")
    Integer deviceYear;

    @SerializedName("device_year_type")
    Integer deviceYearType;

    public Device(Context applicationContext, String installationId) {
        MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
        // Assigned before the try block, so the installation id survives even when a later getter
        // throws.
        installationID = installationId;
        // Getters run in order inside one try: if one throws, every field after it stays null
        // while earlier ones keep their values, so an exception from getAndroidId leaves deviceID,
        // width, height, advertisingID and both year fields null.
        try {
            manufacturer = metaDataHelper.getDeviceManufacturer();
            buildNumber = metaDataHelper.getDeviceProduct();
            modelNumber = metaDataHelper.getDeviceModel();
            os = metaDataHelper.getOsName();
            osApiVersion = metaDataHelper.getSdkVersion();
            category = metaDataHelper.getDeviceCategory(applicationContext);
            osVersion = metaDataHelper.getOsVersion();
            deviceID = metaDataHelper.getAndroidId(applicationContext);
            width = metaDataHelper.getDeviceWidth(applicationContext);
            height = metaDataHelper.getDeviceHeight(applicationContext);
            advertisingID = InstallationHelper.getInstance().getGoogleAdvertisingId();
            if (applicationContext instanceof MynacoListener) {
                MynacoListener mynacoListener = (MynacoListener) applicationContext;
                deviceYear = mynacoListener.getDeviceYear();
                deviceYearType = mynacoListener.getDeviceYearType();
            }
        } catch (Exception e) {
            // The exception is discarded and construction completes with whatever fields were
            // already set.
            e.getMessage();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof check, as in App, so subclass instances can compare equal.
        if (!(o instanceof Device)) {
            return false;
        }
        Device that = (Device) o;
        return Objects.equal(installationID, that.installationID) &&
                Objects.equal(manufacturer, that.manufacturer) &&
                Objects.equal(buildNumber, that.buildNumber) &&
                Objects.equal(modelNumber, that.modelNumber) &&
                Objects.equal(os, that.os) &&
                Objects.equal(osApiVersion, that.osApiVersion) &&
                Objects.equal(category, that.category) &&
                Objects.equal(osVersion, that.osVersion) &&
                Objects.equal(deviceID, that.deviceID) &&
                Objects.equal(width, that.width) &&
                Objects.equal(height, that.height) &&
                Objects.equal(advertisingID, that.advertisingID) &&
                Objects.equal(deviceYear, that.deviceYear) &&
                Objects.equal(deviceYearType, that.deviceYearType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(installationID,
                manufacturer,
                buildNumber,
                modelNumber,
                os,
                osApiVersion,
                category,
                osVersion,
                deviceID,
                width,
                height,
                advertisingID,
                deviceYear,
                deviceYearType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(installationID)
                .addValue(manufacturer)
                .addValue(buildNumber)
                .addValue(modelNumber)
                .addValue(os)
                .addValue(osApiVersion)
                .addValue(category)
                .addValue(osVersion)
                .addValue(deviceID)
                .addValue(width)
                .addValue(height)
                .addValue(advertisingID)
                .addValue(deviceYear)
                .addValue(deviceYearType)
                .toString();
    }
}
