/*
 * View model for a profile-page settings cell holding a title, subtitle and action string.
 * Equality and hash treat a null or empty title as the default image-settings title string. So a
 * cell without a title equals one whose title is exactly that text.
 */
package com.jalrafen.android.helpers;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.viewmodels.profilescreen.AProfilePageChildViewModel;

import java.util.Arrays;

/**
 * ViewModel for image settings cell.
 */

public class ImageSettingsCellViewModel extends AProfilePageChildViewModel {

    private String title;
    private String subTitle;
    private String action;

    @Override
    public final boolean equals(Object other) {

        if (other == null)
            return false;
        if (!(other instanceof ImageSettingsCellViewModel))
            return false;

        ImageSettingsCellViewModel otherMine = (ImageSettingsCellViewModel) other;

        String thisTitle =  effectiveTitle(this.title);
        String otherTitle = effectiveTitle(otherMine.title);

        return Objects.equal(thisTitle, otherTitle)
                && Objects.equal(this.subTitle, otherMine.subTitle)
                && Objects.equal(this.action, otherMine.action);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{effectiveTitle(this.title), this.subTitle, this.action});
    }

    private static String effectiveTitle(String title) {
        // TextUtils.isEmpty covers both null and the empty string. The resource is read through
        // the application on every call, so equals and hashCode need the application instance to
        // exist.
        if (TextUtils.isEmpty(title)) {
            return MyntraApplication.getInstance3().getResources().getString(R.string.image_settings_title);
        }
        return title;
    }


    @Override
    public final String toString() {
        // Shows the raw title, not the effective one, in the order subtitle, title, action.
        MoreObjects.ToStringHelper medItemHelper = MoreObjects.toStringHelper(this)
                .addValue(this.subTitle)
                .addValue(this.title)
                .addValue(this.action);
        return medItemHelper.toString();
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
