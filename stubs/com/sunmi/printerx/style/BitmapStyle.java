// Stand-in for the Sunmi PrinterX SDK's style.BitmapStyle (vendor SDK, not available).
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.ImageAlgorithm;

public class BitmapStyle {
    private ImageAlgorithm algorithm = ImageAlgorithm.DITHERING;

    public static BitmapStyle getStyle() {
        return new BitmapStyle();
    }

    public BitmapStyle setAlgorithm(ImageAlgorithm algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public ImageAlgorithm getAlgorithm() {
        return algorithm;
    }
}
