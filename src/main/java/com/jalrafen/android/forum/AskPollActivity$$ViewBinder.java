/*
 * Connects an AskPollActivity's annotated fields and click handlers to the views in its layout,
 * and releases them again. The constructor looks up each required view by id from the source,
 * stores it into the matching field on the target and attaches debouncing click listeners that
 * forward taps to the activity's handler methods. The views that carry listeners are also kept in
 * this binder's own fields, so unbind can later detach those listeners and clear every target
 * field. Bind and unbind must be paired: unbind works only once per binding.
 */
package com.jalrafen.android.forum;

import com.jalrafen.android.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * Creates one InnerUnbinder per bind call; that object does the lookups immediately and is
 * returned so the caller can later release them.
 */
public class AskPollActivity$$ViewBinder<T extends AskPollActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the listener-carrying views between binding and unbinding; a null target
   * marks the binding as already cleared.
   */
  protected static class InnerUnbinder<T extends AskPollActivity> implements Unbinder {
    protected T target;

    /**
     * These five views get click listeners and are kept here only so unbind can remove those
     * listeners.
     */
    private View productIconView;
    private View imageIconView;
    private View submitPollView;
    private View userTypeView;
    private View removeImageView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails at bind time if the id is absent or the view is of the wrong
      // type; the quoted text names the field in that error.
      target.description = finder.findRequiredViewAsType(source, R.id.poll_description_text, "field 'description'", EditText.class);
      target.charactersLeft = finder.findRequiredViewAsType(source, R.id.characters_left, "field 'charactersLeft'", MyntraTextView.class);
      target.pollType = finder.findRequiredViewAsType(source, R.id.poll_type, "field 'pollType'", MyntraTextView.class);
      target.pollTypeContainer = finder.findRequiredViewAsType(source, R.id.poll_type_container, "field 'pollTypeContainer'", LinearLayout.class);
      target.userType = finder.findRequiredViewAsType(source, R.id.user_type_textview, "field 'userType'", MyntraTextView.class);
      target.pollDescriptionImageContainer = finder.findRequiredViewAsType(source, R.id.poll_description_image_container, "field 'pollDescriptionImageContainer'", RelativeLayout.class);
      target.pollDescriptionImage = finder.findRequiredViewAsType(source, R.id.poll_description_image, "field 'pollDescriptionImage'", MYNDraweeView.class);
      // The view is fetched untyped first because it serves both as the typed field and as the
      // host of the addProduct click listener.
      view = finder.findRequiredView(source, R.id.add_product_icon, "field 'pollDescriptionProductIcon' and method 'addProduct'");
      target.pollDescriptionProductIcon = finder.castView(view, R.id.add_product_icon, "field 'pollDescriptionProductIcon'");
      productIconView = view;
      // The debouncing listener collapses rapid repeated taps into one call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.addProduct();
        }
      });
      view = finder.findRequiredView(source, R.id.add_poll_desc_image_icon, "field 'pollDescriptionImageIcon' and method 'addImage'");
      target.pollDescriptionImageIcon = finder.castView(view, R.id.add_poll_desc_image_icon, "field 'pollDescriptionImageIcon'");
      imageIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.addImage();
        }
      });
      target.profilePic = finder.findRequiredViewAsType(source, R.id.my_profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.productOptionsList = finder.findRequiredViewAsType(source, R.id.products_container, "field 'productOptionsList'", RecyclerView.class);
      target.imageOptionsList = finder.findRequiredViewAsType(source, R.id.images_container, "field 'imageOptionsList'", RecyclerView.class);
      target.textOptionsContainer = finder.findRequiredViewAsType(source, R.id.text_options_container, "field 'textOptionsContainer'", LinearLayout.class);
      target.loader = finder.findRequiredViewAsType(source, R.id.circular_loader, "field 'loader'", CircularProgressBar.class);
      view = finder.findRequiredView(source, R.id.submit_poll, "field 'submitPoll' and method 'submitPoll'");
      target.submitPoll = finder.castView(view, R.id.submit_poll, "field 'submitPoll'");
      submitPollView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.submitPoll(view);
        }
      });
      // The user type view is only a click target, so it is stored here for unbind and not written
      // into any field on the activity.
      view = finder.findRequiredView(source, R.id.user_type, "method 'selectUserType'");
      userTypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.selectUserType();
        }
      });
      // As with the user type view, only the click handler is bound for the remove-image button.
      view = finder.findRequiredView(source, R.id.remove_poll_desc_image, "method 'showRemoveDescriptionImageDialog'");
      removeImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.showRemoveDescriptionImageDialog();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call fails here, because the first call left target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each bound field is nulled so the activity stops holding these views after unbinding.
      target.description = null;
      target.charactersLeft = null;
      target.pollType = null;
      target.pollTypeContainer = null;
      target.userType = null;
      target.pollDescriptionImageContainer = null;
      target.pollDescriptionImage = null;
      target.pollDescriptionProductIcon = null;
      target.pollDescriptionImageIcon = null;
      target.profilePic = null;
      target.productOptionsList = null;
      target.imageOptionsList = null;
      target.textOptionsContainer = null;
      target.loader = null;
      target.submitPoll = null;

      // Listeners are removed before the references are dropped so the views no longer call back
      // into the activity.
      productIconView.setOnClickListener(null);
      productIconView = null;
      imageIconView.setOnClickListener(null);
      imageIconView = null;
      submitPollView.setOnClickListener(null);
      submitPollView = null;
      userTypeView.setOnClickListener(null);
      userTypeView = null;
      removeImageView.setOnClickListener(null);
      removeImageView = null;

      this.target = null;
    }
  }
}
