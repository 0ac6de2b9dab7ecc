package com.melreria.melreria.tse.exception

/**
 * TRYING TO CONNECT TO DEVICE WITH NO CONNECTED TSE
 */
class TseServiceSetupNoTseConnectedException(message: String) :
    TseServiceSetupException(message)
