// Stand-in for the Seiko (SII) thermal printer SDK's util.DitheringTool (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): turns label images into the black
// and white a thermal printer prints: by threshold, by error diffusion (Floyd-Steinberg), and the
// cutting of trailing white for liner-free labels. Transparent pixels count as white.
package com.brilavik.sdk.thermalprinter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DitheringTool {
    private static final int THRESHOLD = 128;

    public Bitmap getMonoChromeImage(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = gray(pixels[i]) < THRESHOLD ? Color.BLACK : Color.WHITE;
        }
        return bitmap(pixels, width, height);
    }

    public Bitmap getErrorDiffusionImage(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] levels = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            levels[i] = gray(pixels[i]);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float old = levels[i];
                float chosen = old < THRESHOLD ? 0 : 255;
                float error = old - chosen;
                pixels[i] = chosen == 0 ? Color.BLACK : Color.WHITE;
                if (x + 1 < width) levels[i + 1] += error * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) levels[i + width - 1] += error * 3 / 16;
                    levels[i + width] += error * 5 / 16;
                    if (x + 1 < width) levels[i + width + 1] += error * 1 / 16;
                }
            }
        }
        return bitmap(pixels, width, height);
    }

    /**
     * Cuts the white at the end of the label: the rows below the last printed dot of a portrait
     * label, the columns right of it otherwise. An all-white image keeps one row or column.
     */
    public Bitmap getCutWhitePixelImage(Bitmap src, Boolean isPortrait) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int last = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (gray(pixels[y * width + x]) < THRESHOLD) {
                    last = Math.max(last, isPortrait ? y : x);
                }
            }
        }
        return isPortrait
                ? Bitmap.createBitmap(src, 0, 0, width, last + 1)
                : Bitmap.createBitmap(src, 0, 0, last + 1, height);
    }

    private static int gray(int argb) {
        int alpha = Color.alpha(argb);
        int luminance = (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / 1000;
        // blend with white by the alpha
        return (luminance * alpha + 255 * (255 - alpha)) / 255;
    }

    private static Bitmap bitmap(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
