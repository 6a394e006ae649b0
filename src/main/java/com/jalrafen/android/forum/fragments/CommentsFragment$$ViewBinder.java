/*
 * Connects a CommentsFragment to its inflated views. bind builds an InnerUnbinder, and its
 * constructor does all the work: it looks up each view by id in source through the Finder, assigns
 * ten fields on the target, and puts click listeners on four more views that call the fragment's
 * closeDialog, addProducts, addPhotos and submit. The unbinder keeps those four clicked views so
 * that unbind can remove their listeners. unbind then nulls every field it set and finally its own
 * target, so the binding can be undone only once.
 */
package com.jalrafen.android.forum.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class CommentsFragment$$ViewBinder<T extends com.jalrafen.android.forum.fragments.CommentsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens at once in the constructor; the returned Unbinder is the only handle for
    // undoing it later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.forum.fragments.CommentsFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener, because the target has no field for this view.
     */
    private View closeDialogView;

    private View addProductsView;

    private View addPhotosView;

    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the id is missing from source or the view is not of the
      // given class; the quoted string names the field in that failure message.
      target.commentsList = finder.findRequiredViewAsType(source, R.id.comments_list, "field 'commentsList'", RecyclerView.class);
      target.loader = finder.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CircularProgressBar.class);
      target.askCommentProfilePic = finder.findRequiredViewAsType(source, R.id.ask_comment_profile_pic, "field 'askCommentProfilePic'", ProfilePicView.class);
      target.askCommentContainer = finder.findRequiredViewAsType(source, R.id.ask_comment_container, "field 'askCommentContainer'", RelativeLayout.class);
      target.askCommentText = finder.findRequiredViewAsType(source, R.id.ask_comment_text, "field 'askCommentText'", EditText.class);
      target.askCommentProducts = finder.findRequiredViewAsType(source, R.id.ask_comment_products, "field 'askCommentProducts'", RecyclerView.class);
      target.askCommentPhotos = finder.findRequiredViewAsType(source, R.id.ask_comment_photos, "field 'askCommentPhotos'", RecyclerView.class);
      target.commentsErrorMessageContainer = finder.findRequiredViewAsType(source, R.id.comments_error_message_container, "field 'commentsErrorMessageContainer'", LinearLayout.class);
      target.commentSwitcher = finder.findRequiredViewAsType(source, R.id.vs_comments, "field 'commentSwitcher'", ViewSwitcher.class);
      target.commentsHeader = finder.findRequiredViewAsType(source, R.id.comments_header, "field 'commentsHeader'", TypefaceTextView.class);
      View view = finder.findRequiredView(source, R.id.close_comments, "method 'closeDialog'");
      closeDialogView = view;
      // DebouncingOnClickListener passes the click on through doClick and drops rapid repeat
      // clicks, so one quick double tap does not call the fragment method twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeDialog();
        }
      });
      view = finder.findRequiredView(source, R.id.ask_comment_add_products, "method 'addProducts'");
      addProductsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addProducts();
        }
      });
      view = finder.findRequiredView(source, R.id.ask_comment_add_photos, "method 'addPhotos'");
      addPhotosView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addPhotos();
        }
      });
      view = finder.findRequiredView(source, R.id.ask_comment_submit, "method 'submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.submit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws here instead of
      // dereferencing the view fields that were nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.commentsList = null;
      target.loader = null;
      target.askCommentProfilePic = null;
      target.askCommentContainer = null;
      target.askCommentText = null;
      target.askCommentProducts = null;
      target.askCommentPhotos = null;
      target.commentsErrorMessageContainer = null;
      target.commentSwitcher = null;
      target.commentsHeader = null;

      // Listeners are removed before the references are dropped, so the views stop holding
      // anonymous listeners that capture target.
      closeDialogView.setOnClickListener(null);
      closeDialogView = null;
      addProductsView.setOnClickListener(null);
      addProductsView = null;
      addPhotosView.setOnClickListener(null);
      addPhotosView = null;
      submitView.setOnClickListener(null);
      submitView = null;

      // Clearing target last marks this unbinder as used up for the check above.
      this.target = null;
    }
  }
}
