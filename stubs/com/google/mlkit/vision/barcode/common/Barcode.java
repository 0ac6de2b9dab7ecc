// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode: one decoded barcode.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

public class Barcode {

    private final String rawValue;

    public Barcode(@Nullable String rawValue) {
        this.rawValue = rawValue;
    }

    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
