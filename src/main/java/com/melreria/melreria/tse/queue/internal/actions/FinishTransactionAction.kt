/*
 * Runnable base that tags a queued start-and-finish with its basket id.
 */
package com.melreria.melreria.tse.queue.internal.actions

internal abstract class FinishTransactionAction(val basketId: String) : Runnable
