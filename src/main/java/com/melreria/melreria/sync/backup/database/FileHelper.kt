/*
 * Extension helpers on File: zip one file into an archive in the same directory, read or write
 * file contents as Base64 text, create nested folders or a child file, and list a directory's
 * entries.
 */
package com.melreria.melreria.sync.backup.database

import android.util.Base64
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes a single-entry archive named after this file into its parent directory; an existing file
 * with the same name is overwritten, and the returned File points at the new archive.
 */
fun File.zip(zipFileName: String): File {
    val absoluteZipFileName = "${parent}/$zipFileName"

    ZipOutputStream(BufferedOutputStream(FileOutputStream(absoluteZipFileName))).use { outZip ->
        FileInputStream(this).use { inFile ->
            BufferedInputStream(inFile).use { origin ->
                val entry = ZipEntry(name)
                outZip.putNextEntry(entry)
                origin.copyTo(outZip)
            }
        }
    }

    return File(absoluteZipFileName)
}

fun File.decode(): String {
    // String(bytes) decodes with the platform default charset, and content.toByteArray in encode
    // uses UTF-8.
    val bytes = Base64.decode(readBytes(), Base64.DEFAULT)
    return String(bytes)
}

fun File.encode(content: String) {
    writeBytes(Base64.encode(content.toByteArray(), Base64.DEFAULT));
}

fun File.addFolders(folders: String): File {
    // The folders string is appended with no separator, so it must start with "/" to become a
    // subdirectory.
    val newFile = File(absolutePath + folders)
    newFile.mkdirs()
    return newFile
}

fun File.addFile(name: String): File {
    val newFile = File(absolutePath, name)
    newFile.createNewFile()
    return newFile
}

/**
 * Null when this path is not a directory or cannot be listed.
 */
fun File.files() = absoluteFile.listFiles()?.toCollection(ArrayList())
