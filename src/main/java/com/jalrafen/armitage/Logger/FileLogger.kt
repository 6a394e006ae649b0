/*
 * Appends each message to a file inside an ARMITAGE folder under GlobalData.androidDIRPath, so for
 * base B and name N the target is B/ARMITAGE/N. Each write first checks for the folder and the
 * file and creates them if needed. It then opens an Okio appending sink, writes the message as
 * UTF-8 with nothing added, and closes the sink in finally. If the base path is null, or creating
 * the folder or file fails or throws, the message is dropped without an error.
 */
package com.jalrafen.armitage.Logger

import com.jalrafen.armitage.Interfaces.GlobalData
import java.io.File
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

public class FileLogger(private val filePath: String): Logger {
    private val lock = Any()
    private val path: String? = filePath

    override fun write(msg: String) {
        path?.let {
            val dirName = "/ARMITAGE"
            val pathName = "$dirName/$it"

            // Prepares the directory and the file; null when they could not be created
            val outputPath = try {
                GlobalData.androidDIRPath?.let {
                    val dir = "$it$dirName"
                    var result = File(dir).exists()
                    if (result == false) {
                        result = File(dir).mkdir()
                        if (result == true)
                            File("$it$pathName").createNewFile()
                    }

                    if (result == false)
                        null
                    else {
                        if (File("$it$pathName").exists() == false)
                            File("$it$pathName").createNewFile()
                        "$it$pathName"
                    }
                }
            } catch (ex: Exception) {
                null
            }

            outputPath?.let {
                val buffer = FileSystem.SYSTEM.appendingSink(it.toPath()).buffer()
                try {
                    buffer.writeUtf8(msg)
                } finally {
                    buffer.close()
                }
            }
        }
    }
}
