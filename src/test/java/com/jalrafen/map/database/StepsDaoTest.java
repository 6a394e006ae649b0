/*
 * Inserts three step rows through the fitness database's DAO, deletes the rows between the first
 * two stored ids, and checks that only the third row is left. All database work runs as one task
 * on a worker thread, and the test waits for its result.
 */
package com.jalrafen.map.database;

import static org.junit.Assert.assertEquals;

import com.jalrafen.map.FitnessManager;
import com.jalrafen.map.database.dao.StepsDao;
import com.jalrafen.map.database.tables.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StepsDaoTest {

    /**
     * Each row has the same source id, and only the count and the time strings differ.
     */
    private static Steps steps(int count, String fromTime, String toTime) {
        Steps steps = new Steps();
        steps.steps = count;
        steps.sourceId = 1;
        steps.fromTime = fromTime;
        steps.toTime = toTime;
        return steps;
    }

    @Test
    public void syncedIdRangeIsDeletedAndTheRestIsReadOldestFirst() throws Exception {
        FitnessManager.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1", "installation-1");
        StepsDao dao = FitnessManager.getFitnessDatabase().getStepsDao();
        // Room refuses queries on the main thread, where the test runs.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        List<Steps> left = worker.submit(() -> {
            dao.insert(steps(100, "10", "20"), steps(200, "20", "30"), steps(300, "30", "40"));
            List<Steps> stored = dao.getSteps();
            // The ids of the first two rows, with 100 and 200 steps, bound the range, and the test
            // expects both ends to be deleted.
            dao.deleteSyncedData(stored.get(0).id, stored.get(1).id);
            return dao.getSteps();
        }).get();
        worker.shutdown();

        assertEquals(1, left.size());
        assertEquals(300, left.get(0).steps);
        assertEquals("30", left.get(0).fromTime);
        assertEquals("40", left.get(0).toTime);
    }
}
