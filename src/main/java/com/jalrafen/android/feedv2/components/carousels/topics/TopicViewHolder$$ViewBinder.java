/*
 * Binds six view fields of a topic view holder to views looked up by resource id in a source
 * object, and clears them again on unbind. bind returns an InnerUnbinder whose constructor
 * performs every lookup through the Finder, so the fields are set as soon as bind returns. Each
 * lookup is required and typed, and the quoted field description names the field in the Finder's
 * error.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

public class TopicViewHolder$$ViewBinder<T extends com.jalrafen.android.feedv2.components.carousels.topics.TopicViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new com.jalrafen.android.feedv2.components.carousels.topics.TopicViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.feedv2.components.carousels.topics.TopicViewHolder> implements Unbinder {
    protected T target;

    /**
     * Keeps the target so unbind can clear exactly the fields that were set here.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.image = finder.findRequiredViewAsType(source, R.id.img_topic_top, "field 'image'", com.facebook.drawee.view.SimpleDraweeView.class);
      target.followBtnImg = finder.findRequiredViewAsType(source, R.id.follow_btn_img, "field 'followBtnImg'", android.widget.ImageView.class);
      target.gridItemPersonalise = finder.findRequiredViewAsType(source, R.id.grid_topic_item, "field 'gridItemPersonalise'", android.widget.LinearLayout.class);
      target.mTopLayout = finder.findRequiredViewAsType(source, R.id.grid_item_holder, "field 'mTopLayout'", android.widget.FrameLayout.class);
      target.llGradient = finder.findRequiredViewAsType(source, R.id.ll_personalize_gradient, "field 'llGradient'", android.widget.LinearLayout.class);
      target.mCategory = finder.findRequiredViewAsType(source, R.id.tv_personalize_text, "field 'mCategory'", com.jalrafen.android.views.TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.followBtnImg = null;
      target.gridItemPersonalise = null;
      target.mTopLayout = null;
      target.llGradient = null;
      target.mCategory = null;

      // Dropping the reference releases the holder and arms the check above.
      this.target = null;
    }
  }
}
