package com.melreria.melreria.tse.tse_service.epson_service

/**
 * Tse is already registered in the DB with another Cash Register id
 */
class TseBoundToAnotherCashRegisterException : IllegalStateException("Tse already registered to another cash register")
