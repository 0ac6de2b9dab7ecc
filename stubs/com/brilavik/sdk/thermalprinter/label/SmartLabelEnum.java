// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelEnum (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the enumerations of Smart Label
// objects. SmartLabelId numbers the label stocks in the order listed (1, 2, ...), as a label
// file's property stores them.
package com.brilavik.sdk.thermalprinter.label;

import com.google.zxing.BarcodeFormat;

public class SmartLabelEnum {

    public enum SmartLabelObjectType {
        SLM_OBJECT_TEXT,
        SLM_OBJECT_BARCODE,
        SLM_OBJECT_IMAGE,
        SLM_OBJECT_ILLUST,
        SLM_OBJECT_ADDRESS,
        SLM_OBJECT_DATETIME
    }

    public enum SmartLabelRotation {
        SLM_ROTATION_NONE,
        SLM_ROTATION_RIGHT90,
        SLM_ROTATION_ROTATE180,
        SLM_ROTATION_LEFT90
    }

    public enum SmartLabelId {
        SLP_1(1),
        SLP_2(2),
        SLP_1BLB(3),
        SLP_1GLB(4),
        SLP_1OLB(5),
        SLP_1PLB(6),
        SLP_1RL(7),
        SLP_1RLB(8),
        SLP_1RLC(9),
        SLP_1YLB(10),
        SLP_27210(11),
        SLP_2RLE(12),
        SLP_2RLH(13),
        SLP_35L(14),
        SLP_DRL(15),
        SLP_FLB(16),
        SLP_FLG(17),
        SLP_FLR(18),
        SLP_FLW(19),
        SLP_FN(20),
        SLP_FW(21),
        SLP_JWL(22),
        SLP_MRL(23),
        SLP_MRLB(24),
        SLP_MRLC(25),
        SLP_NB(26),
        SLP_NR(27),
        SLP_OPMRL(28),
        SLP_R2RL(29),
        SLP_RDO(30),
        SLP_RMRL(31),
        SLP_RSRL(32),
        SLP_RTL(33),
        SLP_RTNC(34),
        SLP_SRL(35),
        SLP_SRLB(36),
        SLP_SRLC(37),
        SLP_TMRL(38),
        SLP_TP(39),
        SLP_TRL(40),
        SLP_VSL(41),
        SLP_VTL(42),
        SLP_ZIP(43),
        SLP_4AFL(44),
        SLP_4AST(45),
        SLP_P150_TF62KS_E(46),
        SLP_LFPDW(47),
        SLP_LFPDB(48),
        SLP_LFPDC(49),
        SLP_LFPDP(50),
        SLP_Liner_free58(51),
        SLP_Liner_free40(52),
        TL_S4046A(53),
        TL_S4028A(54),
        TL_S1RLA(55),
        TL_SMRLA(56),
        TL_SSRLA(57);

        private final int mValue;

