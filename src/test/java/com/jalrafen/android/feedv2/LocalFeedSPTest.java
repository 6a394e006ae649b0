/*
 * Checks LocalFeedSP's cache through the shared Configurator. A feed of three cards is saved while
 * the count limit is 2, then read back. The refresh signal is checked before and after the cache
 * duration is made negative.
 */
package com.jalrafen.android.feedv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Feed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed's local cache: it keeps at most lgpLocalCacheCount cards, newest first, and turns stale
 * after lgpLocalCacheDuration.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFeedSPTest {

    @After
    public void stopKoin() {
        // Koin is started globally while the app runs, so it is stopped here to let the next test
        // start its own container.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void keepsTheFirstCardsUpToTheLimitAndTurnsStale() {
        // The test sets limits on this shared instance and relies on LocalFeedSP reading the same
        // one when it saves and when it decides on a refresh.
        Configurator config = Configurator.getSharedInstance();
        config.lgpLocalCacheCount = 2;
        Feed feed = new Feed();
        for (String id : new String[]{"look-1", "look-2", "look-3"}) {
            Component card = new Component();
            card.type = ComponentType.COMPONENT_CARD;
            ComponentCardProps props = new ComponentCardProps();
            props.id = id;
            card.props = props;
            feed.cards.add(card);
        }
        // With the limit at 2, saving keeps look-1 and look-2 in their given order and drops
        // look-3, as the assertions below check.
        LocalFeedSP.saveLocalFeed(feed);

        Feed cached = LocalFeedSP.getLocalFeed();
        assertEquals(2, cached.cards.size());
        assertEquals("look-1", ((ComponentCardProps) cached.cards.get(0).props).id);
        assertFalse(LocalFeedSP.shouldRefreshFeedObservable().toBlocking().first());

        // The test expects a negative duration to make the saved feed count as stale at once, so
        // the same cache now asks for a refresh.
        config.lgpLocalCacheDuration = -1;
        assertTrue(LocalFeedSP.shouldRefreshFeedObservable().toBlocking().first());
    }
}
