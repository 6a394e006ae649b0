/*
 * ViewPager2 page transformer that keeps a type code and the pager it was created for.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerTransformer implements ViewPager2.PageTransformer {
    public final int type;
    public final ViewPager2 viewPager;

    public PagerTransformer(int type, ViewPager2 viewPager2) {
        this.type = type;
        this.viewPager = viewPager2;
    }
}
