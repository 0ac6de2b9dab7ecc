/*
 * Holds a signature value with its algorithm, counter and public key.
 */
package com.melreria.melreria.tse.model.data.velnoren

class VelnorenTransactionSignature(val value: String, val algorithm: String, val counter: String, val publicKey: String)
