/*
 * Provides logcat helpers that act only in debug builds. developerLog prefixes each message with
 * whether it runs on the main thread and with the thread id, and the timing methods measure named
 * sections. beginRecordingTime starts a fresh per-key map of Instants and recordSplitTime appends
 * to it. stopRecordingTime adds a last entry, logs every split against the one before it plus the
 * total, and then drops the key.
 */
package com.melreria.melreria.logging

import android.os.Looper
import android.util.Log

import com.melreria.melreria.util.BuildVariable

import java.util.LinkedHashMap

import org.threeten.bp.Instant

object LocalLogger {

    private val timings: MutableMap<String, MutableMap<Instant, String>> = LinkedHashMap()

    @JvmStatic
    fun developerLog(text: String) {
        if (!BuildVariable.isDebug()) {
            return
        }

        val mainIdentifier = if (Looper.getMainLooper() == Looper.myLooper()) "[MAIN] "
        else "[BG] "
        Log.d("ACME_DEV", mainIdentifier + " [" + Thread.currentThread().id + "] " + text)
    }

    @JvmStatic
    fun beginRecordingTime(key: String, text: String) {
        if (!BuildVariable.isDebug()) {
            return
        }

        // Entries are keyed by Instant in an insertion-ordered map, so a split taken at the same
        // instant as an earlier one replaces it. Calling this again for the same key restarts its
        // recording.
        val timingsByKey: MutableMap<Instant, String> = mutableMapOf(Pair(Instant.now(), "$key-$text"))
        timings[key] = timingsByKey
    }

    @JvmStatic
    fun recordSplitTime(key: String, text: String) {
        if (!BuildVariable.isDebug()) {
            return
        }

        // Without a prior beginRecordingTime for the key, nothing is stored, and a later stop logs
        // nothing.
        timings[key]?.put(Instant.now(), "$key-$text")
    }

    @JvmStatic
    fun stopRecordingTime(key: String, text: String) {
        if (!BuildVariable.isDebug()) {
            return
        }

        recordSplitTime(key, text)

        if (timings[key]?.isEmpty() == true) {
            return
        }

        var previous: Instant? = null
        var first: Instant? = null

        val timingsByKey = timings[key]
        if (timingsByKey != null && timingsByKey.isNotEmpty()) {
            for ((timestamp, value: String) in timingsByKey) {
                if (null == previous) {
                    Log.d(key, "Starting - $value - [RAW MS: ${timestamp.toEpochMilli()}]")
                    first = timestamp
                } else {
                    val elapsed = timestamp.toEpochMilli() - previous.toEpochMilli()
                    Log.d(key, "Split [" + elapsed + " MS] - " + value + " - [RAW MS: " + timestamp.toEpochMilli() + "]")
                }

                previous = timestamp
            }
        }

        // For example, a start at 1000 ms, a split at 1250 ms and a stop at 1600 ms log splits of
        // 250 and 350 ms and a total of 600 ms.
        if (null != previous && null != first) {
            val elapsed = previous.toEpochMilli() - first.toEpochMilli()
            Log.d(key, "Total Time - $elapsed MS")
        }

        // release the taken memory
        timings.remove(key)
    }
}
