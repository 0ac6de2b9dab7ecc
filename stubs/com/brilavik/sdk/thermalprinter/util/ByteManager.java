// Stand-in for the Seiko (SII) thermal printer SDK's util.ByteManager (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): byte helpers of the status reader.
package com.brilavik.sdk.thermalprinter.util;

public class ByteManager {
    /** The two bytes ANDed, as a (signed) byte value: (0xC5, 0xF0) gives (byte) 0xC0. */
    public int bit_AND(byte a, byte b) {
        return (byte) (a & b);
    }
}
