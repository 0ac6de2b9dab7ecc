package com.melreria.melreria.voucher

/**
 * This exception describes that a voucher has no value.
 */
class VoucherHasNoValueException(message: String) : Exception(message)
