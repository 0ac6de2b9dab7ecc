/*
 * Runnable base that tags a queued start with its basket id.
 */
package com.melreria.melreria.tse.queue.internal.actions

internal abstract class StartTransactionAction(val basketId: String) : Runnable
