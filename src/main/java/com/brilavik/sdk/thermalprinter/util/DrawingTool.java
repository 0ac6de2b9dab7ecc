package com.brilavik.sdk.thermalprinter.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontPlaceHorizen;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontPlaceVertical;
import com.brilavik.sdk.thermalprinter.label.SmartLabelBarcode;
import com.brilavik.sdk.thermalprinter.label.SmartLabelDateTime;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelBarcodeSymbol;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelBeginPosition;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelDithering;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelIllustLineType;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelIllustType;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelImageScale;
import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum.SmartLabelPictureFrame;
import com.brilavik.sdk.thermalprinter.label.SmartLabelFont;
import com.brilavik.sdk.thermalprinter.label.SmartLabelIllust;
import com.brilavik.sdk.thermalprinter.label.SmartLabelImage;
import com.brilavik.sdk.thermalprinter.label.SmartLabelText;
import com.brilavik.sdk.thermalprinter.printer.PrinterBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Treats drawing ObjectImage.
 */
public class DrawingTool {


    // Clockwise rotation angle.
    private int mAngle = 0;

    /**
     * Sets the rotation angle of the object.
     *
     * @param angle Rotation angle of the object.
     */
    public void setRotation(int angle) {
        // The angle is state shared by every later draw on this instance. createIllustImage
        // overwrites it for line illustrations, so a rotation set before drawing a line does not
        // survive it.
        mAngle = angle;
    }

    /**
     * Returns the rotation angle of the object.
     *
     * @return Rotation angle of the object.
     */
    private int getAngle() {
        return mAngle;
    }

    /**
     * Rotation of the image by the specified angle.
     *
     * @param src   target image.
     * @param angle rotation angle.
     * @return rotation image.
     */
    public Bitmap rotateImage(Bitmap src, int angle) {
        // No pivot is given, so this rotates about the origin. createBitmap then sizes the result
        // to the rotated bounds. Filtering is off.
        Matrix matrix = new Matrix();
        // Specifies the rotation angle for the rotation matrix.
        matrix.setRotate(angle);
        // Rotates the image.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, false);
    }

    /**
     * Combines the two images. The second image is drawn onto the first image
     * at the specified coordinates; the first image is changed and returned.
     *
     * @param bm1 First Bitmap.
     * @param bm2 Second Bitmap.
     * @param x   x coordinate of the second image.
     * @param y   y coordinate of the second image.
     * @return first image.
     */
    private Bitmap imageComposition(Bitmap bm1, Bitmap bm2, float x, float y) {
        // bm1 must be mutable, because a Canvas cannot wrap an immutable bitmap. bm1 itself is
        // returned, so callers that ignore the return value still see the change.
        Canvas cv = new Canvas(bm1);
        cv.drawBitmap(bm2, x, y, null);
        return bm1;
    }

    /**
     * Create a blank image.
     *
     * @param width            image width
     * @param height           image height
     * @param color ARGB color of image base
     * @return blank image.
     */
    private Bitmap createBaseImage(float width, float height, int color) {

        // Create a bitmap with the new size.
        Bitmap resizeImage = Bitmap.createBitmap(Math.round(width),
                Math.round(height), Config.ARGB_8888);

        // Create a canvas that draws on the new bitmap.
        Canvas cv = new Canvas(resizeImage);

        // Start the fill at the top left corner.
        float left = 0;
        float top = 0;

        // Set a Paint object to fill a rectangle with the specified color.
        Paint paint = new Paint();
        // Callers pass fractional sizes. The bitmap rounds them, e.g. 10.5 x 20.4 becomes 11 x 20,
        // while the rectangle keeps the raw values and the canvas clips any overhang.
        paint.setColor(color);

        // Fill the rectangle with the specified color and draw.
        cv.drawRect(left, top, left + width, top + height, paint);

        return resizeImage;
    }

    /**
     * Only exactly 0 and 180 keep the area as given. Any other angle, including 270 or values
     * outside 0 to 359, swaps the sides, so the object is drawn upright and rotated afterwards.
     * E.g. a 200x50 area at 90 gives a 50-wide, 200-high image.
     */
    private float getUprightObjWidth(float width, float height) {
        // Getting the width of the object.
        float objWidth = (getAngle() == 0 || getAngle() == 180) ? width : height;

        return objWidth;
    }

    /**
     * This mirrors getUprightObjWidth: every angle other than 0 and 180 returns the width.
     */
    private float getUprightObjHeight(float width, float height) {
        // Getting the height of the object.
        float objHeight = (getAngle() == 0 || getAngle() == 180) ? height : width;

        return objHeight;
    }

    /**
     * ObjectImage creating text.
     *
     * @param width      area width
     * @param height     area height
     * @param smartLabel SmartLabel Text ObjectImage
     * @return text ObjectImage, or null if the text does not fit the height.
     */
    private Bitmap createTextImage(float width, float height,
                                   SmartLabelText smartLabel) {

        float objWidth = getUprightObjWidth(width, height);
        float objHeight = getUprightObjHeight(width, height);
        // Creating the base image.
        Bitmap textImage = createBaseImage(objWidth, objHeight, Color.TRANSPARENT);

        // Retrieving text data
        String text = smartLabel.getTextData();
        // Empty text returns the transparent base, not null, so the caller still composites a
        // blank image.
        if (text.isEmpty()) {
            return textImage;
        }
        // Get font.
        SmartLabelFont smartLabelFont = smartLabel.getFont();
        // Check if you want to fit.
        if (smartLabelFont.isTextFit() == false) // Determine if you do not fit.
        {
            // Get items without FIT.
            List<String> lines = new ArrayList<String>();
            String hitTexts = "";
            if (text.length() == 0) {
                return textImage;
            }
            // Loop with text together.
            while (true) {
                // sBegin is how many characters this pass consumes: 2 for a CRLF pair, 1
                // otherwise. Text is consumed only when the width check passes, so a character
                // that overflowed is read again at the start of the next line.
                int sBegin = 1;
                // Check if from the top is a newline code.
                if (text.length() > 1 && text.substring(0, 2).compareTo("\r\n") == 0) {
                    lines.add(hitTexts);
                    hitTexts = "";
                    sBegin = 2;
                } else {
                    String WChar = text.substring(0, 1);
                    // If it is a newline code, add the text and continue.
                    if (WChar.compareTo("\r") == 0 || WChar.compareTo("\n") == 0) {
                        lines.add(hitTexts);
                        hitTexts = "";
                    } else {
                        // If not a newline code, add a previous text.
                        hitTexts += WChar;
                    }
                }
                // Add the string and check if you can pass width inspection.
                if (getTextWidth(hitTexts, smartLabelFont.getTextSize(),
                        smartLabelFont.getFontName()) > objWidth) {
                    // If the width does not pass, add the previous text.
                    int lineHeight = (int) getTextHeight(smartLabelFont.getTextSize());
                    // Wrapping stops once the finished lines outnumber the rows that fit. Text not
                    // yet consumed is not added. E.g. objHeight 100 with lineHeight 30 allows 3.33
                    // rows, so a fourth finished line ends the loop.
                    if (lines.size() > (objHeight / lineHeight)) {
                        break;
                    }
                    // The last appended character pushed the width over, so the line keeps
                    // everything but it. That character is still at the front of text and starts
                    // the next line.
                    lines.add(hitTexts.substring(0, hitTexts.length() - 1));
                    hitTexts = "";
                } else {
                    // Add the text you can add.
                    text = text.substring(sBegin);
                }
                // Continue while text remains.
                if (!text.isEmpty()) {
                    continue;
                }
                // Add the last text.
                lines.add(hitTexts);
                break;
            }
            // Check if the end of the line is empty.
            while (lines.size() > 0) {
                // Only trailing empty lines are removed; empty lines in the middle stay as blank
                // rows.
                String endText = lines.get(lines.size() - 1);
                // Delete End Empty Text.
                if (endText.isEmpty()) {
                    lines.remove(lines.size() - 1);
                } else {
                    break;
                }
            }
            // When there is no text to add, ends.
            if (lines.size() <= 0) {
                // Input made only of newlines ends here with the blank base image.
                return textImage;
            }
            String[] textArray = new String[lines.size()];
            lines.toArray(textArray);
            // Get the height of the line text.
            int textHeight = (int) getTextHeight(smartLabelFont.getTextSize());
            // Ends if it exceeds the maximum number of lines.
            if (textHeight * textArray.length > objHeight) {
                // E.g. 4 lines at 30 px need 120 px, which is too tall for a 100 px area. The null
                // makes textImage return null as well, rather than the base image.
                return null;
            }
            // Set the whole text.
            text = "";
            // The lines are joined with CRLF so that the shared split below yields exactly these
            // lines.
            for (int i = 0; i < textArray.length; i++) {
                text += textArray[i];
                if (i < (textArray.length - 1)) {
                    text += "\r\n";
                }
            }
        } else {
            // Get divided text.
            String[] textArray = text.split("\r\n|\r|\n", -1);
            // The -1 limit keeps trailing empty strings, so a trailing newline counts as a line in
            // the height fit.
            int index = 0;
            float maxWidth = 0;
            // Get the longest string.
            for (int i = 0; i < textArray.length; i++) {
                // Only the widest line, measured at the font's current size, is fitted for width;
                // the other lines are not measured again. A tie keeps the first line.
                float textWidth = getTextWidth(textArray[i], smartLabelFont.getTextSize(),
                        smartLabelFont.getFontName());
                if (textWidth > maxWidth) {
                    maxWidth = textWidth;
                    index = i;
                }
            }
            // Calculate suitable font size.
            int fontSize = getOptimalTextSize(textArray[index], textArray.length,
                    objWidth, objHeight, smartLabelFont);
            // Reset text size.
            smartLabelFont.setCurrentTextSize(fontSize);
        }
        // Processing for combining obtained information.
        String[] textArray = text.split("\r\n|\r|\n", -1);
        // Lines are drawn one by one and positioned by index, so the row count passed in is the
        // count after this split.
        for (int i = 0; i < textArray.length; i++) {
            textImage = addTextImageToBaseImage(textImage, textArray[i],
                    objWidth, objHeight, smartLabelFont, textArray.length, i);
        }
        return textImage;
    }

