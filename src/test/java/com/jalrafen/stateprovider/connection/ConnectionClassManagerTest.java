/*
 * Feeds one bandwidth sample to a fresh ConnectionClassManager, then checks both the quality it
 * reports and the single notification a registered listener records.
 */
package com.jalrafen.stateprovider.connection;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConnectionClassManagerTest {

    @Test
    public void aMeasuredSpeedSetsTheQualityAndTellsListeners() {
        ConnectionClassManager manager = new ConnectionClassManager();
        List<ConnectionQuality> heard = new ArrayList<>();
        manager.register(heard::add);

        // 100,000 bytes in one second is 800 kilobits per second.
        manager.addBandwidth(100_000, 1000);

        assertEquals(ConnectionQuality.GOOD, manager.getConnectionQuality());
        assertEquals(List.of(ConnectionQuality.GOOD), heard);
    }
}
