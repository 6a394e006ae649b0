/*
 * Extends the header context binder with a formatted timestamp. prepare first builds the context
 * text, then formats the props' timestamp once with FeedUtils. dataBind lets the parent bind the
 * text and row height, then sets the timestamp view. The component's props must cast both to
 * ContextProps, in the parent, and to ContextTimerProps, here.
 */
package com.jalrafen.android.feedv2.components.headers.contexttimer;

import android.content.Context;

import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.headers.context.HeaderContextBinder;
import com.jalrafen.android.feedv2.components.headers.contexttimer.models.ContextTimerProps;
import com.jalrafen.android.feedv2.models.Component;

import org.apache.commons.lang3.StringUtils;

public class HeaderContextTimerBinder extends HeaderContextBinder {
    /**
     * Stays empty until prepare runs; dataBind before that shows an empty timestamp.
     */
    String timeStamp = "";

    public HeaderContextTimerBinder(Component component) {
        super(component);

    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        super.prepare(fragmentManagerHelper);

        // Formats only once; later prepare calls keep the cached string.
        if (!StringUtils.isNotEmpty(timeStamp)) {
            ContextTimerProps props = (ContextTimerProps) component.props;
            Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
            timeStamp = FeedUtils.prepareCreatorTimestamp(props.timeStamp, context).toString();
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // The parent binds the text and height first, because the timestamp view is extra to that
        // layout.
        super.dataBind(viewHolder, fragmentManagerHelper);

        if (viewHolder instanceof HeaderContextTimerViewHolder) {
            HeaderContextTimerViewHolder headerContextTimerViewHolder = (HeaderContextTimerViewHolder) viewHolder;
            headerContextTimerViewHolder.timestamp.setText(timeStamp);

        }

    }

}