    /**
     * Calculate suitable font size.
     *
     * @param maxLengthText max length text.
     * @param lines         line count of text.
     * @param widthForText  max width.
     * @param height        max height.
     * @param font          SmartLabel Font.
     * @return text size, 0 if no size fits.
     */
    private int getOptimalTextSize(String maxLengthText, int lines,
                                   float widthForText, float height, SmartLabelFont font) {
        // Both searches start at the font's own point size and only shrink, so the result is never
        // larger than it.
        int widthFontSize = font.getFontPointSize();
        int heightFontSize = font.getFontPointSize();
        // Get the appropriate width for the width.
        for (; widthFontSize > 0; widthFontSize--) {
            float t_w = getTextWidth(maxLengthText, widthFontSize * PrinterBase.PRINT_DPI
                    / PrinterBase.POINT_TO_INCH, font.getFontName());
            if (t_w <= widthForText) {
                break;
            }
        }
        // Get a suitable size to the height.
        for (; heightFontSize > 0; heightFontSize--) {
            float t_h = getTextHeight(heightFontSize * PrinterBase.PRINT_DPI
                    / PrinterBase.POINT_TO_INCH);
            // The whole stack of lines must fit: t_h * lines may not exceed height.
            if ((t_h * lines) <= height) {
                break;
            }
        }
        // Select the smaller size.
        heightFontSize = Math.min(widthFontSize, heightFontSize);
        // The smaller of the two sizes meets both limits. If either loop runs out, the result is
        // 0.
        return heightFontSize;
    }

