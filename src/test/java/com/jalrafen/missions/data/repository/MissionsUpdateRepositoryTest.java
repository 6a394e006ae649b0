/*
 * Seeds a real local database with mission M1 and its two milestones, A (ACTIVE) and B (INACTIVE).
 * It then feeds milestone outcomes to MissionsUpdateRepositoryImpl and reads the stored mission
 * back through the same local source. The remote source gets an unconfigured Ktor client, and
 * every assertion reads local data only.
 */
package com.jalrafen.missions.data.repository;

import static org.junit.Assert.assertEquals;

import com.jalrafen.missions.data.datasource.local.MissionsLocalImpl;
import com.jalrafen.missions.data.datasource.local.MissionsUserMappingImpl;
import com.jalrafen.missions.data.datasource.remote.MissionsRemoteImpl;
import com.jalrafen.missions.db.Database;
import com.jalrafen.missions.db.DriverFactory;
import com.jalrafen.missions.db.MilestoneDB;
import com.jalrafen.missions.db.MissionsTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.ktor.client.HttpClientJvmKt;

/** How a milestone's outcome moves its stored mission on. */
@RunWith(RobolectricTestRunner.class)
public class MissionsUpdateRepositoryTest {

    /**
     * This is the shared identifier JSON every seeded milestone carries: empty type and attribute
     * mappings, plus a UI title and subtitle.
     */
    private static final String IDENTIFIER = "{\"typeMapping\":[],\"attributeMapping\":[],\"uiData\":{\"title\":\"t\",\"subtitle\":\"s\"}}";

    @After
    public void stopKoin() {
        // Koin is stopped so the next test can start it again.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aSucceededMilestoneMovesTheMissionToTheNextAndAFailedOneLeavesItToRetry() {
        MissionsLocalImpl local = new MissionsLocalImpl(new Database(new DriverFactory(RuntimeEnvironment.getApplication())));
        // M1 is seeded as ENROLLED; the checks below expect its milestone to move from A to B.
        local.insertMissions(new ArrayList<>(List.of(new MissionsTable("M1", "A", 0, "ENROLLED", 0, "A, B", 0L))));
        local.insertMilestones(new ArrayList<>(List.of(milestone("A", "ACTIVE"), milestone("B", "INACTIVE"))));
        MissionsUpdateRepositoryImpl updates = new MissionsUpdateRepositoryImpl(
                new MissionsRemoteImpl(HttpClientJvmKt.HttpClient(config -> null)), local, new MissionsUserMappingImpl());

        // A success on A is expected to advance M1 to B, mark it PROGRESSING and store A as
        // SUCCESS.
        updates.saveMissionUpdate("SUCCESS", "M1", "A");
        assertEquals("B", local.getMissionById("M1").getMilestoneID());
        assertEquals("PROGRESSING", local.getMissionById("M1").getMissionStatus());
        assertEquals("SUCCESS", local.getMilestone("A").getMilestoneStatus());

        // A failure on the milestone M1 now sits at is expected to set the mission to RETRY.
        updates.saveMissionUpdate("FAILED", "M1", "B");
        assertEquals("RETRY", local.getMissionById("M1").getMissionStatus());
    }

    private static MilestoneDB milestone(String id, String status) {
        // Both milestones belong to M1 and share every field except their id, which is repeated in
        // a later position, and their status.
        return new MilestoneDB(id, "M1", Long.MAX_VALUE, "TIME", status, 3, id, "{count} to go", "PDP", IDENTIFIER, null, null);
    }
}
