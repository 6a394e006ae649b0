/*
 * Shows a list of images full screen in a black pager built in code, one image per page, and opens
 * at the index passed in the intent. The list comes from a serializable extra. Anything that is
 * not an ArrayList gives an empty pager rather than an error. Pages are built when the pager asks
 * for them and removed when it drops them, so only the pages near the current one exist at a time.
 */
package com.jalrafen.android.feedv2;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Full-screen images of a card: the extras' IMAGE_LIST, swiped, opening at CURRENT_POSITION.
 */
public class ImageViewActivity extends AppCompatActivity {

    public static final String IMAGE_LIST = "IMAGE_LIST";
    public static final String CURRENT_POSITION = "CURRENT_POSITION";

    ViewPager pager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the list type is checked; the cast of its elements to Image is unchecked, so each
        // element is first treated as an Image when a page is built.
        final ArrayList<Image> images = getIntent().getSerializableExtra(IMAGE_LIST) instanceof ArrayList
                ? (ArrayList<Image>) getIntent().getSerializableExtra(IMAGE_LIST) : new ArrayList<Image>();
        pager = new ViewPager(this);
        // The pager is created in code and has no layout id, so it gets a generated id, which the
        // view system needs before it will save and restore the pager's state.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(ImageViewActivity.this);
                String src = images.get(position).src;
                // An empty or null source leaves the page without an image instead of parsing an
                // empty URI.
                view.setImageURI(StringUtils.isEmpty(src) ? null : Uri.parse(src));
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough to match a view to its key.
                return view == object;
            }
        });
        // Called after the adapter is set so that the page count is known; ViewPager clamps an
        // index past either end, so a value of 7 with three images opens the last page.
        pager.setCurrentItem(getIntent().getIntExtra(CURRENT_POSITION, 0));
        setContentView(pager);
    }
}
