// Stand-in for the Seiko (SII) thermal printer SDK's printerenum.ModuleSize, here under the package
// com.brilavik.sdk.thermalprinter (vendor SDK, not available); constants the callers use.
package com.brilavik.sdk.thermalprinter.printerenum;

public enum ModuleSize {
    BARCODE_MODULE_WIDTH_2, BARCODE_MODULE_WIDTH_3, QR_MODULE_SIZE_4
}
