/*
 * Fills a footer with up to two link actions taken from the component's props. The first action
 * goes on the left with its title, an icon picked from its link, and a click handler. The second
 * action is shown on the right only when there are two or more. prepare must run first, because it
 * caches the Resources used to tint the icon. Each side is filled in its own try block, so a
 * failure on one side is logged and leaves the other side as set. unbind does nothing.
 */
package com.jalrafen.android.feedv2.components.heroes.customfooter;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customfooter.models.CustomFooterProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.onboarding.MyntraFeedOnboardingResourceMatcher;

public class CustomFooterBinder extends BaseBinder {


    private static final String TAG = CustomFooterBinder.class.getSimpleName();
    /**
     * Set by prepare and read for the icon tint. While it is null, the tint call throws and the
     * left click handler is never attached.
     */
    private Resources resources;


    public CustomFooterBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        resources = fragmentManagerHelper.getBaseTabFragment().getContext().getResources();
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Other holder types are ignored without any error.
        if (!(holder instanceof CustomFooterViewHolder)) {
            return;
        }

        final CustomFooterViewHolder vh = (CustomFooterViewHolder) holder;
        final CustomFooterProps customFooterProps = (CustomFooterProps) component.props;

        // With 3 actions, i is 1, the right side shows only index 1, and the third action is never
        // shown. With 1 action or none, the right side is hidden and i is 0.
        vh.llRightAlign.setVisibility(customFooterProps.linkActions.size() > 1 ? View.VISIBLE : View.GONE);
        final int i = customFooterProps.linkActions.size() > 1 ? 1 : 0;

        // Cleared first so a holder reused from an earlier bind keeps no stale text or listener.
        vh.helpText.setText(null);
        vh.llRightAlign.setOnClickListener(null);
        try {
            // A null entry at index 1 leaves the right side visible but blank and not clickable.
            if (i == 1 && customFooterProps.linkActions.get(i) != null) {
                vh.helpText.setText(customFooterProps.linkActions.get(i).title);
                vh.llRightAlign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event carries the component's own link, not the action's.
                        // The action's link is read from the list at click time.
                        ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                        MyntraFeedOnboardingResourceMatcher.actionForUrl(Uri.parse(customFooterProps.linkActions.get(i).link), fragmentManagerHelper.getBaseTabFragment().getContext());
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        // The left side always shows the first action. With an empty list, get(0) throws, the
        // catch logs it, and the left side stays blank.
        final int j = 0;
        vh.linkText.setText(null);
        vh.llLeftAlign.setOnClickListener(null);
        try {
            vh.linkText.setText(customFooterProps.linkActions.get(j).title);
            setIcon(customFooterProps, j, vh);
            // Tints the left icon again after setIcon has chosen and tinted it.
            final Drawable drawable = vh.leftAlignIcon.getDrawable().mutate();
            drawable.setColorFilter(resources.getColor(R.color.cr_primaryColor), PorterDuff.Mode.MULTIPLY);
            vh.leftAlignIcon.setImageDrawable(drawable);

            vh.llLeftAlign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                    MyntraFeedOnboardingResourceMatcher.actionForUrl(Uri.parse(customFooterProps.linkActions.get(j).link), fragmentManagerHelper.getBaseTabFragment().getContext());
                }
            });
        } catch (Exception e) {
            // Failures are reported both to the Android log and through L.
            Log.e(TAG, "", e);
            L.e(e);
        }


    }

    /**
     * Picks the left icon by searching the lower-cased link for fixed substrings in order, and the
     * first match wins. For example, a link ending in "createCollection?id=5" becomes
     * "createcollection?id=5", which matches the second rule and gets the collections icon. A null
     * link throws, and the caller's try block catches it.
     */
    private void setIcon(CustomFooterProps customFooterProps, int j, CustomFooterViewHolder vh) {
        if (customFooterProps.linkActions.get(j).link.toLowerCase().contains("askonforum")) {
            vh.leftAlignIcon.setImageResource(R.drawable.ic_discussions_24);
        } else if (customFooterProps.linkActions.get(j).link.toLowerCase().contains("createcollection")) {
            vh.leftAlignIcon.setImageResource(R.drawable.ic_collections_24);
        } else if (customFooterProps.linkActions.get(j).link.toLowerCase().contains("shots/initiate")) {
            vh.leftAlignIcon.setImageResource(R.drawable.ic_myshots_24);
        } else {
            // Links that match none of the rules get the info icon on the left, and the right
            // icon's background is set to it too.
            vh.rightAlignIcon.setBackgroundResource(R.drawable.ic_info);
            vh.leftAlignIcon.setImageResource(R.drawable.ic_info);
        }

        // mutate gives this drawable its own state, so the multiply filter with the primary colour
        // does not change other users of the same resource.
        final Drawable drawable = vh.leftAlignIcon.getDrawable().mutate();
        drawable.setColorFilter(resources.getColor(R.color.cr_primaryColor), PorterDuff.Mode.MULTIPLY);
        vh.leftAlignIcon.setImageDrawable(drawable);
    }

    /**
     * Nothing is released here. The old listeners stay until the next dataBind clears them.
     */
    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
