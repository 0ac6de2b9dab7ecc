// Stand-in for the Seiko (SII) thermal printer SDK's printerenum.ErrorCorrection, here under the package
// com.brilavik.sdk.thermalprinter (vendor SDK, not available); constants the callers use.
package com.brilavik.sdk.thermalprinter.printerenum;

public enum ErrorCorrection {
    QR_ERROR_CORRECTION_L
}
