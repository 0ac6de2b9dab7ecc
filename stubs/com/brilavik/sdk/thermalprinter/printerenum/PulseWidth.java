// Stand-in for the Seiko (SII) thermal printer SDK's printerenum.PulseWidth, here under the package
// com.brilavik.sdk.thermalprinter (vendor SDK, not available); constants the callers use.
package com.brilavik.sdk.thermalprinter.printerenum;

public enum PulseWidth {
    ON_OFF_TIME_200
}
