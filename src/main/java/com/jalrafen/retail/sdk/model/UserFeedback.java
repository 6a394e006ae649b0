/*
 * Serializable record of a feedback message with build, network, user and device details; equals,
 * hashCode and toString each cover all 25 instance fields, so any single field difference makes
 * two reports unequal.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class UserFeedback implements Serializable{

    private static final long serialVersionUID = -4176721325302255624L;
    /**
     * timestamp and connectionQuality are primitives and default to 0, whereas the boxed
     * deviceWidth, deviceHeight and isRooted stay null until set, and null counts as a distinct
     * value in equals.
     */
    public long timestamp;
    public String feedback;
    public String feedbackType;
    public String buildNumber;
    public String osVersion;
    public String versionName;
    public String jsBundleVersion;
    public String serviceProvider;
    public int connectionQuality;
    public String uidx;
    public String xid;
    public String email;
    public String sxid;
    public String xsrf;
    public String deviceName;
    public String deviceIP;
    public Integer deviceWidth;
    public Integer deviceHeight;
    public String deviceCategory;
    public String deviceBuild;
    public String deviceModel;
    public String deviceArchitecture;
    /**
     * isRooted is a Boolean, so it has three states: true, false, and null when never filled in.
     */
    public Boolean isRooted;
    /**
     * The field name devideId is used as spelled in equals, hashCode and toString, and Java
     * serialization writes it under that name.
     */
    public String devideId;
    public String deviceManufacturer;

    @Override
    public final boolean equals(Object obj) {
        // The identity check returns early for the same reference; a null argument fails the
        // instanceof test below and yields false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserFeedback)) {
            return false;
        }
        UserFeedback other = (UserFeedback) obj;
        // Primitive fields are autoboxed for Objects.equal, which treats two nulls as equal; this
        // list must stay in step with hashCode so that equal objects hash alike.
        return Objects.equal(this.timestamp, other.timestamp) && Objects.equal(this.connectionQuality, other.connectionQuality)
                && Objects.equal(this.feedback, other.feedback) && Objects.equal(this.feedbackType, other.feedbackType)
                && Objects.equal(this.buildNumber, other.buildNumber) && Objects.equal(this.osVersion, other.osVersion)
                && Objects.equal(this.versionName, other.versionName)
                && Objects.equal(this.jsBundleVersion, other.jsBundleVersion)
                && Objects.equal(this.serviceProvider, other.serviceProvider)
                && Objects.equal(this.uidx, other.uidx)
                && Objects.equal(this.xid, other.xid)
                && Objects.equal(this.sxid, other.sxid)
                && Objects.equal(this.email, other.email)
                && Objects.equal(this.xsrf, other.xsrf)
                && Objects.equal(this.deviceName, other.deviceName)
                && Objects.equal(this.deviceIP, other.deviceIP)
                && Objects.equal(this.deviceWidth, other.deviceWidth)
                && Objects.equal(this.deviceHeight, other.deviceHeight)
                && Objects.equal(this.deviceCategory, other.deviceCategory)
                && Objects.equal(this.deviceBuild, other.deviceBuild)
                && Objects.equal(this.deviceModel, other.deviceModel)
                && Objects.equal(this.deviceArchitecture, other.deviceArchitecture)
                && Objects.equal(this.isRooted, other.isRooted)
                && Objects.equal(this.devideId, other.devideId)
                && Objects.equal(this.deviceManufacturer, other.deviceManufacturer)
        ;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode mixes the fields in array order, which differs from the order in equals;
        // that is allowed because only the set of fields must match, not their order.
        return Arrays.hashCode(new Object[] {
                this.feedback,
                this.timestamp,
                this.feedbackType,
                this.buildNumber,
                this.osVersion,
                this.versionName,
                this.jsBundleVersion,
                this.connectionQuality,
                this.serviceProvider,
                this.uidx,
                this.xid,
                this.sxid,
                this.email,
                this.xsrf,
                this.deviceName,
                this.deviceIP,
                this.deviceWidth,
                this.deviceHeight,
                this.deviceCategory,
                this.deviceBuild,
                this.deviceModel,
                this.deviceArchitecture,
                this.isRooted,
                this.devideId,
                this.deviceManufacturer
        });
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(this.feedback)
                .addValue(String.valueOf(this.timestamp))
                .addValue(this.feedbackType)
                .addValue(this.buildNumber)
                .addValue(this.osVersion)
                .addValue(this.versionName)
                .addValue(this.jsBundleVersion)
                .addValue(this.connectionQuality)
                .addValue(this.serviceProvider)
                .addValue(this.uidx)
                .addValue(this.xid)
                .addValue(this.sxid)
                .addValue(this.email)
                .addValue(this.xsrf)
                .addValue(this.deviceName)
                .addValue(this.deviceIP)
                .addValue(this.deviceWidth)
                .addValue(this.deviceHeight)
                .addValue(this.deviceCategory)
                .addValue(this.deviceBuild)
                .addValue(this.deviceModel)
                .addValue(this.deviceArchitecture)
                .addValue(this.isRooted)
                .addValue(this.devideId)
                .addValue(this.deviceManufacturer)
                .toString();
    }
}
