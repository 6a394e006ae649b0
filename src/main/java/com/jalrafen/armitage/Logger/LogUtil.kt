/*
 * Writes CSV rows through a Logger. Each helper first writes a fixed column header when withHeader
 * is true, then the caller's preformatted row, and each line is followed by its own newline write.
 * The helpers keep no state, so the caller decides which call carries the header.
 */
package com.jalrafen.armitage.Logger

class LogUtil {

    companion object {

        fun writeFpsCsv(withHeader: Boolean, dataToLog: String, logger: Logger) {

            if (withHeader) {
                logger.write("timestamp,fps")
                logger.write("\n")
            }

            logger.write(dataToLog)
            logger.write("\n")
        }

        fun writeMemoryCsv(withHeader: Boolean, dataToLog: String, logger: Logger) {

            if (withHeader) {
                // Columns follow MemoryData's field order. The row text is written unchanged, so
                // its values must already be in this order.
                logger.write("timestamp,resident,virtual,total,disk_usage")
                logger.write("\n")
            }

            logger.write(dataToLog)
            logger.write("\n")
        }

        fun writeNavigationCsv(withHeader: Boolean, dataToLog: String, logger: Logger) {

            if (withHeader) {
                logger.write("timestamp,event_name,page")
                logger.write("\n")
            }

            logger.write(dataToLog)
            logger.write("\n")
        }

        fun writeFpsCsvEntry(withHeader: Boolean, dataToLog: String, logger: Logger) {
            if (withHeader) {
                logger.write("timestamp,fps")
                logger.write("\n")
            }

            logger.write(dataToLog)
            logger.write("\n")
        }

    }
}
