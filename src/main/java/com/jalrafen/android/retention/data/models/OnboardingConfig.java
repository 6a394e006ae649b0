/*
 * Holds an onboarding configuration read from JSON by Gson. It has three push-notification entries
 * stored as Props under hyphenated keys, plus an entry for the upgrade screen. It also gives the
 * object value-based equality, hashing and a compact string form.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data Model for Onboarding Config
 */
public class OnboardingConfig implements Serializable {
    /**
     * Gson maps these hyphenated JSON keys onto camel-case fields, and a key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("install-push-notification")
    public Props installNotification;

    @SerializedName("signup-push-notification")
    public Props signupNotification;

    @SerializedName("order-push-notification")
    public Props orderNotification;
    /** The upgrade-user onboarding screen; D7UpgradeUserOnBoardingFragment shows it once per key. */
    public UpgradeUserOnboardingData upgrade;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means no subclass instance ever equals an OnboardingConfig, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        OnboardingConfig that = (OnboardingConfig) o;
        return Objects.equal(installNotification, that.installNotification) && Objects.equal(signupNotification, that.signupNotification) && Objects.equal(orderNotification, that.orderNotification);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(installNotification, signupNotification, orderNotification);
    }

    @Override
    public String toString() {
        // addValue prints values without field names, in install, signup, order sequence, such as
        // OnboardingConfig{Props{...}, null, Props{...}}.
        return MoreObjects.toStringHelper(this).addValue(installNotification).addValue(signupNotification).addValue(orderNotification).toString();
    }
}
