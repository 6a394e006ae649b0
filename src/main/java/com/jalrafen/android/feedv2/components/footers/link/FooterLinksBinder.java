/*
 * Fills a two-slot link footer from the component's FooterLinksProps. dataBind shows the right
 * slot only when linkActions has at least two entries, putting entry 1 there and entry 0 on the
 * left. A tap on either slot sends a click analytics event and then opens that entry's link with
 * the base tab fragment's context. Each slot is filled inside its own try block, so a failure on
 * one side still lets the other side bind. prepare and unbind do nothing, so all state lives in
 * the holder's views and the listeners set here.
 */
package com.jalrafen.android.feedv2.components.footers.link;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.footers.link.models.FooterLinksProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.onboarding.MyntraFeedOnboardingResourceMatcher;

public class FooterLinksBinder extends BaseBinder {
    private static final String TAG = FooterLinksBinder.class.getSimpleName();

    public FooterLinksBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        //nothing to prepare here
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Any other holder type is ignored without error, so a mismatched layout simply shows
        // nothing.
        if (baseViewHolder instanceof FooterLinksHolder) {
            FooterLinksHolder viewHolder = (FooterLinksHolder) baseViewHolder;
            final FooterLinksProps footerLinkProps = (FooterLinksProps) component.props;
            // Example: with one entry the right slot is GONE; with three it is VISIBLE, and
            // entries after index 1 are never shown.
            viewHolder.rightAlign.setVisibility(footerLinkProps.linkActions.size() <= 1 ? View.GONE : View.VISIBLE);
            // index is 1 only when a second entry exists, and 0 means the right-slot block below
            // is skipped.
            final int index = footerLinkProps.linkActions.size() <= 1 ? 0 : 1;
            try {
                if (index == 1) {
                    // A null second entry leaves the right slot visible but clears its text and
                    // listener.
                    if (footerLinkProps.linkActions.get(index) != null) {
                        viewHolder.helpText.setText(footerLinkProps.linkActions.get(index).title);
                        viewHolder.rightAlign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event reports component.props.link, not the tapped entry's
                                // link, so both slots send the same link value.
                                ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                                // The entry is read again by index at tap time, and the context is
                                // fetched then too, so the tap follows the list as it is at that
                                // moment.
                                MyntraFeedOnboardingResourceMatcher.actionForUrl(Uri.parse(footerLinkProps.linkActions.get(index).link), fragmentManagerHelper.getBaseTabFragment().getContext());
                            }
                        });
                    } else {
                        viewHolder.helpText.setText("");
                        viewHolder.rightAlign.setOnClickListener(null);
                    }
                }
            } catch (Exception e) {
                // A failure here is only logged, and the right slot keeps whatever text and
                // listener it already had.
                Log.e(TAG, "", e);
            }
            try {
                // An empty list or a null first entry throws here, which lands in the catch that
                // clears the left slot.
                viewHolder.linkText.setText(footerLinkProps.linkActions.get(0).title);
                viewHolder.leftAlign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                        MyntraFeedOnboardingResourceMatcher.actionForUrl(Uri.parse(footerLinkProps.linkActions.get(0).link), fragmentManagerHelper.getBaseTabFragment().getContext());
                    }
                });

            } catch (Exception e) {
                // Clearing both text and listener keeps the left slot from showing or opening a
                // link left over from an earlier bind.
                viewHolder.linkText.setText("");
                viewHolder.leftAlign.setOnClickListener(null);
                Log.e(TAG, "", e);
                L.e(e);
            }
        }
    }

    /**
     * Listeners stay attached after unbind; the next dataBind replaces them, except a right-slot
     * listener left in place while that slot is hidden.
     */
    @Override
    public void unbind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        //nothing to unbind here
    }


}
