// Stand-in for the Sunmi PrinterX SDK's style.BaseStyle (vendor SDK, not available): line style.
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;

public class BaseStyle {
    private Align align = Align.LEFT;

    public static BaseStyle getStyle() {
        return new BaseStyle();
    }

    public BaseStyle setAlign(Align align) {
        this.align = align;
        return this;
    }

    public Align getAlign() {
        return align;
    }
}
