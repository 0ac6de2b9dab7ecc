/*
 * Decides whether a throwable comes from a network or connectivity failure. It walks the whole
 * cause chain from the throwable itself downward and tests each link, first against a fixed list
 * of socket, DNS, TLS, I/O and errno exception types, then by class name against two OkHttp HTTP/2
 * exceptions. The first match ends the walk with true.
 */
@file:JvmName("ThrowableExtensionsKt")

package com.melreria.melreria.extensions

import android.system.ErrnoException
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.HttpRetryException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Matched by exact class name with no type check, so subclasses of these two classes do not match,
 * unlike the is-checks in the loop.
 */
private val OKHTTP_TRANSIENT_EXCEPTIONS = setOf(
    "okhttp3.internal.http2.StreamResetException",
    "okhttp3.internal.http2.ConnectionShutdownException",
)

fun Throwable.isConnectivityError(): Boolean {
    var cause: Throwable? = this
    // Stops when a link has no cause, so a chain with no matching link returns false after
    // visiting every link once.
    while (cause != null) {
        when (cause) {
            is SocketException,
            is SocketTimeoutException,
            is UnknownHostException,
            is SSLException,
            is ProtocolException,
            is InterruptedIOException,
            is EOFException,
            is HttpRetryException,
            is ErrnoException,
                -> return true
        }
        if (cause.javaClass.name in OKHTTP_TRANSIENT_EXCEPTIONS) return true
        cause = cause.cause
    }
    return false
}
