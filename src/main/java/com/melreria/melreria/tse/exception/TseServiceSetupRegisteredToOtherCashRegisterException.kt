/*
 * Message-only TseServiceSetupException subtype, caught by any handler of the base.
 */
package com.melreria.melreria.tse.exception

class TseServiceSetupRegisteredToOtherCashRegisterException(message: String) :
    TseServiceSetupException(message)
