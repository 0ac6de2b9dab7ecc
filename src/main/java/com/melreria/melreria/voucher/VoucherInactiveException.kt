package com.melreria.melreria.voucher

/**
 * This exception describes that a voucher is inactive.
 */
class VoucherInactiveException(message: String) : Exception(message)
