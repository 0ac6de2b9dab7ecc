/*
 * Delegates to File.zip, so the archive is written next to the source file.
 */
package com.melreria.melreria.sync.backup.database

import java.io.File

class FileZipperImpl : FileZipper {
    override fun zip(file: File, fileName: String) = file.zip(fileName)
}
