/*
 * Converts a hexadecimal UUID string to a shorter ASCII85 text and back, using PDFBox's ASCII85
 * streams. Encoding strips the dashes, reads the hex digits as one BigInteger and encodes its
 * two's-complement bytes. Decoding reads those bytes back, rebuilds the BigInteger and pads it to
 * 32 hex digits with dashes. Backslashes are doubled on encode and halved on decode, so the two
 * methods only round-trip as a pair. On an IOException both log it; encoding then returns an empty
 * string and decoding returns null.
 */
package com.melreria.melreria.transaction;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.io.ASCII85InputStream;
import org.apache.pdfbox.io.ASCII85OutputStream;

public class TransactionIdUtils {
    private static final String TAG = "TransactionId";
    private TransactionIdUtils() {
        //we don't need this constructor anywhere but here.
    }

    public static String ascii85EncodeUuid(String guessId) {
        guessId = guessId.replaceAll("-", "");
        guessId = guessId.trim();
        // Non-hex input makes this constructor throw NumberFormatException, which the catch below
        // does not handle.
        BigInteger transactionId = new BigInteger(guessId, 16);

        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
             ASCII85OutputStream ascii85Stream = new ASCII85OutputStream(byteStream)) {
            // toByteArray is minimal two's complement: a UUID whose first hex digit is 8 to f
            // gives 17 bytes with a leading zero byte, and one starting with zero digits gives
            // fewer than 16 bytes.
            ascii85Stream.write(transactionId.toByteArray());
            // The encoded text is read from byteStream inside the try block, before the streams
            // close, so buffered output must be flushed first.
            ascii85Stream.flush();

            // Line breaks inserted by the encoder are dropped
            return new String(byteStream.toByteArray(), StandardCharsets.US_ASCII)
                    .replace("\n", "")
                    // backslashes are escaped ('\' becomes '\\')
                    .replace("\\", "\\\\");
        } catch (IOException ex) {
            Log.e(TAG, "Failed to encode Transaction id", ex);
        }
        return "";
    }

    public static String ascii85DecodeUuid(String guessId) {
        // unescape the backslashes
        guessId = guessId.replace("\\\\", "\\");

        List<Byte> transactionBig64Bytes = new ArrayList<>();
        try (ByteArrayInputStream inputStream =
                     new ByteArrayInputStream(guessId.getBytes(StandardCharsets.US_ASCII));
             ASCII85InputStream ascii85InputStream = new ASCII85InputStream(inputStream)) {
            while (true) {
                int data = ascii85InputStream.read();
                if (data != -1) {
                    transactionBig64Bytes.add((byte) data);
                } else {
                    break;
                }
            }
            if (!transactionBig64Bytes.isEmpty()) {
                byte[] transactionBig64BigIntegerBytes =
                        new byte[transactionBig64Bytes.size()];
                for (int i = 0; i < transactionBig64BigIntegerBytes.length; i++) {
                    transactionBig64BigIntegerBytes[i] = transactionBig64Bytes.get(i);
                }
                // The bytes are read as signed two's complement, so the leading zero byte added on
                // encode keeps the value positive.
                String decodedString = new BigInteger(transactionBig64BigIntegerBytes)
                        .toString(16);
                // Normalize to 32 hex digits
                while (decodedString.length() != 32) {
                    if (decodedString.length() > 32) {
                        decodedString = decodedString.substring(
                                decodedString.length() - 32
                        );
                    } else {
                        decodedString = "0" + decodedString;
                    }
                }
                // Insert the UUID dashes (8-4-4-4-12)
                for (int i = 0; i < decodedString.length(); i++) {
                    if (i == 8 || i == 13 || i == 18 || i == 23) {
                        decodedString = decodedString.substring(0, i) + "-" + decodedString.substring(i);
                    }
                }
                return decodedString;
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed to parse Transaction id", ex);
        }
        // Reached when the input decodes to no bytes or reading fails.
        return null;
    }

}
