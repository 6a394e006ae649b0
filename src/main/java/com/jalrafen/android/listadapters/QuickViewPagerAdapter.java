/*
 * Pages a list of media items in a ViewPager, each page showing a scaled image and the first page
 * optionally showing a tag label. instantiateItem takes a view from the discarded pool or inflates
 * a new one, attaches a holder through a view tag, binds the item, and records the view by
 * position. destroyItem moves that view back to the pool. The page key is the MediaType itself,
 * and isViewFromObject matches it to a view through its index in images. Setting refresh before
 * notifyDataSetChanged makes every page report POSITION_NONE so the pager recreates them all, and
 * the flag then resets.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuickViewPagerAdapter extends PagerAdapter {

  /**
   * Static, so every adapter instance shares it; it is shown only on position 0 and only when
   * non-empty.
   */
  public static String productImageTag;
  /**
   * Pool of views removed in destroyItem; instantiateItem takes from the front before inflating
   * anything.
   */
  private final List<View> discardedViews = new ArrayList<>(0);
  /**
   * Maps a page position to its current view; isViewFromObject and destroyItem both read it.
   */
  private final SparseArray<View> bindedViews = new SparseArray<>(0);
  public final ArrayList<MediaType> images = new ArrayList<>(0);
  public boolean refresh = false;
  public IOnCLickImageListener listener;
  private Context context;

  @Override
  public final int getCount() {
    return images.size();
  }

  /**
   * When refresh is set, every page asked is reported as POSITION_NONE; the flag is cleared once
   * notifyDataSetChanged has run.
   */
  @Override
  public final int getItemPosition(Object object) {
    if (refresh) {
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    refresh = false;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    if (object instanceof MediaType) {
      // indexOf returns the first equal item, or -1 when the item is absent, and a missing key
      // yields null, so no view matches.
      return view == bindedViews.get(images.indexOf(object));
    }
    return false;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    context = container.getContext();

    View view;

    if (discardedViews.isEmpty()) {
      view = LayoutInflater.from(context)
          .inflate(R.layout.quick_view_swipe_image, container, false);
    } else {
      view = discardedViews.remove(0);
    }

    final MediaType mediaType = images.get(position);
    // A reused view already carries its holder, so ButterKnife binding runs only once per inflated
    // view.
    QuickViewImageViewHolder viewHolder = (QuickViewImageViewHolder) view.getTag(R.id.product_tag);
    if (viewHolder == null) {
      viewHolder = new QuickViewImageViewHolder(view);
      view.setTag(R.id.product_tag, viewHolder);
    }
    if (mediaType instanceof ImageDetail) {
      ImageDetail imageDetail;
      imageDetail = (ImageDetail) mediaType;
      String imageURL = " ";
      if (StringUtils.isNotEmpty(imageDetail.imageURL)) {
        imageURL = CloudinaryUtils.buildScaledUrl(imageDetail.imageURL, 0.5f);
      }
      // Pages other than 0 hide the label, so a recycled view that once showed page 0 doesn't keep
      // it.
      if (position == 0 && StringUtils.isNotEmpty(productImageTag)) {
        viewHolder.llProductImageTag.setVisibility(View.VISIBLE);
        viewHolder.tvProductImageTagText.setText(productImageTag);
      } else {
        viewHolder.llProductImageTag.setVisibility(View.GONE);
      }
      viewHolder.hero.setAspectRatio(0.75f);
      viewHolder.hero.setController(MYNImagePipeline.create(imageURL).buildController());
    }

    // Keyed by position, which is what destroyItem looks up later.
    bindedViews.append(position, view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onImageClick();
      }
    });
    container.addView(view);
    // The MediaType is the page key that the pager hands back to isViewFromObject and destroyItem.
    return mediaType;
  }


  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    // The view is found by position, not by the object; when nothing is recorded there, the call
    // does nothing.
    final View view = bindedViews.get(position);
    if (view != null) {
      discardedViews.add(view);
      bindedViews.remove(position);
      container.removeView(view);
    }

  }

  @Override
  public final float getPageWidth(int position) {
    // Each page takes 90% of the pager width, so part of the next page stays visible.
    return 0.9f;
  }

  static class QuickViewImageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.pdp_image) MYNDraweeView hero;
    @BindView(R.id.ll_product_image_tag) RelativeLayout llProductImageTag;
    @BindView(R.id.tv_product_image_tag_text) MyntraTextView tvProductImageTagText;

    public QuickViewImageViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface IOnCLickImageListener {
    void onImageClick();
  }
}