    /**
     * Add text ObjectImage to the ObjectImageBase.
     *
     * @param imageBase Image base.
     * @param text      text.
     * @param width     text area width
     * @param height    text area height
     * @param font      SmartLabel Font.
     * @param lines     line count of text.
     * @param pos       text row position.
     * @return text added image.
     */
    private Bitmap addTextImageToBaseImage(Bitmap imageBase, String text,
                                           float width, float height, SmartLabelFont font, int lines,
                                           int pos) {
        // ObjectImage returns if there is no text.
        if (text.isEmpty()) {
            // Empty lines draw nothing but still keep their row, because the position comes from
            // pos and not from the number of lines drawn.
            return imageBase;
        }
        // Get the width of the text.
        String fontName = font.getFontName();
        float textWidth = getTextWidth(text, font.getTextSize(), fontName);
        float textHeight = getTextHeight(font.getTextSize());
        // Each line gets its own bitmap sized to the text. The reverse fill and the frame
        // therefore cover only the text, not the whole area.
        Bitmap preFilterImage = Bitmap.createBitmap(Math.round(textWidth),
                Math.round(textHeight), Config.ARGB_8888);
        Canvas cv = new Canvas(preFilterImage);
        Paint paint = new Paint();
        int drawColor = Color.BLACK;
        // Check if it is reversed.
        if (font.isReversed()) {
            // Reversed text is drawn in white on black.
            drawColor = Color.WHITE;
            // The black fill is drawn first with this paint, then the same paint is switched to
            // white for the text.
            paint.setColor(Color.BLACK);
            // Fill the rectangle with black and draw.
            cv.drawRect(0, 0, textWidth, textHeight, paint);
            paint.setColor(drawColor);
        }
        // Set the paint data and draw the text.
        paint.setAntiAlias(true);
        paint.setTextSize(font.getTextSize());
        paint.setFakeBoldText(font.isBold());
        paint.setUnderlineText(font.isUnderline());
        if (font.isItalic()) {
            paint.setTypeface(Typeface.create(fontName, Typeface.ITALIC));
        } else {
            paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        if (font.isShadow()) {
            // The shadow radius and offsets scale with text size and use the text colour.
            paint.setShadowLayer(font.getTextSize() / PrinterBase.SLC_CF_30,
                    font.getTextSize() / PrinterBase.SLC_CF_15,
                    font.getTextSize() / PrinterBase.SLC_CF_15, drawColor);
        }
        if (font.isStroke()) {
            paint.setStrokeWidth(font.getTextSize() / PrinterBase.SLC_CF_20);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(drawColor);
        }
        paint.setStrikeThruText(font.isStrike());
        // The baseline sits at |top|, so the tallest glyph starts at y = 0 in the line bitmap.
        // This matches the height that getTextHeight returns.
        cv.drawText(text, 0, Math.abs(paint.getFontMetrics().top), paint);
        // Additional processing if the border is to be drawn.
        if (font.isFrame()) {
            // In reverse mode the frame is white and inset by textSize/50, so it stays inside the
            // black fill. The plain frame is black along the bitmap edges.
            if (font.isReversed()) {
                // Rectangle drawing (reversed object)
                preFilterImage = rectangleImage(preFilterImage,
                        Math.round(font.getTextSize() / PrinterBase.SLC_CF_50),
                        Math.round(font.getTextSize() / PrinterBase.SLC_CF_50),
                        preFilterImage.getWidth()
                                - Math.round(
                                font.getTextSize() / PrinterBase.SLC_CF_50)
                                - 1,
                        preFilterImage.getHeight()
                                - Math.round(font.getTextSize()
                                / 50.0f)
                                - 1,
                        Math.round(font.getTextSize() / 25.0f),
                        Color.WHITE, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
            } else {
                // Right and bottom are width-1 and height-1, the last pixel index.
                preFilterImage = rectangleImage(preFilterImage, 0.0f, 0.0f,
                        preFilterImage.getWidth() - 1,
                        preFilterImage.getHeight() - 1,
                        Math.round(font.getTextSize()
                                / PrinterBase.SLC_CF_25),
                        Color.BLACK, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
            }
        }

        // Drawing starting position specification.
        float sPosX = 0;
        float sPosY = 0;

        // Get draw start position
        float[] sPos = getTextStartPosition(textWidth, textHeight, width, height,
                font.getTextAlignment(), lines, pos);
        sPosX = sPos[0];
        sPosY = sPos[1];

        imageBase = imageComposition(imageBase, preFilterImage, sPosX, sPosY);
        return imageBase;
    }

    /**
     * Get the draw start position of the text.
     *
     * @param textWidth  Text width.
     * @param textHeight Text height.
     * @param width      area width.
     * @param height     area height.
     * @param alignment  text alignment.
     * @param lines      line count of text.
     * @param pos        text row position.
     * @return draw start position(x, y).
     */
    private float[] getTextStartPosition(float textWidth, float textHeight,
                                         float width, float height, int alignment, int lines, int pos) {
        // Drawing starting position specification.
        float sPosX = 0.0f;
        float sPosY = 0.0f;

        // Additive binds tighter than shift, so each key is the horizontal value shifted left by
        // the vertical value plus 8. An alignment matching none of the nine keys leaves the start
        // at 0,0, the top left.
        if (alignment == (FontPlaceHorizen.Left.getValue() << FontPlaceVertical.Top.getValue() + 8)) {
            // Rows step by textHeight - 1, so adjacent lines overlap by one pixel. E.g. textHeight
            // 31 puts rows at 0, 30 and 60.
            sPosY = pos * (textHeight - 1);
        } else if (alignment == (FontPlaceHorizen.Left.getValue() << FontPlaceVertical.Center.getValue() + 8)) {
            // The block of lines*(textHeight-1) is centred on height/2. E.g. height 100 and 3
            // lines of 31 give a 90 px block starting at 5, with rows at 5, 35 and 65.
            float lineTotal = (textHeight - 1) * lines;
            float areaCenter = height / 2.0f;
            float startY = areaCenter - (lineTotal / 2.0f);
            sPosY = startY + pos * (textHeight - 1);

        } else if (alignment == (FontPlaceHorizen.Left.getValue() << FontPlaceVertical.Bottom.getValue() + 8)) {
            // The last row starts textHeight-1 above height-1. E.g. height 100 and 3 lines of 31
            // put rows at 9, 39 and 69.
            float lastStartY = height - 1;
            sPosY = lastStartY - ((lines - pos) * (textHeight - 1));
        } else if (alignment == (FontPlaceHorizen.Center.getValue() << FontPlaceVertical.Top.getValue() + 8)) {
            // Each line is centred on its own width. A line wider than the area gets a negative x
            // and is clipped on both sides.
            sPosX = (width - textWidth) / 2.0f;
            sPosY = pos * (textHeight - 1);
        } else if (alignment == (FontPlaceHorizen.Center.getValue() << FontPlaceVertical.Center.getValue() + 8)) {
            sPosX = (width - textWidth) / 2.0f;
            float lineTotal = (textHeight - 1) * lines;
            float areaCenter = height / 2.0f;
            float startY = areaCenter - (lineTotal / 2.0f);
            sPosY = startY + pos * (textHeight - 1);
        } else if (alignment == (FontPlaceHorizen.Center.getValue() << FontPlaceVertical.Bottom.getValue() + 8)) {
            sPosX = (width - textWidth) / 2.0f;
            float lastStartY = height - 1;
            sPosY = lastStartY - ((lines - pos) * (textHeight - 1));
        } else if (alignment == (FontPlaceHorizen.Right.getValue() << FontPlaceVertical.Top.getValue() + 8)) {
            sPosX = width - textWidth;
            sPosY = pos * (textHeight - 1);
        } else if (alignment == (FontPlaceHorizen.Right.getValue() << FontPlaceVertical.Center.getValue() + 8)) {
            sPosX = width - textWidth;
            float lineTotal = (textHeight - 1) * lines;
            float areaCenter = height / 2.0f;
            float startY = areaCenter - (lineTotal / 2.0f);
            sPosY = startY + pos * (textHeight - 1);
        } else if (alignment == (FontPlaceHorizen.Right.getValue() << FontPlaceVertical.Bottom.getValue() + 8)) {
            sPosX = width - textWidth;
            float lastStartY = height - 1;
            sPosY = lastStartY - ((lines - pos) * (textHeight - 1));
        }
        return new float[]{sPosX, sPosY};
    }

    /**
     * Text transaction
     *
     * @param bg         base image
     * @param posX       Starting x coordinate.
     * @param posY       Starting y coordinate.
     * @param width      image width
     * @param height     image height
     * @param smartLabel SmartLabel Text ObjectImage data
     * @return Image of text drawn, or null on failure.
     */
    public Bitmap textImage(Bitmap bg, float posX, float posY, float width,
                            float height, SmartLabelText smartLabel) {
        // Any exception, including a failed bitmap allocation, yields null rather than bg.
        try {
            // ObjectImage drawn on.
            Bitmap dstImage = null;
            // Create rendered image data.
            Bitmap srcImage = createTextImage(width, height, smartLabel);
            if (srcImage == null) {
                return null;
            }
            // Rotate the image if you want to rotate it.
            if (getAngle() > 0) {
                Matrix matrix = new Matrix();
                // Specifies the rotation angle for the rotation matrix.
                matrix.setRotate(getAngle(), srcImage.getWidth() / 2,
                        srcImage.getHeight() / 2);
                // Rotates the image.
                srcImage = Bitmap.createBitmap(srcImage, 0, 0,
                        srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            }
            // Rotation runs before the monochrome step, so the pixels filtered by rotation pass
            // through it too.
            DitheringTool ditheringTool = new DitheringTool();
            // Gray scaling
            srcImage = ditheringTool.getMonoChromeImage(srcImage);
            // Image combination
            dstImage = imageComposition(bg, srcImage, posX, posY);
            // bg is drawn on in place, and it is the bitmap returned.
            return dstImage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Getting the width of the text.
     *
     * @param text     text.
     * @param fontSize FontSize
     * @param fontName Font name
     * @return text width.
     */
    private float getTextWidth(String text, float fontSize, String fontName) {

        // Paint
        Paint paint = new Paint();

        // Set the font to use.
        paint.setTextSize(fontSize);

        // Set the typeface.
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));

        // Measuring the text width.
        float textWidth = paint.measureText(text);

        return textWidth;
    }

    /**
     * Obtaining Text Height
     *
     * @param fontSize FontSize
     * @return text height.
     */
    private float getTextHeight(float fontSize) {
        // No typeface is set here, so the height always comes from the default typeface's metrics,
        // whatever font is drawn.
        Paint paint = new Paint();
        // Set the font to use.
        paint.setTextSize(fontSize);
        // Measuring the text height.
        FontMetrics metrics = paint.getFontMetrics();
        // E.g. top -28.2 and bottom 7.4 give a height of 36.
        float textHeight = Math.round(Math.abs(metrics.top) + metrics.bottom);
        return textHeight;
    }

    /**
     * Create Barcode ObjectImage.
     *
     * @param smartLabel SmartLabel Barcode ObjectImage.
     * @param width      area width.
     * @param height     area height.
     * @return barcode ObjectImage.
     * @throws WriterException  Exception upon drawing barcode.
     * @throws PrinterException If the HRI characters do not fit in the image.
     */
    private Bitmap createBarcodeImage(SmartLabelBarcode smartLabel,
                                      float width, float height) throws WriterException,
            PrinterException {
        // Getting the width of the object.
        float objWidth = getUprightObjWidth(width, height);
        // Getting the height of the object.
        float objHeight = getUprightObjHeight(width, height);
        // Create a base ObjectImage.
        Bitmap barcodeImage = createBaseImage(objWidth, objHeight,
                Color.TRANSPARENT);
        // Bar height.
        int fontHeight = smartLabel.getBarHeight();

        // Determine the area of the bar code according to the object's height.
        float atomicSymbolHeight, atomicSymbolWidth;
        // Square symbols take the shorter side. DataMatrix mode 0 is square too; other modes use
        // the whole area. Linear symbols use the bar height, capped at the object height, with the
        // full width.
        switch (smartLabel.getZBarcodeSymbol()) {
            case SLM_BARCODE_QRCODE:
                if (objWidth > objHeight) {
                    atomicSymbolHeight = atomicSymbolWidth = objHeight;
                } else {
                    atomicSymbolHeight = atomicSymbolWidth = objWidth;
                }
                break;
            case SLM_BARCODE_DATAMATRIX:
                if (smartLabel.getBarcodeMode() == 0) {
                    if (objWidth > objHeight) {
                        atomicSymbolHeight = atomicSymbolWidth = objHeight;
                    } else {
                        atomicSymbolHeight = atomicSymbolWidth = objWidth;
                    }
                } else {
                    atomicSymbolHeight = objHeight;
                    atomicSymbolWidth = objWidth;
                }
                break;
            default:
                // E.g. bar height 80 in a 300x120 area gives a 300x80 symbol, while a 300x60 area
                // gives 300x60.
                if (fontHeight < objHeight) {
                    atomicSymbolHeight = fontHeight;
                    atomicSymbolWidth = objWidth;
                } else {
                    atomicSymbolHeight = objHeight;
                    atomicSymbolWidth = objWidth;
                }
                break;
        }
        float zWidth = atomicSymbolWidth;
        float zHeight = atomicSymbolHeight;

        // Creating ZXing encoder and options.
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        Bitmap barcodeData = null;
        // Check if barcode creation has been successful
        boolean isSuccess = true;
        switch (smartLabel.getZBarcodeSymbol()) {
            case SLM_BARCODE_QRCODE:
                // With no error correction set, QR gets no hint and ZXing uses its own default.
                if (smartLabel.getErrorCorrection() != null) {
                    switch (smartLabel.getErrorCorrection().getValue()) {
                        // Codes 11 to 14 select L, M, Q and H; any other value falls back to M.
                        case 11:
                            hints.put(EncodeHintType.ERROR_CORRECTION,
                                    ErrorCorrectionLevel.L);
                            break;
                        case 12:
                            hints.put(EncodeHintType.ERROR_CORRECTION,
                                    ErrorCorrectionLevel.M);
                            break;
                        case 13:
                            hints.put(EncodeHintType.ERROR_CORRECTION,
                                    ErrorCorrectionLevel.Q);
                            break;
                        case 14:
                            hints.put(EncodeHintType.ERROR_CORRECTION,
                                    ErrorCorrectionLevel.H);
                            break;
                        default:
                            hints.put(EncodeHintType.ERROR_CORRECTION,
                                    ErrorCorrectionLevel.M);
                            break;
                    }
                }
                break;
            case SLM_BARCODE_DATAMATRIX:
                // Mode 1 forces a rectangle and mode 0 a square; any other mode leaves the shape
                // free.
                if ((smartLabel.getBarcodeMode()) == 1) {
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE,
                            SymbolShapeHint.FORCE_RECTANGLE);

                } else if ((smartLabel.getBarcodeMode()) == 0) {
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE,
                            SymbolShapeHint.FORCE_SQUARE);
                } else {
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE,
                            SymbolShapeHint.FORCE_NONE);
                }
                if (smartLabel.getErrorCorrection() != null) {
                    if (22 <= smartLabel.getErrorCorrection().getValue()) {
                        smartLabel.getErrorCorrection().getValue();
                    }
                }
                break;
            case SLM_BARCODE_PDF417:
                if (smartLabel.getErrorCorrection() != null) {
                    // -1 maps to PDF417 level 0; any other value is passed on as the level.
                    if (smartLabel.getErrorCorrection().getValue() != -1) {
                        hints.put(EncodeHintType.ERROR_CORRECTION,
                                smartLabel.getErrorCorrection().getValue());
                    } else {
                        hints.put(EncodeHintType.ERROR_CORRECTION, 0);
                    }
                }
                break;
            default:
                break;
        }
        // Set the margin to 0.
        hints.put(EncodeHintType.MARGIN, 0);

        // Converts the character code of the escape notation to a character code
        // required for the barcode.
        EscapeDataConvert escapeDataConv = new EscapeDataConvert();
        String dataStr = escapeDataConv.getBarcodeData(smartLabel
                .getCharacterCode());
        // ITF encodes digits in pairs, so odd-length data gets a leading zero: 12345 becomes
        // 012345.
        if (smartLabel.getZBarcodeSymbol() == SmartLabelBarcodeSymbol.SLM_BARCODE_ITF) {
            int dataSize = dataStr.length();
            if ((dataSize % 2) != 0) {
                dataStr = "0" + dataStr;
            }
        }
        // The Shift_JIS character set hint is added only for non-empty data.
        if (dataStr != null && !(dataStr.equals(""))) {
            hints.put(EncodeHintType.CHARACTER_SET, "Shift_JIS");
        }

        // Swap width and height if barcode type is PDF_417 and width is less than height.
        if (smartLabel.getZBarcodeSymbol().getValue() == BarcodeFormat.PDF_417
                && zWidth < zHeight) {
            // The PDF_417 request is made landscape before encoding, so a 100x300 box is encoded
            // as 300x100.
            float swap = zWidth;
            zWidth = zHeight;
            zHeight = swap;
        }

        // Create a barcode.
        try {
            // Create Bitmap to the specified size.
            barcodeData = barcodeEncoder.encodeBitmap(dataStr, smartLabel
                    .getZBarcodeSymbol().getValue(), Math.round(zWidth),
                    Math.round(zHeight), hints);
        } catch (Exception ex) {
            // If encoding fails, a transparent bitmap of the same size stands in, and isSuccess
            // keeps the HRI text from being drawn.
            barcodeData = createBaseImage(Math.round(zWidth),
                    Math.round(zHeight), Color.TRANSPARENT);
            isSuccess = false;
        }

        // Barcodes other than PDF_417 keep the encoded size; PDF_417 fills the object area.
        if (smartLabel.getZBarcodeSymbol().getValue() != BarcodeFormat.PDF_417) {
            // Other symbols keep the symbol box computed above. PDF_417 is stretched to the full
            // upright area, whatever the swap did. Scaling has filtering off, so module edges stay
            // sharp.
            objWidth = zWidth;
            objHeight = zHeight;
        }
        // Modify the barcode size.
        barcodeData = Bitmap.createScaledBitmap(barcodeData,
                Math.round(objWidth), Math.round(objHeight),
                false);
        // Image combination
        barcodeImage = imageComposition(barcodeImage, barcodeData, 0.0f, 0.0f);

        // HRI characters are drawn only for the symbols with ordinal 0 to 9.
        switch (smartLabel.getZBarcodeSymbol().ordinal()) {
            // HRI support follows the declaration order of SmartLabelBarcodeSymbol, so reordering
            // that enum changes which symbols get text under them.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            default:
                // Other symbols return without HRI, even when HRI is enabled.
                return barcodeImage;
        }
        // Processing up to here will be skipped if barcode creation fails.
        if (isSuccess && smartLabel.getIsHriEnable()) {
            // Get barcode strings taking into account positions and calculation
            // digits.
            HriCharacterTool hriCharacterTool = new HriCharacterTool();
            String barcodeString = hriCharacterTool.getHRICharacters(smartLabel
                    .getZBarcodeSymbol().getValue(), dataStr);

            // Get font name.
            String fontName = smartLabel.getFontName();
            smartLabel.getFontSize();
            // Getting the width of a bar code character string.
            float textWidth = getTextWidth(barcodeString,
                    smartLabel.getFontSize(), fontName);

            // Retrieve the height of HRI.
            float textHeight = getTextHeight(smartLabel.getFontSize());
            // Create a Bitmap of various information (for drawing).
            Bitmap hriImage = Bitmap.createBitmap(Math.round(objWidth),
                    Math.round(textHeight), Config.ARGB_8888);
            Canvas cv = new Canvas(hriImage);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Fill the rectangle with white and draw.
            cv.drawRect(0, 0, objWidth, textHeight, paint);
            // Set up the pen.
            Paint pen = new Paint();
            // Set the font size and type.
            pen.setTextSize(smartLabel.getFontSize());
            if ((smartLabel.getFontStyle() == com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontStyle.Bold)
                    || (smartLabel.getFontStyle() == com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontStyle.BoldItalic)) {
                pen.setFakeBoldText(true);
            }
            if ((smartLabel.getFontStyle() == com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontStyle.Italic)
                    || (smartLabel.getFontStyle() == com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums.FontStyle.BoldItalic)) {
                pen.setTypeface(Typeface.create(fontName, Typeface.ITALIC));
            } else {
                pen.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
            }
            // Place starting coordinates.
            float sPosX = 0;
            float sPosY = 0;
            FontPlaceHorizen placeH = smartLabel.getPlacementH();
            switch (placeH) {
                case Center:
                    // Alignment Center
                    sPosX = (objWidth - textWidth) / 2.0f;
                    break;
                case Right:
                    // Alignment Right.
                    sPosX = objWidth - textWidth;
                    break;
                default:
                    // Alignment Left.
                    sPosX = 0;
                    break;
            }
            // The HRI strip must fit below the scaled symbol inside the base image. The text width
            // may not exceed the image width, and the symbol height plus the text height may not
            // exceed the image height. E.g. a 100 px high area with an 80 px bar fits text up to
            // 20 px high; taller text throws -522.
            if (barcodeImage.getWidth() >= textWidth
                    && barcodeImage.getHeight() >= objHeight + textHeight) {
                // HRI is placed under the barcode.
                sPosY = objHeight;
                // Characters drawn by HRI.
                cv.drawText(barcodeString, sPosX, Math.abs(pen.getFontMetrics().top), pen);
                // Image composition
                barcodeImage = imageComposition(barcodeImage, hriImage, 0.0f, sPosY);
            } else {
                throw new PrinterException(-522,
                        "Failed to get label image.");
            }
        }
        return barcodeImage;
    }

    /**
     * Barcode drawing.
     *
     * @param base         base image
     * @param x            Starting x coordinate.
     * @param y            Starting y coordinate.
     * @param width        image width
     * @param height       image height
     * @param smartLabelSp SmartLabel Barcode ObjectImage
     * @return Image of barcode drawn.
     * @throws PrinterException If the HRI characters do not fit in the image.
     */
    public Bitmap barcodeImage(Bitmap base, float x, float y, float width,
                               float height, SmartLabelBarcode smartLabelSp) throws WriterException,
            PrinterException {
        // A PrinterException from a too-small HRI area is rethrown. Any other exception is
        // reported as a PrinterException.
        try {
            // Barcode drawing
            Bitmap srcImage = createBarcodeImage(smartLabelSp, width, height);
            // Rotate the image if you want to rotate it.
            if (getAngle() > 0) {
                Matrix matrix = new Matrix();
                // Specify the rotation angle for the rotation matrix.
                matrix.setRotate(getAngle(), srcImage.getWidth() / 2,
                        srcImage.getHeight() / 2);
                // Rotates the image.
                srcImage = Bitmap.createBitmap(srcImage, 0, 0,
                        srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            }

            DitheringTool ditheringTool = new DitheringTool();
            // Gray scaling
            srcImage = ditheringTool.getMonoChromeImage(srcImage);
            // Image combination
            imageComposition(base, srcImage, x, y);
        } catch (PrinterException e) {
            throw e;
        } catch (Exception ex) {
            throw new PrinterException(-522,
                    "Failed to get label image.");
        }
        // base is drawn on in place, so this is the same bitmap that was passed in.
        return base;
    }

    /**
     * Creates the picture ObjectImage with scale and frame applied.
     *
     * @param picture SmartLabel Image ObjectImage.
     * @param width   area width.
     * @param height  area height.
     * @return picture ObjectImage.
     */
    private Bitmap createPictureImage(SmartLabelImage picture, float width,
                                      float height) {
        float objWidth = getUprightObjWidth(width, height);
        float objHeight = getUprightObjHeight(width, height);
        // Create a base ObjectImage.
        Bitmap imageBase = createBaseImage(objWidth, objHeight,
                Color.TRANSPARENT);

        Bitmap pictureImage = picture.getImage();

        // Obtain scale information.
        SmartLabelImageScale smartLabelImageScale = picture.getImageScale();
        float wd, hd;
        // ORIGINAL uses the size stored in the label object, which can differ from the pixel size
        // of the bitmap used when no scale is set.
        if (smartLabelImageScale == SmartLabelEnum.SmartLabelImageScale.SLM_IMAGE_SCALE_ORIGINAL) {
            // If the scale is in real size, it is used for drawing as it is.
            wd = picture.getImageWidth();
            hd = picture.getImageHeight();
        } else if (smartLabelImageScale == SmartLabelEnum.SmartLabelImageScale.SLM_IMAGE_SCALE_FIT) {
            // When you stretch with SLM_IMAGE_SCALE_FIT, get the size of the floor
            // area.
            wd = imageBase.getWidth();
            hd = imageBase.getHeight();
        } else if (smartLabelImageScale == SmartLabelEnum.SmartLabelImageScale.SLM_IMAGE_SCALE_BESTFIT) {
            // Calculate the ratio of floor area to image.
            float wRatio = imageBase.getWidth() / picture.getImageWidth();
            float hRatio = imageBase.getHeight() / picture.getImageHeight();
            // Select the smaller one from the set ratio.
            if (wRatio <= hRatio) {
                // If the width ratio is short, use the floor area to match the
                // width, and multiply the image ratio to specify the size.
                wd = imageBase.getWidth();
                hd = picture.getImageHeight() * wRatio;
            } else {
                // If the height ratio is short, align the height to the floor
                // area, and multiply the image ratio to adjust the size.
                wd = picture.getImageWidth() * hRatio;
                hd = imageBase.getHeight();
            }
        } else {
            // If there is no scale information, use the actual size.
            wd = pictureImage.getWidth();
            hd = pictureImage.getHeight();
        }
        // The picture is always placed at the top left of the area.
        float marginLeft = 0;
        float marginTop = 0;

        // It is resized with the ratio information.
        pictureImage = Bitmap.createScaledBitmap(pictureImage, Math.round(wd),
                Math.round(hd), true);

        SmartLabelEnum.SmartLabelPictureFrame border = picture.getPictureFrame();
        // IMAGESIZE frames are drawn on the scaled picture before compositing, so they hug the
        // picture. THIN and THICK below frame the whole area after compositing. Thin frames are 3
        // px wide, thick frames 6 px.
        if (border == SmartLabelPictureFrame.SLM_PICTURE_FRAME_THIN_IMAGESIZE) {
            // Draw a thin frame around the image.
            pictureImage = rectangleImage(pictureImage, 0.0f, 0.0f,
                    pictureImage.getWidth(), pictureImage.getHeight(), 3.0f,
                    Color.BLACK, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
        } else if (border == SmartLabelPictureFrame.SLM_PICTURE_FRAME_THICK_IMAGESIZE) {
            // Draw a thick frame around the image.
            pictureImage = rectangleImage(pictureImage, 0.0f, 0.0f,
                    pictureImage.getWidth(), pictureImage.getHeight(), 6.0f,
                    Color.BLACK, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
        }
        // Image combination
        imageBase = imageComposition(imageBase, pictureImage, marginLeft, marginTop);

        if (border == SmartLabelPictureFrame.SLM_PICTURE_FRAME_THIN) {
            // Draw a thin frame around the object area.
            imageBase = rectangleImage(imageBase, 0.0f, 0.0f,
                    imageBase.getWidth(), imageBase.getHeight(), 3.0f,
                    Color.BLACK, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
        } else if (border == SmartLabelPictureFrame.SLM_PICTURE_FRAME_THICK) {
            // Draw a thick frame around the object area.
            imageBase = rectangleImage(imageBase, 0.0f, 0.0f,
                    imageBase.getWidth(), imageBase.getHeight(), 6.0f,
                    Color.BLACK, SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_SOLID);
        }

        return imageBase;
    }

    /**
     * Image drawing.
     *
     * @param base      base image
     * @param x         Starting x coordinate.
     * @param y         Starting y coordinate.
     * @param width     image width
     * @param height    image height
     * @param smartSlot SmartLabel Image ObjectImage
     * @return Image of drawn image, or null on failure.
     */
    public Bitmap pictureImage(Bitmap base, float x, float y, float width,
                               float height, SmartLabelImage smartSlot) {
        // Any exception yields null rather than base.
        try {
            // Drawing
            Bitmap srcImage = createPictureImage(smartSlot, width, height);
            // Rotate the image if you want to rotate it.
            if (getAngle() > 0) {
                Matrix matrix = new Matrix();
                // Specifies the rotation angle for the rotation matrix.
                matrix.setRotate(getAngle(), srcImage.getWidth() / 2,
                        srcImage.getHeight() / 2);
                // Rotates the image.
                srcImage = Bitmap.createBitmap(srcImage, 0, 0,
                        srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            }

            DitheringTool ditheringTool = new DitheringTool();
            // Gray scaling

            if (smartSlot.getDithering() == SmartLabelDithering.SLM_DITHERING_ERRORDIFFUSION) {
                srcImage = ditheringTool.getErrorDiffusionImage(srcImage);
            } else {
                srcImage = ditheringTool.getMonoChromeImage(srcImage);
            }
            // Image combination
            imageComposition(base, srcImage, x, y);
        } catch (Exception ex) {
            return null;
        }
        return base;
    }

    /**
     * Create ObjectImage for the picture to be printed.
     *
     * @param illust SmartLabel Illust ObjectImage.
     * @param width  area width.
     * @param height area height.
     * @return illust ObjectImage.
     */
    private Bitmap createIllustImage(SmartLabelIllust illust, float width,
                                     float height) throws WriterException {
        float objWidth = getUprightObjWidth(width, height);
        float objHeight = getUprightObjHeight(width, height);

        Bitmap illustImage;
        // The width is rounded first, so a bold value of 0.4 becomes 0 and then 1.
        float lineWidth = Math.round(illust.getIllustLineBold());
        // If it is 0 or less, it is a 1 dot line.
        if (lineWidth <= 0) {
            lineWidth = 1;
        }
        // If the ObjectImage size is smaller than the line width, change it to
        // three times the line width.
        if (objWidth < lineWidth) {
            // E.g. line width 4 in a 2 px wide area gives a 12 px width.
            objWidth = lineWidth * 3;
        }
        if (objHeight < lineWidth) {
            objHeight = lineWidth * 3;
        }
        // For a line, the width is the length of the diagonal.
        if (illust.getIllustType() == SmartLabelIllustType.SLM_ILLUSTTYPE_LINE) {
            // Use root(x^2 + y^2) to determine the length of the diagonal.
            objWidth = (float) Math.sqrt(((double) width * width) + ((double) height * height));
            // The line bitmap is only as tall as the stroke: one width for a single line and three
            // for a double one, matching lineImage. Its length is the diagonal of the raw width
            // and height, not the upright ones, so it is the same at any angle. E.g. 300x400 gives
            // 500.
            if (illust.getIllustLineType() == SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_DOUBLE) {
                objHeight = lineWidth * 3;
            } else {
                objHeight = lineWidth;
            }
        }
        // Creating the base image.
        Bitmap imageBase = createBaseImage(objWidth, objHeight, Color.TRANSPARENT);
        // If you need a fixed aspect ratio, use the smaller side for both.
        if (illust.getIllustFixAspectRatio()) {
            // Squaring happens after the base bitmap is created, so the figure is drawn in the
            // top-left square of a base that may be wider or taller.
            if (objWidth > objHeight) {
                objWidth = objHeight;
            } else {
                objHeight = objWidth;
            }
        }
        // Reset the line position correction.
        illust.setDoublelineCorrection(0.0f, 0.0f);

        // The correction is reset before the switch so that an offset from an earlier draw never
        // carries over into this placement.
        switch (illust.getIllustType()) {
            case SLM_ILLUSTTYPE_LINE: {
                // Rotation angle calculation.
                double angle = 0.0;
                // The angle is 0 for a horizontal line and 90 for a vertical one. Otherwise it is
                // atan(height/width) in degrees for TOP_LEFT and BOTTOM_RIGHT starts, and 360
                // minus that for other starts. It is stored through setRotation, truncated to int.
                // E.g. a 300x400 line gives 53, or 306 for the other starts.
                double atan;
                // A height of 0 means a horizontal line. The shift moves it up by half a stroke,
                // or by 1.5 strokes for a double line, so the stroke centre sits on y. E.g. width
                // 4 double: -6.
                if (height == 0) {
                    // If the height is zero, the line is horizontal and is not
                    // rotated.
                    // Set the vertical position of the double line.
                    if (illust.getIllustLineType() == SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_DOUBLE) {
                        illust.setDoublelineCorrection(0, (lineWidth * 1.5f) * -1);
                    } else {
                        // Set the correction to a margin when drawing with a vertical
                        // margin.
                        illust.setDoublelineCorrection(0, (lineWidth * 0.5f) * -1);
                    }
                } else {
                    // A vertical line gets the same half-stroke or 1.5-stroke shift, applied to
                    // the left instead of up.
                    if (width == 0) {
                        // If the width is zero, the line is vertical and is rotated
                        // clockwise by 90 degrees.
                        angle = 90;
                        // Set the horizontal position of the double line.
                        if (illust.getIllustLineType() == SmartLabelIllustLineType.SLM_ILLUST_LINETYPE_DOUBLE) {
                            illust.setDoublelineCorrection((lineWidth * 1.5f) * -1, 0);
                        } else {
                            // Set the correction to a margin when drawing with a
                            // horizontal margin.
                            illust.setDoublelineCorrection((lineWidth * 0.5f) * -1, 0);
                        }
                    } else {
                        // Calculate the angle from (Vertical height / base).
                        atan = Math.atan(height / width);

                        // Correct the position by half of the line height.
                        double sinCorrection = Math.sin(atan);
                        double cosCorrection = Math.cos(atan);
                        // The bitmap is shifted by half its thickness perpendicular to the line.
                        // E.g. a 300x400 line with objHeight 4 has sin 0.8 and cos 0.6, so the
                        // shift is (-1.6, -1.2).
                        float correctionX = (float)(sinCorrection * objHeight) / 2;
                        float correctionY = (float)(cosCorrection * objHeight) / 2;
                        illust.setDoublelineCorrection(correctionX *-1, correctionY * -1);
                        // Rotation angle calculation.
                        if (!illust.getIllustBeginPosition().equals(
                                SmartLabelBeginPosition.SLM_OBJECT_BEGIN_POS_TOP_LEFT) && !illust.getIllustBeginPosition().equals(
                                SmartLabelBeginPosition.SLM_OBJECT_BEGIN_POS_BOTTOM_RIGHT)) {
                            // Otherwise the rotation angle is calculated from
                            // 360 degrees.
                            angle = 360.0 - Math.toDegrees(atan);
                        } else {
                            // If the start position is top left or bottom right,
                            // change the calculation.
                            angle = Math.toDegrees(atan);
                        }
                    }
                }
                // Set the angle.
                setRotation((int) angle);
                // Create images of straight lines.
                illustImage = lineImage(imageBase, 0.0f, 0.0f, objWidth - 1,
                        objHeight - 1, lineWidth, illust.getIllustLineType());
                break;
            }
            // Create a rectangular image.
            case SLM_ILLUSTTYPE_RECT: {
                illustImage = rectangleImage(imageBase, 0.0f, 0.0f,
                        objWidth - 1, objHeight - 1, lineWidth, Color.BLACK,
                        illust.getIllustLineType());
                break;
            }
            // Create an ellipse image.
            case SLM_ILLUSTTYPE_CIRCLE: {
                illustImage = circleImage(imageBase, 0.0f, 0.0f, objWidth - 1, objHeight - 1, lineWidth, illust.getIllustLineType());
                break;
            }
            default:
                illustImage = null;
                break;
        }
        // Image combination
        imageBase = imageComposition(imageBase, illustImage, 0.0f, 0.0f);
        return imageBase;
    }

    /**
     * Figure drawing.
     *
     * @param base      base image
     * @param x         Starting x coordinate.
     * @param y         Starting y coordinate.
     * @param width     image width
     * @param height    image height
     * @param smartSlot SmartLabel Illust ObjectImage
     * @return Illust drawn ObjectImage.
     */
    public Bitmap illustImage(Bitmap base, float x, float y, float width,
                              float height, SmartLabelIllust smartSlot) throws WriterException {
        // Any exception is reported as a WriterException.
        try {
            // Drawing
            Bitmap srcImage = createIllustImage(smartSlot, width, height);
            // Rotate the image if you want to rotate it.
            if (getAngle() > 0) {
                Matrix matrix = new Matrix();
                // Specifies the rotation angle for the rotation matrix.
                matrix.setRotate(getAngle(), srcImage.getWidth() / 2,
                        srcImage.getHeight() / 2);
                // Rotates the image.
                srcImage = Bitmap.createBitmap(srcImage, 0, 0,
                        srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            }

            DitheringTool ditheringTool = new DitheringTool();
            // Gray scaling
            srcImage = ditheringTool.getMonoChromeImage(srcImage);

            // Adjust the position if it is double line for Illust Line.
            float[] lineTypeMargin = smartSlot.getDoublelineCorrection();
            // The correction set in createIllustImage is added after rotation, so it moves the
            // top-left of the rotated bitmap.
            x = x + lineTypeMargin[0];
            y = y + lineTypeMargin[1];
            // Image combination
            imageComposition(base, srcImage, x, y);
        } catch (WriterException e) {
            throw e;
        } catch (Exception ex) {
            throw new WriterException(ex);
        }
        return base;
    }

    /**
     * Line ObjectImage drawing. The line is drawn horizontally at the start Y
     * coordinate.
     *
     * @param bm        base image
     * @param sx        Line A X coordinate.
     * @param sy        Line A Y coordinate.
     * @param ex        B X coordinates of line.
     * @param ey        Line B Y coordinate.
     * @param lineWidth Line width.
     * @param lineStyle Line type.
     * @return Straight ObjectImage.
     */
    private Bitmap lineImage(Bitmap bm, float sx, float sy, float ex, float ey,
                             float lineWidth, SmartLabelIllustLineType lineStyle) {
        // Both ends use sy, so the line is horizontal in its bitmap. The rotation applied by the
        // caller gives the slope.
        Canvas cv = new Canvas(bm);
        Paint paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.BLACK);
        float lineSpace = 0;
        switch (lineStyle) {
            case SLM_ILLUST_LINETYPE_DOUBLE:
                // A double line draws two strokes centred at 0.5 and 2.5 widths and returns early,
                // so dash effects never apply to it. E.g. width 4 has centres at 2 and 10,
                // covering 0-4 and 8-12.
                lineSpace = lineWidth / 2;
                cv.drawLine(sx, sy + lineSpace, ex, sy + lineSpace, paint);
                lineSpace = lineWidth / 2 * 5;
                cv.drawLine(sx, sy + lineSpace, ex, sy + lineSpace, paint);
                return bm;
            case SLM_ILLUST_LINETYPE_DASHED:
                // Dashes are 2.5 widths on and one width off; dots are 11/13 of a width on and
                // off. E.g. width 4 gives dashes of 10 on and 4 off.
                paint.setPathEffect(new DashPathEffect(new float[]{
                        2.5f * lineWidth, lineWidth}, 0));
                break;
            case SLM_ILLUST_LINETYPE_DOTTED:
                paint.setPathEffect(new DashPathEffect(new float[]{
                        11.0f * lineWidth / 13.0f, 11.0f * lineWidth / 13.0f},
                        0));
                break;
            default:
                break;
        }
        // A single stroke is centred half a width below sy, so the full stroke stays inside the
        // bitmap from row sy.
        lineSpace = lineWidth / 2;
        cv.drawLine(sx, sy + lineSpace, ex, sy + lineSpace, paint);
        return bm;
    }

    /**
     * Rectangular ObjectImage drawing.
     *
     * @param bm        image base
     * @param left      rectangular A X coordinate.
     * @param top       rectangular A Y coordinate.
     * @param right     rectangular B X coordinate.
     * @param bottom    rectangular B Y coordinate.
     * @param lineWidth border width.
     * @param lineColor border color.
     * @param lineStyle border pattern.
     * @return Rectangle ObjectImage.
     */
    private Bitmap rectangleImage(Bitmap bm, float left, float top,
                                  float right, float bottom, float lineWidth, int lineColor,
                                  SmartLabelIllustLineType lineStyle) {
        // Right and bottom are inclusive edges. Every rectangle is inset by half its stroke so the
        // stroke stays inside them.
        Canvas cv = new Canvas(bm);
        Paint paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        float lineSpace = 0;
        switch (lineStyle) {
            case SLM_ILLUST_LINETYPE_DOUBLE:
                // A double line first draws an inner rectangle inset 2.5 widths, then the outer
                // one inset 0.5 widths. E.g. width 3 on a 0..99 box gives an outer box of 2..98
                // and an inner one of 8..92.
                lineSpace = lineWidth / 2 * 5;
                cv.drawRect(new Rect(Math.round(left + lineSpace), Math.round(top + lineSpace),
                        Math.round(right - lineSpace), Math.round(bottom - lineSpace)), paint);
                break;
            case SLM_ILLUST_LINETYPE_DASHED:
                paint.setPathEffect(new DashPathEffect(new float[]{
                        2.5f * lineWidth, lineWidth}, 0));
                break;
            case SLM_ILLUST_LINETYPE_DOTTED:
                paint.setPathEffect(new DashPathEffect(new float[]{
                        11.0f * lineWidth / 13.0f, 11.0f * lineWidth / 13.0f},
                        0));
                break;
            default:
                break;
        }
        lineSpace = lineWidth / 2;
        cv.drawRect(new Rect(Math.round(left + lineSpace), Math.round(top + lineSpace),
                Math.round(right - lineSpace), Math.round(bottom - lineSpace)), paint);
        return bm;
    }

    /**
     * Ellipse ObjectImage drawing.
     *
     * @param bm        base image
     * @param left      ellipse A X coordinate.
     * @param top       ellipse A Y coordinate.
     * @param right     ellipse B X coordinate.
     * @param bottom    ellipse B Y coordinate.
     * @param lineWidth circle line width.
     * @param lineStyle circle line style.
     * @return circle ObjectImage.
     */
    private Bitmap circleImage(Bitmap bm, float left, float top, float right,
                               float bottom, float lineWidth, SmartLabelIllustLineType lineStyle) {
        // The insets match rectangleImage, and the RectF is built from rounded values, so the oval
        // lies on whole pixels.
        Canvas cv = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(lineWidth);
        // Make it smoother.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        float lineSpace = 0;
        switch (lineStyle) {
            case SLM_ILLUST_LINETYPE_DOUBLE:
                lineSpace = lineWidth / 2 * 5;
                cv.drawOval(new RectF(Math.round(left + lineSpace), Math.round(top + lineSpace),
                        Math.round(right - lineSpace), Math.round(bottom - lineSpace)), paint);
                break;
            case SLM_ILLUST_LINETYPE_DASHED:
                paint.setPathEffect(new DashPathEffect(new float[]{
                        2.5f * lineWidth, lineWidth}, 0));
                break;
            case SLM_ILLUST_LINETYPE_DOTTED:
                paint.setPathEffect(new DashPathEffect(new float[]{
                        11.0f * lineWidth / 13.0f, 11.0f * lineWidth / 13.0f},
                        0));
                break;
            default:
                break;
        }
        lineSpace = lineWidth / 2;
        cv.drawOval(new RectF(Math.round(left + lineSpace), Math.round(top + lineSpace),
                Math.round(right - lineSpace), Math.round(bottom - lineSpace)), paint);
        return bm;
    }

    /**
     * Date and time drawing.
     *
     * @param bg      base image
     * @param x       Starting x coordinate.
     * @param y       Starting y coordinate.
     * @param width   image width
     * @param height  image height
     * @param smartSp SmartLabel DateTime ObjectImage
     * @return Image of date and time drawn.
     */
    public Bitmap dateTimeImage(Bitmap bg, float x, float y, float width,
                                float height, SmartLabelDateTime smartSp) {
        try {
            Date dateTime;
            // The date comes from the print time, the print time plus an offset, or otherwise the
            // time stored with the label file.
            if (smartSp.getDateTimeSetting()
                    == SmartLabelEnum.SmartLabelDateTimeSetting.SLM_OBJECT_DATETIME_SETTING_PRINT) {
                dateTime = smartSp.getCurrentDateTime();
            } else if (smartSp.getDateTimeSetting()
                    == SmartLabelEnum.SmartLabelDateTimeSetting.SLM_OBJECT_DATETIME_SETTING_PRINTADDTIME) {
                dateTime = smartSp.getAddTimeDateTime();
            } else {
                dateTime = smartSp.getSlFileDateTime();
            }
            SimpleDateFormat sdf;
            switch (smartSp.getDateTimeFormat()) {
                case SLM_OBJECT_DATETIME_FORMAT_TIMEONLY:
                    // Formats without a locale use the device default. The AM/PM formats fix
                    // Locale.US so the marker is always AM or PM.
                    sdf = new SimpleDateFormat("HH:mm");
                    break;
                case SLM_OBJECT_DATETIME_FORMAT_DATEANDTIME:
                    switch (smartSp.getDisplayDateFormat()) {
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_YYYYMMDD:
                            sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM.dd.yyyy HH:mm");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                            break;
                        default:
                            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            break;
                    }
                    break;
                case SLM_OBJECT_DATETIME_FORMAT_TIMEONLYOMITMINAMPML:
                    // h is the 1-12 hour, so 14:30 prints as 2 PM.
                    sdf = new SimpleDateFormat("h a", Locale.US);
                    break;
                case SLM_OBJECT_DATETIME_FORMAT_DATEANDTIMEOMITMINAMPML:
                    switch (smartSp.getDisplayDateFormat()) {
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM/dd/yyyy h a", Locale.US);
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd/MM/yyyy h a", Locale.US);
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_YYYYMMDD:
                            sdf = new SimpleDateFormat("yyyy.MM.dd h a", Locale.US);
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM.dd.yyyy h a", Locale.US);
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd.MM.yyyy h a", Locale.US);
                            break;
                        default:
                            sdf = new SimpleDateFormat("yyyy/MM/dd h a", Locale.US);
                            break;
                    }
                    break;
                case SLM_OBJECT_DATETIME_FORMAT_TIMEONLYOMITMINJP:
                    sdf = new SimpleDateFormat("HH\u6642");
                    break;
                case SLM_OBJECT_DATETIME_FORMAT_DATEANDTIMEOMITMINJP:
                    switch (smartSp.getDisplayDateFormat()) {
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM/dd/yyyy HH\u6642");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd/MM/yyyy HH\u6642");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_YYYYMMDD:
                            sdf = new SimpleDateFormat("yyyy.MM.dd HH\u6642");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM.dd.yyyy HH\u6642");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd.MM.yyyy HH\u6642");
                            break;
                        default:
                            sdf = new SimpleDateFormat("yyyy/MM/dd HH\u6642");
                            break;
                    }
                    break;
                // Any other format prints the date only, and an unknown display format falls back
                // to year/month/day with slashes.
                default:
                    switch (smartSp.getDisplayDateFormat()) {
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM/dd/yyyy");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd/MM/yyyy");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_YYYYMMDD:
                            sdf = new SimpleDateFormat("yyyy.MM.dd");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_MMDDYYYY:
                            sdf = new SimpleDateFormat("MM.dd.yyyy");
                            break;
                        case SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_DDMMYYYY:
                            sdf = new SimpleDateFormat("dd.MM.yyyy");
                            break;
                        default:
                            sdf = new SimpleDateFormat("yyyy/MM/dd");
                            break;
                    }
                    break;
            }
            String text = sdf.format(dateTime);
            SmartLabelText smartLabelText = new SmartLabelText(text,
                    smartSp.getFont(), true);

            // Other failures here return bg. A text that does not fit, however, makes textImage
            // return null, and that null is passed on as is.
            return textImage(bg, x, y, width, height, smartLabelText);
        } catch (Exception e) {
            return bg;
        }
    }

}
