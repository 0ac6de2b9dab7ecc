// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelFile (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a Smart Label file (.sl, and its
// optional label data file .dat) read with SlAnalyzer and turned into the objects SmartLabelManager
// draws. Positions and sizes go from the layout resolution (PrinterBase.SLC_BASE_DPI) to printer
// dots; groups are flattened; decoration frames (their frame picture files are not part of the
// label file) are left out.
package com.brilavik.sdk.thermalprinter.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlAnalyzer;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpAddressLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpBarcodeLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpBarcodeProperty;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpDateTimeLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpDateTimeProperty;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpDateTimeValue;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpGroupLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpIllustLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpLabel;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpPictureLabelObject;
import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpTextLabelObject;
import com.brilavik.sdk.thermalprinter.printer.PrinterBase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SmartLabelFile {
    private static final float TO_DOTS = PrinterBase.PRINT_DPI / PrinterBase.SLC_BASE_DPI;
    // line widths of SlpEnums.LineBold in points
    private static final float[] LINE_POINTS = {0.25f, 0.5f, 1f, 1.5f, 2f, 3f};

    private final SlpLabel mLabel;
    private final ArrayList<SmartLabelObject> mObjects = new ArrayList<>();

    public SmartLabelFile(ByteArrayInputStream label, ByteArrayInputStream labelData) throws PrinterException {
        mLabel = new SlAnalyzer(label, labelData).getSlpLabel();
        if (mLabel == null || mLabel.labelProperty == null || mLabel.slpRootLabelObject == null) {
            throw new PrinterException(-303, "File is invalid.");
        }
        addObjects(mLabel.slpRootLabelObject);
    }

    public ArrayList<SmartLabelObject> getLabelObjects() {
        return mObjects;
    }

    public Boolean getLabelPortrait() {
        return mLabel.labelProperty.Portrait;
    }

    public float getLabelPrintAreaWidth() {
        return mLabel.labelProperty.PrintAreaWidth;
    }

    public float getLabelPrintAreaHeight() {
        return mLabel.labelProperty.PrintAreaHeight;
    }

    public int getLabelRotation() {
        return mLabel.labelProperty.Rotation;
    }

    public int getLabelId() {
        return mLabel.labelProperty.LabelID;
    }

    public int getLabelLinerFree() {
        return mLabel.labelProperty.LinerFree;
    }

    public Map<String, Integer> getLabelInitialFeedMap() {
        return mLabel.labelData == null ? new HashMap<String, Integer>() : mLabel.labelData.InitialFeed;
    }

    public Map<String, Integer> getLabelBackFeedMap() {
        return mLabel.labelData == null ? new HashMap<String, Integer>() : mLabel.labelData.BackFeed;
    }

    private void addObjects(SlpGroupLabelObject group) throws PrinterException {
        if (group.LabelObjects == null) {
            return;
        }
        for (SlpLabelObject object : group.LabelObjects) {
            if (object == null || object.commonProperty == null) {
                // an object the reader could not read
                throw new PrinterException(-303, "File is invalid.");
            }
            if (object instanceof SlpGroupLabelObject) {
                addObjects((SlpGroupLabelObject) object);
                continue;
            }
            SmartLabelObject labelObject = placed(object);
            if (object instanceof SlpTextLabelObject) {
                SlpTextLabelObject text = (SlpTextLabelObject) object;
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_TEXT;
                SmartLabelFont font = font(text.FontName, text.FontSize, text.FontStyle_2, text.PlacementH, text.PlacementV);
                font.setUnderline(text.Underline);
                font.setStrike(text.Strikeout);
                font.setReversed(text.Reversed);
                font.setShadow(text.Shadow);
                font.setStroke(text.Stroke);
                font.setFrame(text.Frame);
                font.setTextFit(text.TextFit);
                labelObject.mSmartLabelText = new SmartLabelText(text.Text, font, true);
            } else if (object instanceof SlpAddressLabelObject) {
                SlpAddressLabelObject address = (SlpAddressLabelObject) object;
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_ADDRESS;
                labelObject.mSmartLabelText = new SmartLabelText(address.AddressProperty.ReturnAddress.toText(),
                        font(address.AddressProperty.FontName, address.AddressProperty.FontSize,
                                address.AddressProperty.FontStyle_2, address.AddressProperty.PlacementH,
                                address.AddressProperty.PlacementV), true);
            } else if (object instanceof SlpBarcodeLabelObject) {
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_BARCODE;
                labelObject.mSmartLabelBarcode = barcode(((SlpBarcodeLabelObject) object).BarcodeProperty);
            } else if (object instanceof SlpPictureLabelObject) {
                SlpPictureLabelObject picture = (SlpPictureLabelObject) object;
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_IMAGE;
                Bitmap image = picture.ImageDataSize > 0
                        ? BitmapFactory.decodeByteArray(picture.ImageData, 0, picture.ImageDataSize) : null;
                labelObject.mSmartLabelImage = new SmartLabelImage(image,
                        pick(SmartLabelEnum.SmartLabelImageScale.values(), picture.ImageScale),
                        pick(SmartLabelEnum.SmartLabelPictureFrame.values(), picture.PictureFrame),
                        pick(SmartLabelEnum.SmartLabelDithering.values(), picture.Dithering));
            } else if (object instanceof SlpIllustLabelObject) {
                SlpIllustLabelObject illust = (SlpIllustLabelObject) object;
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_ILLUST;
                SlpEnums.ObjectRotate rotate = object.commonProperty.objectRotate;
                labelObject.mSmartLabelIllust = new SmartLabelIllust(
                        SmartLabelEnum.SmartLabelIllustType.values()[illust.IllustType_2.getValue()],
                        SmartLabelEnum.SmartLabelIllustLineType.values()[illust.IllustProperty.LineType_2.getValue()],
                        LINE_POINTS[illust.IllustProperty.LineBold_2.getValue()] * PrinterBase.PRINT_DPI / PrinterBase.POINT_TO_INCH,
                        (rotate == SlpEnums.ObjectRotate.Rotate_90 || rotate == SlpEnums.ObjectRotate.Rotate_270)
                                ? SmartLabelEnum.SmartLabelBeginPosition.SLM_OBJECT_BEGIN_POS_BOTTOM_LEFT
                                : SmartLabelEnum.SmartLabelBeginPosition.SLM_OBJECT_BEGIN_POS_TOP_LEFT,
                        illust.IllustProperty.FixAspectRatio);
            } else if (object instanceof SlpDateTimeLabelObject) {
                labelObject.mObjectTypeID = SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_DATETIME;
                labelObject.mSmartLabelDateTime = dateTime(((SlpDateTimeLabelObject) object).DateTimeProperty);
            } else {
                // decoration frame
                continue;
            }
            mObjects.add(labelObject);
        }
    }

    private static SmartLabelObject placed(SlpLabelObject object) {
        SmartLabelObject labelObject = new SmartLabelObject();
        labelObject.mObjectID = object.ObjectID;
        labelObject.mX = object.commonProperty.positionX * TO_DOTS;
        labelObject.mY = object.commonProperty.positionY * TO_DOTS;
        labelObject.mWidth = object.ObjectSize.Width * TO_DOTS;
        labelObject.mHeight = object.ObjectSize.Height * TO_DOTS;
        switch (object.commonProperty.objectRotate) {
            case Rotate_90:
                labelObject.mRotate = SmartLabelEnum.SmartLabelRotation.SLM_ROTATION_RIGHT90;
                break;
            case Rotate_180:
                labelObject.mRotate = SmartLabelEnum.SmartLabelRotation.SLM_ROTATION_ROTATE180;
                break;
            case Rotate_270:
                labelObject.mRotate = SmartLabelEnum.SmartLabelRotation.SLM_ROTATION_LEFT90;
                break;
            default:
                labelObject.mRotate = SmartLabelEnum.SmartLabelRotation.SLM_ROTATION_NONE;
                break;
        }
        return labelObject;
    }

    private static SmartLabelFont font(String name, int points, SlpEnums.FontStyle style,
                                       SlpEnums.FontPlaceHorizen placementH, SlpEnums.FontPlaceVertical placementV) {
        SmartLabelFont font = new SmartLabelFont();
        font.setFontName(name);
        font.setTextSize(points);
        font.setBold(style == SlpEnums.FontStyle.Bold || style == SlpEnums.FontStyle.BoldItalic);
        font.setItalic(style == SlpEnums.FontStyle.Italic || style == SlpEnums.FontStyle.BoldItalic);
        // the key DrawingTool looks the placement up with
        font.setTextAlignment(placementH.getValue() << placementV.getValue() + 8);
        return font;
    }

    private static SmartLabelBarcode barcode(SlpBarcodeProperty property) {
        SmartLabelEnum.SmartLabelBarcodeSymbol symbol =
                SmartLabelEnum.SmartLabelBarcodeSymbol.values()[property.BarcodeType_2.getValue()];
        SmartLabelEnum.SmartLabelErrorCorrection errorCorrection = null;
        switch (symbol) {
            case SLM_BARCODE_QRCODE:
                // BarcodeSecurity 0 to 3 is L, M, Q, H
                errorCorrection = SmartLabelEnum.SmartLabelErrorCorrection.values()[
                        SmartLabelEnum.SmartLabelErrorCorrection.SLM_QRCODE_EC_LEVEL_L.ordinal()
                                + Math.max(0, Math.min(3, property.BarcodeSecurity))];
                break;
            case SLM_BARCODE_PDF417:
                // BarcodeSecurity -1 is automatic, 0 to 8 the level
                errorCorrection = SmartLabelEnum.SmartLabelErrorCorrection.values()[
                        Math.max(-1, Math.min(8, property.BarcodeSecurity)) + 1];
                break;
            case SLM_BARCODE_DATAMATRIX:
                errorCorrection = SmartLabelEnum.SmartLabelErrorCorrection.SLM_DATAMATRIX_EC_200;
                break;
            default:
                break;
        }
        SmartLabelBarcode barcode = new SmartLabelBarcode(property.Text, symbol, errorCorrection,
                property.BarHeight, property.FontName, property.FontSize, property.FontStyle_2,
                property.BarcodeMode, property.ReadableText, property.PlacementH, true);
        barcode.setBarHeight((int) PrinterBase.SLC_BASE_DPI, (int) PrinterBase.PRINT_DPI);
        barcode.setFontSize((int) PrinterBase.POINT_TO_INCH, (int) PrinterBase.PRINT_DPI);
        return barcode;
    }

    private static SmartLabelDateTime dateTime(SlpDateTimeProperty property) {
        SmartLabelEnum.SmartLabelDateTimeSetting setting;
        int[] addTime = {0, 0};
        Calendar calendar = Calendar.getInstance();
        switch (property.DateTimeSetting_2) {
            case AddTime:
                setting = SmartLabelEnum.SmartLabelDateTimeSetting.SLM_OBJECT_DATETIME_SETTING_PRINTADDTIME;
                // the time added to the printing time: days and hours
                addTime = new int[]{property.UserDateTime.Day, property.UserDateTime.Hour};
                break;
            case Fixed:
                setting = SmartLabelEnum.SmartLabelDateTimeSetting.SLM_OBJECT_DATETIME_SETTING_FIXED;
                SlpDateTimeValue fixed = property.SettingDateTime;
                calendar.clear();
                calendar.set(fixed.Year, fixed.Month - 1, fixed.Day, fixed.Hour, fixed.Minute);
                break;
            default:
                setting = SmartLabelEnum.SmartLabelDateTimeSetting.SLM_OBJECT_DATETIME_SETTING_PRINT;
                break;
        }
        return new SmartLabelDateTime(setting,
                SmartLabelEnum.SmartLabelDateTimeFormat.values()[property.DateTimeFormat_2.getValue()],
                SmartLabelEnum.SmartLabelDisplayDateFormat.values()[property.DispDateFormat.getValue()],
                addTime, calendar,
                font(property.FontName, property.FontSize, property.FontStyle_2, property.PlacementH, property.PlacementV));
    }

    private static <T> T pick(T[] values, int index) throws PrinterException {
        if (index < 0 || index >= values.length) {
            throw new PrinterException(-303, "File is invalid.");
        }
        return values[index];
    }
}
