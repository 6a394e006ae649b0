/*
 * Shows a list of images in a ViewPager, one full-size view per page, with a text counter that
 * tracks the page in view. The list comes from the launching intent as a serializable extra. Each
 * page creates its own drawee view and loads the URL that CloudinaryUtils derives for it through
 * the image pipeline. destroyItem removes that view from the pager when the page is released.
 */
package com.jalrafen.android.forum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A post's images full screen, one a page, opened at CURRENT_POSITION of IMAGE_LIST; the counter
 * shows which one is in view.
 */
public class ImageActivity extends AbstractBaseActivity {

    /**
     * Starts empty, so getCount and the counter still work when no list was passed.
     */
    private List<Image> images = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or one that is not a List, leaves the empty list in place, and the
        // pager then has no pages.
        if (getIntent().getSerializableExtra("IMAGE_LIST") instanceof List) {
            images = (List<Image>) getIntent().getSerializableExtra("IMAGE_LIST");
        }
        final TypefaceTextView counter = findViewById(R.id.image_counter);
        ViewPager pager = findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view, since instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MYNDraweeView imageView = new MYNDraweeView(container.getContext());
                String url = CloudinaryUtils.getCloudinaryUrlFromImageUrl(images.get(position).url, 1f);
                // An empty URL leaves the view without a controller, so no image load is started
                // for that page.
                if (StringUtils.isNotEmpty(url)) {
                    imageView.setController(MYNImagePipeline.with(url).controller());
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of three images reads "1 / 3".
                counter.setText((position + 1) + " / " + images.size());
            }
        });
        // Limits the requested start to the last page: with 5 images and CURRENT_POSITION 9 it
        // becomes 4, and with no images it becomes 0.
        int position = Math.min(getIntent().getIntExtra("CURRENT_POSITION", 0), Math.max(images.size() - 1, 0));
        pager.setCurrentItem(position);
        // The counter is also set here because, when the start page is 0, the pager is already on
        // that page and no selection callback arrives. With no images it stays blank rather than
        // reading "1 / 0".
        counter.setText(images.isEmpty() ? "" : (position + 1) + " / " + images.size());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forum_image;
    }
}
