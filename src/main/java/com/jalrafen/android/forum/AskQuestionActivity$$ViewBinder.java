/*
 * Wires the ask-question screen's views and tap handlers into an AskQuestionActivity and later
 * undoes that wiring. bind creates an InnerUnbinder, whose constructor looks up each required view
 * by id and stores it in the activity's field. It also attaches debounced click listeners that
 * call submit, selectUserType, addProducts, addPhotos and descriptionClicked. The unbinder keeps
 * the activity and every view that got a listener, so unbind can null the fields, detach each
 * listener and then drop the activity; it may run only once per binding.
 */
package com.jalrafen.android.forum;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class AskQuestionActivity$$ViewBinder<T extends AskQuestionActivity> implements ViewBinder<T> {
  /**
   * Hands all the work to the InnerUnbinder constructor; the caller keeps the returned object so
   * it can undo the binding later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps a reference to each clickable view, so unbind can still reach those views after it has
   * nulled the activity's fields.
   */
  protected static class InnerUnbinder<T extends AskQuestionActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these five fields holds a view that was given a click listener; unbind removes that
     * listener through it.
     */
    private View view2131689682;

    private View view2131689662;

    private View view2131689693;

    private View view2131689692;

    private View view2131689684;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each view that takes a listener, whether or not it also fills a field on the
      // activity.
      View view;
      // A required lookup fails at once if the id is not in the layout or the view is not of the
      // given class; the quoted text names the field in that failure.
      target.userType = finder.findRequiredViewAsType(source, R.id.text_user_type, "field 'userType'", MyntraTextView.class);
      target.charactersLeft = finder.findRequiredViewAsType(source, R.id.text_characters_left, "field 'charactersLeft'", MyntraTextView.class);
      target.description = finder.findRequiredViewAsType(source, R.id.editDescription, "field 'description'", EditText.class);
      target.productsContainer = finder.findRequiredViewAsType(source, R.id.products_list_container, "field 'productsContainer'", LinearLayout.class);
      target.productsList = finder.findRequiredViewAsType(source, R.id.question_products_list, "field 'productsList'", RecyclerView.class);
      target.imageContainer = finder.findRequiredViewAsType(source, R.id.images_list_container, "field 'imageContainer'", LinearLayout.class);
      target.imagesList = finder.findRequiredViewAsType(source, R.id.question_images_list, "field 'imagesList'", RecyclerView.class);
      // The post button is looked up once as a plain View, so the same reference can be cast into
      // the field, kept for unbind and given the submit listener.
      view = finder.findRequiredView(source, R.id.post_button, "field 'askQuestionButton' and method 'submit'");
      target.askQuestionButton = (MyntraButton) finder.castView(view, R.id.post_button, "field 'askQuestionButton'");
      view2131689682 = view;
      // DebouncingOnClickListener ignores taps that arrive while an earlier tap is still being
      // dispatched, so a fast double tap calls submit only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_image, "field 'profilePic'", ProfilePicView.class);
      target.loader = finder.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CircularProgressBar.class);
      // The next four click targets have no field on the activity, so the stored View is the only
      // reference to each of them.
      view = finder.findRequiredView(source, R.id.select_user_and_time_layout, "method 'selectUserType'");
      view2131689662 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectUserType();
        }
      });
      view = finder.findRequiredView(source, R.id.text_add_items, "method 'addProducts'");
      view2131689693 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addProducts();
        }
      });
      view = finder.findRequiredView(source, R.id.text_add_photos, "method 'addPhotos'");
      view2131689692 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addPhotos();
        }
      });
      view = finder.findRequiredView(source, R.id.description_layout, "method 'descriptionClicked'");
      view2131689684 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.descriptionClicked();
        }
      });
    }

    /**
     * Because target is nulled at the end, a second call fails here and never touches fields that
     * are already cleared.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.userType = null;
      target.charactersLeft = null;
      target.description = null;
      target.productsContainer = null;
      target.productsList = null;
      target.imageContainer = null;
      target.imagesList = null;
      target.askQuestionButton = null;
      target.profilePic = null;
      target.loader = null;

      // Removing each listener means the views stop holding the anonymous listener classes, which
      // capture the activity.
      view2131689682.setOnClickListener(null);
      view2131689682 = null;
      view2131689662.setOnClickListener(null);
      view2131689662 = null;
      view2131689693.setOnClickListener(null);
      view2131689693 = null;
      view2131689692.setOnClickListener(null);
      view2131689692 = null;
      view2131689684.setOnClickListener(null);
      view2131689684 = null;

      this.target = null;
    }
  }
}
