/*
 * Holds one device installation's app, device, push, advertising and account attributes as public
 * fields and reconciles two records of it. merge fills each field of this record that is still
 * null or empty from the other record, keeps the greater app version and build number, and
 * collects past OS versions, build numbers and logged-in accounts into sets. update first lets the
 * other record override the user id, device token, notification and ad-tracking settings, then
 * runs merge for the rest. equals and hashCode use the same fields, leaving out the timestamps and
 * the user agent string.
 */
package com.jalrafen.android.platform.magasin;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Entity object for Magasin.
 */
public class Installation {

    public String appIdentifier;
    public String appName;
    public String appVersion;
    /**
     * merge treats null and 0 alike as unset, and otherwise keeps the larger of two build numbers.
     */
    public Integer appBuildNumber;

    /**
     * Epoch millis as normalized by InstallationDeserializer; merge, equals and hashCode leave it
     * out, as they do updatedAt.
     */
    public Long createdAt;

    public String deviceToken;
    /**
     * Epoch millis; merge fills it from the other record when it is null or 0, whether or not
     * deviceToken was taken.
     */
    public Long deviceTokenLastModified;
    public String deviceType;

    public String deviceName;
    public String deviceManufacturer;
    public String OSVersion;

    public String advertisingId;
    public String installationId;

    public Boolean limitAdTracking;
    public Boolean advertisingIdNotAvailable;

    public String deviceId;

    public Boolean isRooted;

    public Boolean preBurn;

    public Long updatedAt;

    public String userId;

    public String deviceBuildNumber;
    public String deviceScreenResolution;
    public String gcmSenderId;
    public Boolean notificationsDisabled;
    public String pushType;
    public String deviceTimeZone;
    /**
     * The three sets below collect values seen over time; merge creates them on demand, so each
     * may be null until then.
     */
    public Set<String> pastOSVersions;
    public Set<String> accountsLoggedInFrom;
    public Set<Number> pastBuildNumbers;

    public String userAgentString;

