/*
 * Runnable base for queued clear work; it carries no basket id.
 */
package com.melreria.melreria.tse.queue.internal.actions

internal abstract class ClearTransactionsAction : Runnable
