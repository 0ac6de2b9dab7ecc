// Stand-in for the Seiko (SII) thermal printer SDK's printerenum.PrintAlignment, here under the package
// com.brilavik.sdk.thermalprinter (vendor SDK, not available); constants the callers use.
package com.brilavik.sdk.thermalprinter.printerenum;

public enum PrintAlignment {
    ALIGNMENT_LEFT, ALIGNMENT_CENTER, ALIGNMENT_RIGHT
}
