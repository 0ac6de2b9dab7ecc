// Stand-in for the Seiko (SII) thermal printer SDK's util.EscapeDataConvert (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): turns the escape notation of label
// barcode data into the characters to encode: "\xHH" is the character with hex code HH (e.g.
// "\x1D" for GS, the GS1 separator), "\\" a backslash; anything else stays as it is.
package com.brilavik.sdk.thermalprinter.util;

public class EscapeDataConvert {
    public String getBarcodeData(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '\\' && i + 1 < data.length()) {
                char next = data.charAt(i + 1);
                if (next == '\\') {
                    out.append('\\');
                    i++;
                    continue;
                }
                if ((next == 'x' || next == 'X') && i + 3 < data.length()
                        && Character.digit(data.charAt(i + 2), 16) >= 0
                        && Character.digit(data.charAt(i + 3), 16) >= 0) {
                    out.append((char) Integer.parseInt(data.substring(i + 2, i + 4), 16));
                    i += 3;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }
}
