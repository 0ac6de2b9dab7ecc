// Stand-in for the Seiko (SII) thermal printer SDK's util.HriCharacterTool (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the human-readable text printed
// under a linear barcode: EAN/UPC data get their check digit when it is missing, Code 39 data the
// start/stop asterisks; other symbols print the data as encoded.
package com.brilavik.sdk.thermalprinter.util;

import com.google.zxing.BarcodeFormat;

public class HriCharacterTool {
    public String getHRICharacters(BarcodeFormat format, String data) {
        if (data == null) {
            return "";
        }
        switch (format) {
            case EAN_13:
                return withCheckDigit(data, 12);
            case EAN_8:
                return withCheckDigit(data, 7);
            case UPC_A:
                return withCheckDigit(data, 11);
            case CODE_39:
                return "*" + data + "*";
            default:
                return data;
        }
    }

    // GS1 check digit: weights 3 and 1 from the right.
    private static String withCheckDigit(String data, int lengthWithoutCheck) {
        if (data.length() != lengthWithoutCheck || !data.matches("[0-9]+")) {
            return data;
        }
        int sum = 0;
        for (int i = 0; i < data.length(); i++) {
            int digit = data.charAt(data.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? digit * 3 : digit;
        }
        return data + ((10 - sum % 10) % 10);
    }
}
