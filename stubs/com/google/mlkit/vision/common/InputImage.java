// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage: one camera frame handed to a
// detector (the stand-in detector reads no picture, so the frame keeps nothing).
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {

    private InputImage() {
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation: " + rotationDegrees);
        }
        return new InputImage();
    }
}
