// Stand-in for the Sunmi PrinterX SDK's style.TextStyle (vendor SDK, not available).
package com.sunmi.printerx.style;

public class TextStyle {
    public static TextStyle getStyle() {
        return new TextStyle();
    }
}
