/*
 * Connects the view fields of RightNavigationLoggedinUserFragment to the views of its inflated
 * layout, and later disconnects them. bind hands off to InnerUnbinder, whose constructor looks up
 * each resource id in the given source and assigns the typed view to the matching field on the
 * target. The same object is returned as the Unbinder. Calling unbind once nulls every field the
 * constructor set and drops the target; a second call throws.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The type parameter lets the binder serve the fragment or any subclass of it, since every field
 * is assigned through T.
 */
public class RightNavigationLoggedinUserFragment$$ViewBinder<T extends RightNavigationLoggedinUserFragment>
        implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups run inside the constructor, so by the time bind returns every listed field
        // on target holds a view. The returned object is the only handle for undoing the binding.
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends RightNavigationLoggedinUserFragment>
            implements Unbinder {

        /**
         * Non-null from construction until unbind runs; afterwards null, which marks the bindings
         * as already cleared.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {

            this.target = target;

            // Each lookup is a required one: if the id is absent from source, or the view is not
            // of the given class, ButterKnife throws and uses the quoted field description in its
            // message. Fields after the failing one then stay unset.
            target.overlayLayout = finder.findRequiredViewAsType(source, R.id.overlay_layout, "field 'overlayLayout'", RelativeLayout.class);
            target.menuLayout = finder.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", RelativeLayout.class);
            target.coverPic = finder.findRequiredViewAsType(source, R.id.cover_pic, "field 'coverPic'", MYNDraweeView.class);
            target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
            target.menuRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'menuRecyclerView'", RecyclerView.class);
            target.userName = finder.findRequiredViewAsType(source, R.id.user_profile_name, "field 'userName'", TypefaceTextView.class);
            target.userBio = finder.findRequiredViewAsType(source, R.id.user_profile_bio, "field 'userBio'", TypefaceTextView.class);
            target.userFollowersCount = finder.findRequiredViewAsType(source, R.id.user_followers_count, "field 'userFollowersCount'", TypefaceTextView.class);
            target.userFollowersText = finder.findRequiredViewAsType(source, R.id.user_followers_text, "field 'userFollowersText'", TypefaceTextView.class);
            target.userFollowingCount = finder.findRequiredViewAsType(source, R.id.user_following_count, "field 'userFollowingCount'", TypefaceTextView.class);
            target.profileTopLayout = finder.findRequiredViewAsType(source, R.id.profile_top_content, "field 'profileTopLayout'", RelativeLayout.class);
            target.createCollection = finder.findRequiredViewAsType(source, R.id.container_create_collection, "field 'createCollection'", RelativeLayout.class);
            target.createPoll = finder.findRequiredViewAsType(source, R.id.container_create_ask_a_question, "field 'createPoll'", RelativeLayout.class);
            target.createShot = finder.findRequiredViewAsType(source, R.id.container_create_shot, "field 'createShot'", RelativeLayout.class);
            target.followersContainer = finder.findRequiredViewAsType(source, R.id.followers_container, "field 'followersContainer'", LinearLayout.class);
            target.followingContainer = finder.findRequiredViewAsType(source, R.id.following_container, "field 'followingContainer'", LinearLayout.class);
            target.mViewSwitcher = finder.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
            target.createText = finder.findRequiredViewAsType(source, R.id.create_text, "field 'createText'", TypefaceTextView.class);
            target.createTextContainer = finder.findRequiredViewAsType(source, R.id.create_text_container, "field 'createTextContainer'", RelativeLayout.class);
            target.privateLockIcon = finder.findRequiredViewAsType(source, R.id.priv_lock, "field 'privateLockIcon'", ImageView.class);
        }

        @Override
        public void unbind() {
            // Copied to a local so that the null check and all the clearing below work on one
            // reference.
            T target = this.target;
            // Guards against a second unbind, because the first one leaves this.target null.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            // Clears exactly the twenty fields the constructor assigned, so the fragment keeps no
            // view references after unbinding.
            target.overlayLayout = null;
            target.menuLayout = null;
            target.coverPic = null;
            target.profilePic = null;
            target.menuRecyclerView = null;
            target.userName = null;
            target.userBio = null;
            target.userFollowersCount = null;
            target.userFollowersText = null;
            target.userFollowingCount = null;
            target.profileTopLayout = null;
            target.createCollection = null;
            target.createPoll = null;
            target.createShot = null;
            target.followersContainer = null;
            target.followingContainer = null;
            target.mViewSwitcher = null;
            target.createText = null;
            target.createTextContainer = null;
            target.privateLockIcon = null;

            // Dropping the target releases the fragment and makes any later call fail the check
            // above.
            this.target = null;
        }
    }
}
