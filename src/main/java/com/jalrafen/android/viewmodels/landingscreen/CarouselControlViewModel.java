/*
 * Carousel container view model that narrows its children to image items and gives them a shared
 * height; equality covers only title, id and bgColor.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CarouselControlViewModel extends ALandingPageChildViewModel {
    public String title;
    public String id;
    public String bgColor;

    /**
     * Returns a new list of the CarouselImageViewModel children in order and changes their heights
     * in place. A non-zero first height is copied to every later image, while a zero first height
     * is replaced by U.convertDPTOPixels(80f) and that value then spreads. Heights [300, 0, 500]
     * become [300, 300, 300].
     */
    public List<ALandingPageChildViewModel> filterCarouselControlChild() {
        List<ALandingPageChildViewModel> childList = super.getChildList();
        List<ALandingPageChildViewModel> imageChildList = new ArrayList<>();
        for (ALandingPageChildViewModel child : childList) {
            if(child instanceof CarouselImageViewModel){
                imageChildList.add(child);
                if(CollectionUtils.isNotEmpty(imageChildList) && imageChildList.get(0)!=null  && ((CarouselImageViewModel)imageChildList.get(0)).height !=0){
                    ((CarouselImageViewModel) child).height =   ((CarouselImageViewModel)imageChildList.get(0)).height;
                }else if(CollectionUtils.isNotEmpty(imageChildList) && imageChildList.get(0)!=null){
                    ((CarouselImageViewModel) child).height = Integer.parseInt(String.valueOf(U.convertDPTOPixels(80f)));
                }
            }
        }
        return imageChildList;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(id)
                .addValue(bgColor)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title,
                id,
                bgColor
        );
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CarouselControlViewModel))
            return false;

        CarouselControlViewModel carouselControlViewModel = (CarouselControlViewModel) obj;
        return Objects.equal(title, carouselControlViewModel.title)
                && Objects.equal(id, carouselControlViewModel.id)
                && Objects.equal(bgColor, carouselControlViewModel.bgColor);
    }
}
