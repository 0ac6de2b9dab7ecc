// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelImage (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the picture of an image object,
// its size in printer dots, how it is scaled, framed and dithered; the picture can be replaced.
package com.brilavik.sdk.thermalprinter.label;

import android.graphics.Bitmap;

import com.brilavik.sdk.thermalprinter.printer.PrinterBase;

public class SmartLabelImage {
    private Bitmap mImage;
    private final SmartLabelEnum.SmartLabelImageScale mImageScale;
    private final SmartLabelEnum.SmartLabelPictureFrame mPictureFrame;
    private final SmartLabelEnum.SmartLabelDithering mDithering;

    public SmartLabelImage(Bitmap image, SmartLabelEnum.SmartLabelImageScale imageScale,
                           SmartLabelEnum.SmartLabelPictureFrame pictureFrame,
                           SmartLabelEnum.SmartLabelDithering dithering) {
        mImage = image;
        mImageScale = imageScale;
        mPictureFrame = pictureFrame;
        mDithering = dithering;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void replaceImageData(Bitmap image) {
        mImage = image;
    }

    // The picture's pixels are at the label layout resolution; the size is given in printer dots.
    public float getImageWidth() {
        return mImage == null ? 0 : mImage.getWidth() * PrinterBase.PRINT_DPI / PrinterBase.SLC_BASE_DPI;
    }

    public float getImageHeight() {
        return mImage == null ? 0 : mImage.getHeight() * PrinterBase.PRINT_DPI / PrinterBase.SLC_BASE_DPI;
    }

    public SmartLabelEnum.SmartLabelImageScale getImageScale() {
        return mImageScale;
    }

    public SmartLabelEnum.SmartLabelPictureFrame getPictureFrame() {
        return mPictureFrame;
    }

    public SmartLabelEnum.SmartLabelDithering getDithering() {
        return mDithering;
    }
}
