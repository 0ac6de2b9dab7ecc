/*
 * Runnable base that tags a queued cancel with its basket id.
 */
package com.melreria.melreria.tse.queue.internal.actions

internal abstract class CancelTransactionAction(val basketId: String) : Runnable
