/*
 * Lays banners side by side across the screen. setChildImageWidth splits the screen width evenly
 * over the children and gives every banner the same height, taken from the first banner's aspect
 * ratio. filterSplitControlChild drops every child that is not a BannerViewModel and stores the
 * result back as the child list. Equality and hash follow the child list.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.MyntraApplication;

import java.util.ArrayList;
import java.util.List;

public class SplitControlViewModel extends ALandingPageChildViewModel {

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(super.getChildList())
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.getChildList());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof SplitControlViewModel) {
            SplitControlViewModel in = (SplitControlViewModel) obj;
            return Objects.equal(super.getChildList(), in.getChildList());
        }
        return false;
    }

    public void setChildImageWidth() {
        List<ALandingPageChildViewModel> childList = super.getChildList();
        int width = MyntraApplication.getInstance().getScreenDimensions().x;
        // The width is divided by the count of all children, banners or not, so the list must be
        // non-empty; a 1080-pixel screen with three children gives 360 each.
        int finalWidth = width / childList.size();
        int finalHeight = Integer.MIN_VALUE;
        boolean isLPSet = false;
        for (ALandingPageChildViewModel ch : childList) {
            if (ch instanceof BannerViewModel) {
                BannerViewModel chBannerViewModel = (BannerViewModel) ch;
                BannerViewModel bv = chBannerViewModel;
                // The first banner's aspect ratio decides the height for all banners
                if (!isLPSet) {
                    isLPSet = true;
                    bv.setAspectRatio();
                    // Example: a width of 360 and an aspect ratio of 1.5 give floor(360 / 1.5) =
                    // 240, and that height is reused for every later banner.
                    finalHeight = (int) Math.floor(finalWidth / bv.mAspectRatio);
                }
                bv.setWidth(String.valueOf(finalWidth));
                bv.setHeight(String.valueOf(finalHeight));
            }
        }
    }

    public List<ALandingPageChildViewModel> filterSplitControlChild() {

        List<ALandingPageChildViewModel> childList = super.getChildList();
        List<ALandingPageChildViewModel> newchildList = new ArrayList<ALandingPageChildViewModel>();
        for (ALandingPageChildViewModel ch : childList) {
            if (ch instanceof BannerViewModel) {
                newchildList.add(ch);
            }
        }
        // Replaces the inherited childList field, so the non-banner children are gone from this
        // model after the call.
        this.childList = newchildList;
        return newchildList;
    }
}
