package com.melreria.melreria.util

/**
 * One line per frame, "Class.method:line", without file names, to keep reports short.
 */
fun minimizeStackTrace(stackTrace: Array<StackTraceElement>): String =
    stackTrace.joinToString("\n") { "${it.className}.${it.methodName}:${it.lineNumber}" }
