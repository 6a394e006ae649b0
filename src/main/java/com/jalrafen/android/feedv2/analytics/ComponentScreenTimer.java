/*
 * Tracks how long a feed card stays on screen while it may be bound more than once at a time.
 * counter counts active binds. The first bind stores the start time and, if the card was viewed
 * before, sends a non-unique load event. The unbind that brings counter from one to zero adds the
 * elapsed time to the card's screenTime, but only while the tab fragment is visible to the user.
 */
package com.jalrafen.android.feedv2.analytics;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.models.Component;

import java.util.concurrent.atomic.AtomicInteger;

public class ComponentScreenTimer {

    private AtomicInteger counter = new AtomicInteger(0);

    private Component parentCardComponent;
    private long timeInMill;

    public ComponentScreenTimer(Component parentCardComponent) {
        this.parentCardComponent = parentCardComponent;
    }

    public synchronized void bind(IFragmentManagerHelper fragmentManagerHelper) {
        if (counter.get() == 0) {
            timeInMill = System.currentTimeMillis();

            // a card seen before sends a non-unique load event
            if (parentCardComponent.getCardVariables().viewed) {
                ComponentAnalyticsHelper.sendNonUniqueCardLoadEvent(parentCardComponent, fragmentManagerHelper);
            }
        }

        // viewed is set after the check above, so a card's very first bind sends no load event;
        // lastSeenTimestamp is the start of the current interval.
        parentCardComponent.getCardVariables().viewed = true;
        parentCardComponent.getCardVariables().lastSeenTimestamp = timeInMill;

        counter.set(counter.addAndGet(1));
    }

    public synchronized void unBind(IFragmentManagerHelper fragmentManagerHelper) {
        if (counter.get() == 1) {
            counter.set(counter.decrementAndGet());

            if (fragmentManagerHelper.getBaseTabFragment().getUserVisibleHint()) {
                long screenTime = System.currentTimeMillis() - timeInMill;
                parentCardComponent.getCardVariables().screenTime += screenTime;
            }

        } else {
            counter.set(counter.decrementAndGet());
        }
    }

    /**
     * Returns the accumulated screen time, including the running interval while bound.
     *
     * @return time in millis
     */
    public long getCurrentScreenTime() {
        // Example: bound at 1000 ms with 2000 ms already stored and asked at 4000 ms while still
        // bound, it returns 3000 + 2000 = 5000.
        return counter.get() > 0 ?
                System.currentTimeMillis() - timeInMill + parentCardComponent.getCardVariables().screenTime
                : parentCardComponent.getCardVariables().screenTime;
    }
}
