/*
 * Serializable record of an install or upgrade: a validity flag, app version numbers before and
 * after, and React version strings before and after. Equality, hash and text form all use these
 * five fields.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class InstallModel implements Serializable {

    private static final long serialVersionUID = 8067051764604925645L;
    public boolean isValidInstall;

    public int upgradeFrom;
    public int upgradeTo;

    public String reactUpgradeFrom;
    public String reactUpgradeTo;


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class match: a subclass instance never equals an InstallModel.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        InstallModel that = (InstallModel) other;
        // Objects.equal lets either React version be null, and two nulls count as equal.
        return isValidInstall == that.isValidInstall &&
                upgradeFrom == that.upgradeFrom &&
                upgradeTo == that.upgradeTo &&
                Objects.equal(reactUpgradeFrom, that.reactUpgradeFrom) &&
                Objects.equal(reactUpgradeTo, that.reactUpgradeTo);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{isValidInstall, upgradeFrom, upgradeTo, reactUpgradeFrom, reactUpgradeTo});
    }

    @Override
    public final String toString() {
        // Values are listed in declaration order without names, e.g. InstallModel{true, 10, 12, a,
        // b}.
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.addValue(isValidInstall);
        stringHelper.addValue(upgradeFrom);
        stringHelper.addValue(upgradeTo);
        stringHelper.addValue(reactUpgradeFrom);
        stringHelper.addValue(reactUpgradeTo);
        return stringHelper.toString();
    }
}
