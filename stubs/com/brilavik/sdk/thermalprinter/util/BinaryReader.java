// Stand-in for the Seiko (SII) thermal printer SDK's util.BinaryReader (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): reads little-endian numbers from a
// stream, as the Smart Label file readers (SlcFileAnalyzer) expect. Reading past the end throws.
package com.brilavik.sdk.thermalprinter.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class BinaryReader {
    private final InputStream mStream;

    public BinaryReader(InputStream stream) {
        mStream = stream;
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        int read = 0;
        try {
            while (read < count) {
                int n = mStream.read(bytes, read, count - read);
                if (n < 0) {
                    throw new IllegalStateException("end of data after " + read + " of " + count + " bytes");
                }
                read += n;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes;
    }

    public int readInt32() {
        byte[] b = readBytes(4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public int readInt16() {
        byte[] b = readBytes(2);
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    public float readSingle() {
        return Float.intBitsToFloat(readInt32());
    }

    public boolean readBoolean() {
        return readBytes(1)[0] != 0;
    }
}