    /**
     * other must be non-null. Only this record's fields are written, and a field that is already
     * set is kept, except the app version and build number, which can move up.
     */
    public final void merge(Installation other) {
        // Boolean fields use null as unset, so an explicit false here is never overwritten.
        if (this.isRooted == null)
            this.isRooted = other.isRooted;

        if (this.preBurn == null)
            this.preBurn = other.preBurn;

        if (this.notificationsDisabled == null)
            this.notificationsDisabled = other.notificationsDisabled;

        // TextUtils.isEmpty counts both null and the empty string as unset.
        if (TextUtils.isEmpty(this.appIdentifier))
            this.appIdentifier = other.appIdentifier;

        if (TextUtils.isEmpty(this.appName))
            this.appName = other.appName;

        // Beyond filling a gap, the greater version wins, compared part by part, e.g. "2.0"
        // replaces "1.5" and "10.0" replaces "9.5".
        if (TextUtils.isEmpty(this.appVersion)) {
            this.appVersion = other.appVersion;
        } else if ((!TextUtils.isEmpty(other.appVersion)) && (!TextUtils.isEmpty(this.appVersion))
                && compareVersions(other.appVersion, this.appVersion) > 0) {
            // Example: with this at 1.9 and other at 1.10, compareVersions is positive because 10
            // > 9, so 1.10 is taken; with this at 2.0 against 1.10, 2.0 stays.
            this.appVersion = other.appVersion;
        }

        // Example: this 0 and other 12 gives 12; this 15 and other 12 keeps 15; a null in other
        // copies null across only when this is also unset.
        if (this.appBuildNumber == null || this.appBuildNumber == 0) {
            this.appBuildNumber = other.appBuildNumber;
        } else if (other.appBuildNumber != null && this.appBuildNumber != null
                && other.appBuildNumber > this.appBuildNumber) {
            this.appBuildNumber = other.appBuildNumber;
        }

        // Runs after the build number is settled, so it compares the winner with the other's
        // number: this 15 and other 12 records 12, while this 12 and other 15 already holds 15 and
        // records nothing.
        if ((pastBuildNumbers != null) && (appBuildNumber != null)
                && (other.appBuildNumber != null)
                && (appBuildNumber.longValue() != other.appBuildNumber.longValue())) {
            pastBuildNumbers.add(other.appBuildNumber);
        } else if (pastBuildNumbers == null) {
            // Only when no set exists yet is the other's history copied in; an existing set gains
            // at most the other's current build number.
            pastBuildNumbers = new HashSet<>();
            if (other.pastBuildNumbers != null)
                pastBuildNumbers.addAll(other.pastBuildNumbers);
            if ((appBuildNumber != null) && (other.appBuildNumber != null)
                    && (appBuildNumber.longValue() != other.appBuildNumber.longValue()))
                pastBuildNumbers.add(other.appBuildNumber);
        }


        if (TextUtils.isEmpty(this.deviceToken))
            this.deviceToken = other.deviceToken;

        if (this.deviceTokenLastModified == null || this.deviceTokenLastModified == 0L)
            this.deviceTokenLastModified = other.deviceTokenLastModified;

        if (TextUtils.isEmpty(this.deviceType))
            this.deviceType = other.deviceType;

        if (TextUtils.isEmpty(this.deviceName))
            this.deviceName = other.deviceName;

        if (TextUtils.isEmpty(this.deviceManufacturer))
            this.deviceManufacturer = other.deviceManufacturer;

        if (TextUtils.isEmpty(this.OSVersion))
            this.OSVersion = other.OSVersion;

        // After filling, the other record's differing OS version (case ignored) joins the history,
        // e.g. this 11 and other 10 stores 10; equal versions add nothing.
        if (!TextUtils.isEmpty(this.OSVersion) && !TextUtils.isEmpty(other.OSVersion) && !this.OSVersion.equalsIgnoreCase(other.OSVersion)) {
            if (this.pastOSVersions == null)
                pastOSVersions = new HashSet<>();

            pastOSVersions.add(other.OSVersion);
        }

        if (TextUtils.isEmpty(this.advertisingId))
            this.advertisingId = other.advertisingId;

        if (TextUtils.isEmpty(this.installationId))
            this.installationId = other.installationId;

        if (this.limitAdTracking == null)
            this.limitAdTracking = other.limitAdTracking;

        if (this.advertisingIdNotAvailable == null)
            this.advertisingIdNotAvailable = other.advertisingIdNotAvailable;

        if (TextUtils.isEmpty(this.deviceId))
            this.deviceId = other.deviceId;

        if (TextUtils.isEmpty(this.userId))
            this.userId = other.userId;

        if (TextUtils.isEmpty(this.deviceBuildNumber))
            this.deviceBuildNumber = other.deviceBuildNumber;

        if (TextUtils.isEmpty(this.deviceScreenResolution))
            this.deviceScreenResolution = other.deviceScreenResolution;

        if (TextUtils.isEmpty(this.gcmSenderId))
            this.gcmSenderId = other.gcmSenderId;

        if (TextUtils.isEmpty(this.pushType))
            this.pushType = other.pushType;

        if (TextUtils.isEmpty(this.deviceTimeZone))
            this.deviceTimeZone = other.deviceTimeZone;

        // Fires when this record has a user id and the other has none or a different one ignoring
        // case; the other's accounts and this user id are then pooled into one set, which grows
        // with each such merge.
        if (       (! TextUtils.isEmpty(this.userId))
                && ((TextUtils.isEmpty(other.userId))
                    || (! TextUtils.isEmpty(other.userId) && ! this.userId.equalsIgnoreCase(other.userId))))
        {
            if(this.accountsLoggedInFrom == null)
                this.accountsLoggedInFrom = new HashSet<>();

            if(other.accountsLoggedInFrom != null)
                this.accountsLoggedInFrom.addAll(other.accountsLoggedInFrom);

            this.accountsLoggedInFrom.add(this.userId);
        }

        // If no accounts have been collected till now then directly assign them from other
        if(this.accountsLoggedInFrom == null)
            this.accountsLoggedInFrom = other.accountsLoggedInFrom;

        if (TextUtils.isEmpty(this.userAgentString))
            this.userAgentString = other.userAgentString;
    }

