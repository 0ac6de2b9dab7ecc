package com.melreria.melreria.voucher

/**
 * This exception describes that a voucher was not found
 */
class VoucherNotFoundException(message: String) : Exception(message)
