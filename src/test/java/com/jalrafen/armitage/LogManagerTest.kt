/*
 * Logs two memory samples to the file sink under a temporary directory and reads back the single
 * CSV file that results. The check is that the header is written once and each sample becomes one
 * row, in call order.
 */
package com.jalrafen.armitage

import android.app.Application
import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.GlobalData
import com.jalrafen.armitage.Logger.LogManager
import com.jalrafen.armitage.Logger.SinkType
import com.jalrafen.armitage.Model.MemoryData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun fileSinkKeepsTheHeaderAndEveryRow() {
        // The log directory is pointed at the per-test temporary folder, which JUnit deletes
        // afterwards.
        GlobalData.androidDIRPath = folder.root.path
        runBlocking {
            LogManager.log(TrackerType.Memory, SinkType.File, MemoryData(1, 2, 3, 4, 5))
            LogManager.log(TrackerType.Memory, SinkType.File, MemoryData(6, 7, 8, 9, 10))
        }
        // single() fails unless exactly one file exists, so both samples must have gone to the
        // same file.
        val file = File(folder.root, "ARMITAGE").listFiles()!!.single()
        assertEquals("timestamp,resident,virtual,total,disk_usage\n1,2,3,4,5\n6,7,8,9,10\n", file.readText())
    }
}
