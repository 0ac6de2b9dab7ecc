// Stand-in for the Sunmi PrinterX SDK's style.QrStyle (vendor SDK, not available).
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.ErrorLevel;

public class QrStyle {
    private ErrorLevel errorLevel = ErrorLevel.L;

    public static QrStyle getStyle() {
        return new QrStyle();
    }

    public QrStyle setErrorLevel(ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
        return this;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
