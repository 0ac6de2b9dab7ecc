/*
 * Subtype of TseServiceSetupException, so handlers catching the base also catch it.
 */
package com.melreria.melreria.tse.exception

class TseServiceSetupConnectException(message: String) :
    TseServiceSetupException(message)