    /**
     * Compares dotted versions part by part: parts of digits by their value ("10" is above "9"),
     * other parts as text ignoring case; when one is the start of the other, the longer is above.
     */
    private static int compareVersions(String version, String otherVersion) {
        // String.split drops trailing empty parts, so "1.0." splits like "1.0", while an empty
        // middle part is compared as text.
        String[] parts = version.split("\\."), otherParts = otherVersion.split("\\.");
        for (int i = 0; i < Math.min(parts.length, otherParts.length); i++) {
            // The bound of 1 to 18 digits keeps Long.parseLong within range; longer digit runs,
            // such as 19 nines, fall back to text comparison.
            int order = parts[i].matches("\\d{1,18}") && otherParts[i].matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(parts[i]), Long.parseLong(otherParts[i]))
                    : parts[i].compareToIgnoreCase(otherParts[i]);
            if (order != 0)
                return order;
        }
        // When all common parts are equal, the longer version wins, so 1.0.1 is above 1.0, and 1.0
        // against 1.0 gives 0.
        return Integer.compare(parts.length, otherParts.length);
    }

    /**
     * Unlike merge, lets the other record win on the fields below, then calls merge to fill
     * whatever is still unset; other must be non-null.
     */
    public final void update(Installation other) {
        // Replaced only when both ids are set and differ ignoring case; an empty id is left to
        // merge. Because the id changes before merge, merge then sees equal ids and adds nothing
        // to accountsLoggedInFrom.
        if (!TextUtils.isEmpty(this.userId) && (!TextUtils.isEmpty(other.userId)) && !this.userId.equalsIgnoreCase(other.userId)) {
            this.userId = other.userId;
        }

        // deviceTokenLastModified is not touched here, and merge fills it only when it is unset.
        if (!TextUtils.isEmpty(this.deviceToken) && (!TextUtils.isEmpty(other.deviceToken)) && !this.deviceToken.equalsIgnoreCase(other.deviceToken)) {
            this.deviceToken = other.deviceToken;
        }

        // For this and the next two fields, any value present in other wins, including false; an
        // empty advertising id does not clear the current one.
        if (other.notificationsDisabled != null)
            this.notificationsDisabled = other.notificationsDisabled;

        if (!TextUtils.isEmpty(other.advertisingId))
            this.advertisingId = other.advertisingId;

        if (other.limitAdTracking != null)
            this.limitAdTracking = other.limitAdTracking;

        merge(other);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Installation.
        if (o == null || getClass() != o.getClass()) return false;
        Installation that = (Installation) o;
        // Compares 26 fields; createdAt, deviceTokenLastModified, updatedAt and userAgentString
        // are left out, which matches hashCode.
        return Objects.equal(isRooted, that.isRooted)
                && Objects.equal(preBurn, that.preBurn)
                && Objects.equal(notificationsDisabled, that.notificationsDisabled)
                && Objects.equal(appIdentifier, that.appIdentifier)
                && Objects.equal(appName, that.appName)
                && Objects.equal(appVersion, that.appVersion)
                && Objects.equal(appBuildNumber, that.appBuildNumber)
                && Objects.equal(deviceToken, that.deviceToken)
                && Objects.equal(deviceType, that.deviceType)
                && Objects.equal(deviceName, that.deviceName)
                && Objects.equal(deviceManufacturer, that.deviceManufacturer)
                && Objects.equal(OSVersion, that.OSVersion)
                && Objects.equal(advertisingId, that.advertisingId)
                && Objects.equal(installationId, that.installationId)
                && Objects.equal(limitAdTracking, that.limitAdTracking)
                && Objects.equal(advertisingIdNotAvailable, that.advertisingIdNotAvailable)
                && Objects.equal(deviceId, that.deviceId)
                && Objects.equal(userId, that.userId)
                && Objects.equal(deviceBuildNumber, that.deviceBuildNumber)
                && Objects.equal(deviceScreenResolution, that.deviceScreenResolution)
                && Objects.equal(gcmSenderId, that.gcmSenderId)
                && Objects.equal(pushType, that.pushType)
                && Objects.equal(deviceTimeZone, that.deviceTimeZone)
                && Objects.equal(pastOSVersions, that.pastOSVersions)
                && Objects.equal(pastBuildNumbers, that.pastBuildNumbers)
                && Objects.equal(accountsLoggedInFrom, that.accountsLoggedInFrom);
    }

    @Override
    public final int hashCode() {
        // Must list the same fields as equals so that equal records hash alike; the order in the
        // array only changes the resulting value.
        return Arrays.hashCode(new Object[]{appIdentifier, appName, appVersion, appBuildNumber, deviceToken, deviceType, deviceName, deviceManufacturer, OSVersion, advertisingId, installationId, limitAdTracking, advertisingIdNotAvailable, deviceId, isRooted, preBurn, userId, deviceBuildNumber, deviceScreenResolution, gcmSenderId, notificationsDisabled, pushType, deviceTimeZone, pastOSVersions, accountsLoggedInFrom, pastBuildNumbers});
    }

    @Override
    public final String toString() {
        // Unlike equals, prints every field, timestamps and user agent included.
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("appIdentifier", appIdentifier);
        helper.add("appName", appName);
        helper.add("appVersion", appVersion);
        helper.add("appBuildNumber", appBuildNumber);
        helper.add("createdAt", createdAt);
        helper.add("deviceToken", deviceToken);
        helper.add("deviceTokenLastModified", deviceTokenLastModified);
        helper.add("deviceType", deviceType);
        helper.add("deviceName", deviceName);
        helper.add("deviceManufacturer", deviceManufacturer);
        helper.add("OSVersion", OSVersion);
        helper.add("advertisingId", advertisingId);
        helper.add("installationId", installationId);
        helper.add("limitAdTracking", limitAdTracking);
        helper.add("advertisingIdNotAvailable", advertisingIdNotAvailable);
        helper.add("deviceId", deviceId);
        helper.add("isRooted", isRooted);
        helper.add("preBurn", preBurn);
        helper.add("updatedAt", updatedAt);
        helper.add("userId", userId);
        helper.add("deviceBuildNumber", deviceBuildNumber);
        helper.add("deviceScreenResolution", deviceScreenResolution);
        helper.add("gcmSenderId", gcmSenderId);
        helper.add("notificationsDisabled", notificationsDisabled);
        helper.add("pushType", pushType);
        helper.add("deviceTimeZone", deviceTimeZone);
        helper.add("pastOSVersions", pastOSVersions);
        helper.add("accountsLoggedInFrom", accountsLoggedInFrom);
        helper.add("pastBuildNumbers", pastBuildNumbers);
        helper.add("userAgentString", userAgentString);
        return helper.toString();
    }
}
