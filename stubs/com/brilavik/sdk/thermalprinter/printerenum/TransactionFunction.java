// Stand-in for the Seiko (SII) thermal printer SDK's printerenum.TransactionFunction, here under the package
// com.brilavik.sdk.thermalprinter (vendor SDK, not available); constants the callers use.
package com.brilavik.sdk.thermalprinter.printerenum;

public enum TransactionFunction {
    TRANSACTION_START, TRANSACTION_PRINT
}
