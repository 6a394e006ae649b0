/*
 * Connects FBStoryShareDialog's annotated fields and click handlers to the views of its inflated
 * layout, and undoes that on unbind. The constructor finds each required view and stores it on the
 * dialog. For the two buttons it also keeps its own reference so unbind can detach their
 * listeners.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class FBStoryShareDialog_ViewBinding implements Unbinder {
    private FBStoryShareDialog target;

    private View facebookShareBtnView;
    private View instaShareBtnView;

    public FBStoryShareDialog_ViewBinding(FBStoryShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method when the id is missing
        // from the layout. A layout that drops one of these views therefore fails at bind time.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.facebookBtn, "field 'mFacebookShareBtn' and method 'onFacebookShare'");
        target.mFacebookShareBtn = view;
        facebookShareBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a quick
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookShare();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.instagramBtn, "field 'mInstaShareBtn' and method 'onInstagramShare'");
        target.mInstaShareBtn = view;
        instaShareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInstagramShare();
            }
        });
        target.mStoryTitleMTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.storyTitle, "field 'mStoryTitleMTV'", MyntraTextView.class);
        target.mStoryDescMTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.storyDesc, "field 'mStoryDescMTV'", MyntraTextView.class);
        target.mStorySubTitleMTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.storySubTitle, "field 'mStorySubTitleMTV'", MyntraTextView.class);
    }

    @Override
    public void unbind() {
        // Unbinding works only once; a second call throws. Each anonymous listener holds the
        // dialog, so clearing the listeners stops a view that outlives the dialog from keeping it
        // reachable.
        FBStoryShareDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mFacebookShareBtn = null;
            target.mInstaShareBtn = null;
            target.mStoryTitleMTV = null;
            target.mStoryDescMTV = null;
            target.mStorySubTitleMTV = null;
            this.facebookShareBtnView.setOnClickListener(null);
            this.facebookShareBtnView = null;
            this.instaShareBtnView.setOnClickListener(null);
            this.instaShareBtnView = null;
        }
    }
}