        SmartLabelId(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /** The first ten are linear symbols, drawn with their human-readable text when asked. */
    public enum SmartLabelBarcodeSymbol {
        SLM_BARCODE_UPC_A(BarcodeFormat.UPC_A),
        SLM_BARCODE_UPC_E(BarcodeFormat.UPC_E),
        SLM_BARCODE_EAN13(BarcodeFormat.EAN_13),
        SLM_BARCODE_EAN8(BarcodeFormat.EAN_8),
        SLM_BARCODE_CODE39(BarcodeFormat.CODE_39),
        SLM_BARCODE_ITF(BarcodeFormat.ITF),
        SLM_BARCODE_CODABAR(BarcodeFormat.CODABAR),
        SLM_BARCODE_CODE93(BarcodeFormat.CODE_93),
        SLM_BARCODE_CODE128(BarcodeFormat.CODE_128),
        SLM_BARCODE_GS1_128(BarcodeFormat.CODE_128),
        SLM_BARCODE_QRCODE(BarcodeFormat.QR_CODE),
        SLM_BARCODE_DATAMATRIX(BarcodeFormat.DATA_MATRIX),
        SLM_BARCODE_PDF417(BarcodeFormat.PDF_417);

        private final BarcodeFormat mFormat;

        SmartLabelBarcodeSymbol(BarcodeFormat format) {
            mFormat = format;
        }

        public BarcodeFormat getValue() {
            return mFormat;
        }
    }

    /** QR code levels are 11 to 14 (L, M, Q, H), PDF417 levels 0 to 8 (-1 automatic), Data Matrix ECC 200 is 22. */
    public enum SmartLabelErrorCorrection {
        SLM_PDF417_EC_AUTO(-1),
        SLM_PDF417_EC_LEVEL0(0),
        SLM_PDF417_EC_LEVEL1(1),
        SLM_PDF417_EC_LEVEL2(2),
        SLM_PDF417_EC_LEVEL3(3),
        SLM_PDF417_EC_LEVEL4(4),
        SLM_PDF417_EC_LEVEL5(5),
        SLM_PDF417_EC_LEVEL6(6),
        SLM_PDF417_EC_LEVEL7(7),
        SLM_PDF417_EC_LEVEL8(8),
        SLM_QRCODE_EC_LEVEL_L(11),
        SLM_QRCODE_EC_LEVEL_M(12),
        SLM_QRCODE_EC_LEVEL_Q(13),
        SLM_QRCODE_EC_LEVEL_H(14),
        SLM_DATAMATRIX_EC_200(22);

        private final int mValue;

        SmartLabelErrorCorrection(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum SmartLabelDateTimeSetting {
        SLM_OBJECT_DATETIME_SETTING_PRINT,
        SLM_OBJECT_DATETIME_SETTING_PRINTADDTIME,
        SLM_OBJECT_DATETIME_SETTING_FIXED
    }

    public enum SmartLabelDateTimeFormat {
        SLM_OBJECT_DATETIME_FORMAT_DATEONLY,
        SLM_OBJECT_DATETIME_FORMAT_TIMEONLY,
        SLM_OBJECT_DATETIME_FORMAT_DATEANDTIME,
        SLM_OBJECT_DATETIME_FORMAT_TIMEONLYOMITMINAMPML,
        SLM_OBJECT_DATETIME_FORMAT_DATEANDTIMEOMITMINAMPML,
        SLM_OBJECT_DATETIME_FORMAT_TIMEONLYOMITMINJP,
        SLM_OBJECT_DATETIME_FORMAT_DATEANDTIMEOMITMINJP
    }

    public enum SmartLabelDisplayDateFormat {
        SLM_OBJECT_DISPLAY_DATE_FORMAT_YYYYMMDD,
        SLM_OBJECT_DISPLAY_DATE_FORMAT_MMDDYYYY,
        SLM_OBJECT_DISPLAY_DATE_FORMAT_DDMMYYYY,
        SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_YYYYMMDD,
        SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_MMDDYYYY,
        SLM_OBJECT_DISPLAY_DATE_FORMAT_PERIOD_DDMMYYYY
    }

    public enum SmartLabelIllustType {
        SLM_ILLUSTTYPE_LINE,
        SLM_ILLUSTTYPE_RECT,
        SLM_ILLUSTTYPE_CIRCLE
    }

    public enum SmartLabelIllustLineType {
        SLM_ILLUST_LINETYPE_SOLID,
        SLM_ILLUST_LINETYPE_DOUBLE,
        SLM_ILLUST_LINETYPE_DASHED,
        SLM_ILLUST_LINETYPE_DOTTED
    }

    public enum SmartLabelBeginPosition {
        SLM_OBJECT_BEGIN_POS_TOP_LEFT,
        SLM_OBJECT_BEGIN_POS_TOP_RIGHT,
        SLM_OBJECT_BEGIN_POS_BOTTOM_LEFT,
        SLM_OBJECT_BEGIN_POS_BOTTOM_RIGHT
    }

    public enum SmartLabelImageScale {
        SLM_IMAGE_SCALE_ORIGINAL,
        SLM_IMAGE_SCALE_FIT,
        SLM_IMAGE_SCALE_BESTFIT
    }

    public enum SmartLabelPictureFrame {
        SLM_PICTURE_FRAME_NONE,
        SLM_PICTURE_FRAME_THIN,
        SLM_PICTURE_FRAME_THICK,
        SLM_PICTURE_FRAME_THIN_IMAGESIZE,
        SLM_PICTURE_FRAME_THICK_IMAGESIZE
    }

    public enum SmartLabelDithering {
        SLM_DITHERING_NONE,
        SLM_DITHERING_ERRORDIFFUSION
    }
}
