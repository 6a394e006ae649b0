/*
 * Routes tracker samples to their sinks. log() formats a memory, navigation or FPS model as a CSV
 * row and picks the tracker's mutex, file prefix and LogUtil writer. Under that mutex it then
 * finds or creates the logger for the tracker and sink pair and passes it the row. Loggers live in
 * a shared two-level map from tracker type to sink type. The first logger for a pair starts a new
 * timestamped file and asks for a header.
 */
package com.jalrafen.armitage.Logger

import com.jalrafen.armitage.Constants.SupportedLogFormat
import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.GlobalData
import com.jalrafen.armitage.LogFormatter.FPSCSVFormatter
import com.jalrafen.armitage.LogFormatter.MemoryCSVFormatter
import com.jalrafen.armitage.LogFormatter.NavigationCSVFormatter
import com.jalrafen.armitage.Model.FPSData
import com.jalrafen.armitage.Model.MemoryData
import com.jalrafen.armitage.Model.NavigationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object LogManager {
    /**
     * A file name is one of these prefixes, then the creation time in milliseconds, then
     * .armitage, so memData- at 12345 gives memData-12345.armitage.
     */
    private const val NAV_FILE_NAME = "navData-"
    private const val FPS_FILE_NAME = "fpsData-"
    private const val JS_FPS_FILE_NAME = "jsfpsData-"
    private const val MEM_FILE_NAME = "memData-"

    // Console Logger singleton
    private val consoleLogger: ConsoleLogger by lazy { ConsoleLogger() }

    // setup lock for the loggers, so that only one operation can be permitted for any particular logger
    private val navLock = Mutex()
    private val fpsLock = Mutex()
    private val jsFpsLock = Mutex()
    private val memLock = Mutex()

    /**
     * Every tracker's coroutine reads and replaces entries in this map, so those accesses sit
     * inside synchronized(loggerMap). Each inner map is changed only under its own tracker's
     * mutex.
     */
    private val loggerMap = HashMap<TrackerType, HashMap<SinkType, Logger>>()

    /**
     * Console sinks always get the shared console logger and ignore fileName. File sinks get a new
     * FileLogger on each call, so the caller must store the result to keep writing to the same
     * file.
     */
    private fun createLogger(sinkType: SinkType, fileName: String): Logger {
        return when(sinkType) {
            SinkType.Console -> {
                consoleLogger
            }
            SinkType.File -> {
                FileLogger(fileName)
            }
        }
    }

    /**
     * Takes no tracker mutex. The next log call for this tracker builds new loggers, so a File
     * sink moves to a freshly named file and gets a header again.
     */
    internal fun removeLoggers(trackerType: TrackerType) {
        synchronized(loggerMap) { loggerMap.remove(trackerType) }
    }

    /**
     * Formatting and writing run on Dispatchers.Default while the caller suspends. Calls for the
     * same tracker write one at a time.
     */
    public suspend fun log(trackerType: TrackerType, sinkType: SinkType, data: Any?) {
        withContext(Dispatchers.Default) {

            // Convert the data to expected format
            val stringData = when(trackerType) {
                // Each branch uses a safe cast, so data that is null or of another model type
                // gives null instead of throwing. The elvis below then yields once and stringData
                // stays null, so no row reaches a writer.
                TrackerType.Memory -> {
                    val model = (data as? MemoryData)
                   model?.let {
                        when(GlobalData.logFormat) {
                            SupportedLogFormat.CSV -> {
                                MemoryCSVFormatter.toCsvLine(it)
                            }
                        }
                    }
                }
                TrackerType.Navigation -> {
                    val model = (data as? NavigationData)
                    model?.let {
                        when(GlobalData.logFormat) {
                            SupportedLogFormat.CSV -> {
                                NavigationCSVFormatter.toCsvLine(it)
                            }
                        }
                    }
                }
                TrackerType.UIFps -> {
                    val model = (data as? FPSData)
                    model?.let {
                        when(GlobalData.logFormat) {
                            SupportedLogFormat.CSV -> {
                                FPSCSVFormatter.toCsvLine(it)
                            }
                        }
                    }
                }
                TrackerType.JSFps -> {
                    val model = (data as? FPSData)
                    model?.let {
                        when(GlobalData.logFormat) {
                            SupportedLogFormat.CSV -> {
                                FPSCSVFormatter.toCsvLine(it)
                            }
                        }
                    }
                }
            } ?: kotlin.run { yield(); null }

            // Console output is printed here, outside any tracker mutex. The call then continues
            // into the locked path like any other sink.
            if(sinkType == SinkType.Console) {
                consoleLogger.write(stringData.toString())
                yield()
            }

            // The mutex, prefix and writer are chosen before locking, so the critical section
            // holds only the logger lookup and the write.
            val lock = when(trackerType) {
                TrackerType.Memory -> {
                    memLock
                }
                TrackerType.UIFps -> {
                    fpsLock
                }
                TrackerType.JSFps -> {
                    jsFpsLock
                }
                TrackerType.Navigation -> {
                    navLock
                }
            }

            val namePrefix = when(trackerType) {
                TrackerType.Memory -> {
                    MEM_FILE_NAME
                }
                TrackerType.UIFps -> {
                    FPS_FILE_NAME
                }
                TrackerType.JSFps -> {
                    JS_FPS_FILE_NAME
                }
                TrackerType.Navigation -> {
                    NAV_FILE_NAME
                }
            }

            val modifyFile = when(trackerType) {
                TrackerType.Memory -> {
                    {isWriteHeader: Boolean, valueString: String, logger: Logger ->
                        LogUtil.writeMemoryCsv(isWriteHeader, valueString, logger)
                    }
                }
                TrackerType.UIFps -> {
                    {isWriteHeader, valueString, logger ->
                        LogUtil.writeFpsCsv(isWriteHeader, valueString, logger)
                    }
                }
                TrackerType.JSFps -> {
                    {isWriteHeader, valueString, logger ->
                        LogUtil.writeFpsCsvEntry(isWriteHeader, valueString, logger)
                    }
                }
                TrackerType.Navigation -> {
                    {isWriteHeader, valueString, logger ->
                        LogUtil.writeNavigationCsv(isWriteHeader, valueString, logger)
                    }
                }
            }

            // Lookup, creation and write share one mutex. Otherwise two calls for the same tracker
            // could both find no logger, create two files and both write headers.
            lock.withLock {
                val trackerMap = synchronized(loggerMap) { loggerMap[trackerType] }
                var isWriteHeader = false
                val logger: Logger
                if(trackerMap == null) {
                    val loggerMap = HashMap<SinkType, Logger>()
                    // Only the first call for a tracker reaches here, or the first call after
                    // removeLoggers.
                    val fileName = "$namePrefix${System.currentTimeMillis()}.armitage"
                    logger = createLogger(sinkType, fileName)
                    loggerMap[sinkType] = logger
                    synchronized(this@LogManager.loggerMap) { this@LogManager.loggerMap[trackerType] = loggerMap }
                    isWriteHeader = true
                } else {
                    var sinkLogger = trackerMap[sinkType]
                    if(sinkLogger == null) {
                        sinkLogger = createLogger(sinkType, "$namePrefix${System.currentTimeMillis()}.armitage")
                        trackerMap[sinkType] = sinkLogger
                        // Putting the same inner map back restores the entry if removeLoggers
                        // dropped this tracker after the lookup above.
                        synchronized(this@LogManager.loggerMap) { this@LogManager.loggerMap[trackerType] = trackerMap }
                        isWriteHeader = true
                    }
                    logger = sinkLogger
                }

                stringData?.let {
                    // The logger found or created above, even if removeLoggers has dropped it since.
                    modifyFile(isWriteHeader, it, logger)
                }
            }
        }
    }
}
