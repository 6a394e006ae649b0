/*
 * Binds the views of an EditProfileActivity to its fields, wires two click handlers, and undoes
 * all of it on unbind. bind creates an InnerUnbinder, and its constructor looks up each required
 * view in source through the Finder and stores it in the target's field. For the done and cover
 * buttons the constructor also registers click listeners that call updateProfile and
 * onClickEditCover. The unbinder keeps the target and those two views so that unbind can null
 * every field, detach both listeners and drop the target; a second unbind throws.
 */
package com.jalrafen.android.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class EditProfileActivity$$ViewBinder<T extends com.jalrafen.android.activities.EditProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the constructor, so the returned Unbinder is the only handle for
    // undoing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.activities.EditProfileActivity> implements Unbinder {
    /**
     * Cleared by unbind; a null value here marks the bindings as already released.
     */
    protected T target;

    /**
     * Held only so unbind can remove the click listener from the done button.
     */
    private View view2131689733;

    /**
     * Held only so unbind can remove the click listener from the cover edit button.
     */
    private View view2131689852;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails when the id is missing from source or the view has a
      // different type; the description string names the field in that error.
      target.mProfilePicView = finder.findRequiredViewAsType(source, R.id.profile_pic_view, "field 'mProfilePicView'", ProfilePicView.class);
      target.mFullName = finder.findRequiredViewAsType(source, R.id.full_name, "field 'mFullName'", MaterialEditText.class);
      target.mBio = finder.findRequiredViewAsType(source, R.id.bio, "field 'mBio'", MaterialEditText.class);
      target.mProfileId = finder.findRequiredViewAsType(source, R.id.profileId, "field 'mProfileId'", MaterialEditText.class);
      target.mBirthday = finder.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", EditText.class);
      target.mGender = finder.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", EditText.class);
      target.mLocation = finder.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", EditText.class);
      target.mMobile = finder.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", MaterialEditText.class);
      target.mUserProfileCoverImage = finder.findRequiredViewAsType(source, R.id.profile_cover_image, "field 'mUserProfileCoverImage'", MYNDraweeView.class);
      // One lookup serves both the field and the listener, which is why the description names both
      // the field and the method.
      view = finder.findRequiredView(source, R.id.button_done, "field 'mButtonDone' and method 'updateProfile'");
      target.mButtonDone = finder.castView(view, R.id.button_done, "field 'mButtonDone'");
      view2131689733 = view;
      // ButterKnife's debouncing listener suppresses repeated clicks in quick succession, so a
      // double tap does not send two profile updates.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.updateProfile();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_edit_cover, "field 'mBtnEditCover' and method 'onClickEditCover'");
      target.mBtnEditCover = finder.castView(view, R.id.btn_edit_cover, "field 'mBtnEditCover'");
      view2131689852 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickEditCover();
        }
      });
      target.mProfileEditMainViewSwitcher = finder.findRequiredViewAsType(source, R.id.profile_edit_main_view_switcher, "field 'mProfileEditMainViewSwitcher'", ViewSwitcher.class);
      target.mProgressBarProfileIdValidation = finder.findRequiredViewAsType(source, R.id.profileIdMiniProgress, "field 'mProgressBarProfileIdValidation'", ProgressBar.class);
      // Looked up as a plain View because the field is declared as View, so no cast is needed.
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbarShadow, "field 'toolbarShadow'");
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollView.class);
      target.interestRecyclerView = finder.findRequiredViewAsType(source, R.id.interests, "field 'interestRecyclerView'", RecyclerView.class);
      target.interestHeaderCountText = finder.findRequiredViewAsType(source, R.id.interest_header_count_text, "field 'interestHeaderCountText'", TypefaceTextView.class);
      target.interestsContainer = finder.findRequiredViewAsType(source, R.id.interest_recycler_view_container, "field 'interestsContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against calling unbind twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProfilePicView = null;
      target.mFullName = null;
      target.mBio = null;
      target.mProfileId = null;
      target.mBirthday = null;
      target.mGender = null;
      target.mLocation = null;
      target.mMobile = null;
      target.mUserProfileCoverImage = null;
      target.mButtonDone = null;
      target.mBtnEditCover = null;
      target.mProfileEditMainViewSwitcher = null;
      target.mProgressBarProfileIdValidation = null;
      target.toolbarShadow = null;
      target.scrollView = null;
      target.interestRecyclerView = null;
      target.interestHeaderCountText = null;
      target.interestsContainer = null;

      // The listeners are detached so the two views stop holding the target through the anonymous
      // listener classes.
      view2131689733.setOnClickListener(null);
      view2131689733 = null;
      view2131689852.setOnClickListener(null);
      view2131689852 = null;

      // Cleared last so that a second unbind reaches the IllegalStateException above.
      this.target = null;
    }
  }
}
