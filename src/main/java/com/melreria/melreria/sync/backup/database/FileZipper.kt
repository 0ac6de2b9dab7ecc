/*
 * Abstracts zipping one file into a named archive so the implementation can be swapped.
 */
package com.melreria.melreria.sync.backup.database

import java.io.File

interface FileZipper {
    fun zip(file: File, fileName: String): File
}
