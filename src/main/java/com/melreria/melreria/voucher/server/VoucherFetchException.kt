/*
 * Exception that QueryServer raises when fetching vouchers fails, optionally wrapping a cause.
 */
package com.melreria.melreria.voucher.server

class VoucherFetchException @JvmOverloads constructor(message:String, cause:Throwable? = null): Exception(message, cause)
