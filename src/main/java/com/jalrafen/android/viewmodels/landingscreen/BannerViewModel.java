/*
 * Banner view model whose dimensions arrive as strings and are turned into either a fixed-size or
 * a flexible layout. setWidth and setHeight parse the raw values, and setAspectRatio derives the
 * ratio and a matching height. The layout-param methods then use exact pixels once a ratio exists,
 * or fall back to wrapping sizes. Equality, hashing and toString cover only the content fields.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.MyntraApplication;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BannerViewModel extends ALandingPageChildViewModel {

    /**
     * Float.MIN_VALUE, the smallest positive float, marks a ratio that has not been computed yet;
     * isAspectRatioEmpty tests for it.
     */
    public Float mAspectRatio = Float.MIN_VALUE;

    /**
     * Integer.MIN_VALUE marks a dimension that has not been parsed yet; both dimensions must be
     * set before any aspect ratio is computed.
     */
    public int width = Integer.MIN_VALUE;
    public int height = Integer.MIN_VALUE;

    public String src;
    public String url;
    public String description;
    public String title;
    public String bannerID;
    public Map<String, String> storeVariantProps;
    public Boolean external;
    @SerializedName("alternate-url")
    public String alternateUrl;
    public String bgColor;

    public void setAspectRatio() {
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            // The float multiply avoids integer division: 1080 by 540 gives 2.0, and height is
            // then recomputed as floor(1080 / 2.0) = 540.
            mAspectRatio = width * 1.0f / height;
            height = (int) Math.floor(width / mAspectRatio);
        }
    }

    public void setAspectRatio(int screenWidth) {
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            mAspectRatio = width * 1.0f / height;
            // The original ratio is kept while width is replaced, so 600 by 300 with a screenWidth
            // of 1080 becomes 1080 by 540.
            width = screenWidth;
            height = (int) Math.floor(width / mAspectRatio);
        }
    }

    public boolean isAspectRatioEmpty() {
        return mAspectRatio == Float.MIN_VALUE;
    }

    public void setWidth(String width) {
        try {
            // Unparsable or null input leaves the previous value, so the sentinel survives and
            // setAspectRatio does nothing.
            this.width = Integer.parseInt(width);
        } catch (NumberFormatException ignored) {

        }
    }

    public void setHeight(String height) {
        try {
            this.height = Integer.parseInt(height);
        } catch (NumberFormatException ignored) {

        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(src)
                .addValue(url)
                .addValue(description)
                .addValue(title)
                .addValue(bannerID)
                .addValue(storeVariantProps)
                .toString();
    }

    @Override
    public int hashCode() {
        // Dimensions, ratio, external, alternateUrl and bgColor are left out, so banners that
        // differ only in those are equal.
        return Objects.hashCode(src,
                url,
                description,
                title,
                bannerID,
                storeVariantProps
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BannerViewModel))
            return false;

        BannerViewModel bannerViewModel = (BannerViewModel) obj;
        return Objects.equal(src, bannerViewModel.src)
                && Objects.equal(url, bannerViewModel.url)
                && Objects.equal(description, bannerViewModel.description)
                && Objects.equal(title, bannerViewModel.title)
                && Objects.equal(bannerID, bannerViewModel.bannerID)
                && Objects.equal(storeVariantProps, bannerViewModel.storeVariantProps);
    }

    /**
     * @return True if title or description is not blank
     */
    public boolean isBannerContentContainerVisibile() {
        // A null title or description counts as blank; the same applies to the two
        // methods below.
        return StringUtils.isNotEmpty(StringUtils.trim(title)) || StringUtils.isNotEmpty(StringUtils.trim(description));
    }

    public boolean isTitleVisible() {
        return StringUtils.isNotEmpty(StringUtils.trim(title));
    }

    public boolean isDescriptionVisible() {
        return StringUtils.isNotEmpty(StringUtils.trim(description));
    }

    public RelativeLayout.LayoutParams getImageLayoutParams() {
        RelativeLayout.LayoutParams bannerImageParams;
        // Without a computed ratio the image fills the parent width and wraps its height;
        // otherwise it gets the exact width and height, so setAspectRatio must run first.
        if (isAspectRatioEmpty()) {
            bannerImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
            bannerImageParams = new RelativeLayout.LayoutParams(this.width, this.height);

        return bannerImageParams;
    }

    public RelativeLayout.LayoutParams getSplitChildViewLayoutParams(int childCount) {
        RelativeLayout.LayoutParams splitChildViewLayoutParams;
        Point screenDimension = MyntraApplication.getInstance().getScreenDimensions();

        if (isAspectRatioEmpty()) {
            // The screen width is shared evenly, so 1080 across 3 children gives 360 each;
            // childCount must be positive, since zero makes the integer division throw
            // ArithmeticException.
            splitChildViewLayoutParams = new RelativeLayout.LayoutParams(screenDimension.x / childCount, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            splitChildViewLayoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        }

        return splitChildViewLayoutParams;
    }
}
