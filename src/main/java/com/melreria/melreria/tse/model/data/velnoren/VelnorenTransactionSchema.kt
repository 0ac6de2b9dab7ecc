/*
 * Wraps the raw process data of a transaction.
 */
package com.melreria.melreria.tse.model.data.velnoren

class VelnorenTransactionSchema(val raw: VelnorenSignProcessData)
