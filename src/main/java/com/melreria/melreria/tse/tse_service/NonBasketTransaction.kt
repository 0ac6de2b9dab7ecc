package com.melreria.melreria.tse.tse_service

/**
 * Lists transaction kinds without a basket, each carrying its own name as basketId.
 */
enum class NonBasketTransaction(val basketId: String) {


    RETURN("RETURN"),

    CASH_CLOSING("CASH_CLOSING"),

    DOWN_PAYMENT("DOWN_PAYMENT"),

    SPECIAL("SPECIAL"),

    CANCELLATION("CANCELLATION")

}
