// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpEnums (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the enumerations stored as 32-bit
// numbers in a Smart Label (.sl) file. The number of each constant is its position.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpEnums {

    public enum ObjectType {
        Root, Group, Text, Picture, Barcode, Illust, Frame, DateTime, Address, Max;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static ObjectType fromOrdinal(int value) {
            ObjectType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum ObjectRotate {
        Rotate_0, Rotate_90, Rotate_180, Rotate_270;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static ObjectRotate fromOrdinal(int value) {
            ObjectRotate[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum LabelType {
        Normal, Continuous, LinerFree;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static LabelType fromOrdinal(int value) {
            LabelType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum LabelMade {
        User, System;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static LabelMade fromOrdinal(int value) {
            LabelMade[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum DatabaseConnectType {
        None, Csv, Excel, Access;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static DatabaseConnectType fromOrdinal(int value) {
            DatabaseConnectType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum BarcodeType {
        UPC_A, UPC_E, EAN13, EAN8, CODE39, ITF, CODABAR, CODE93, CODE128, GS1_128, QRCODE, DATAMATRIX, PDF417;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static BarcodeType fromOrdinal(int value) {
            BarcodeType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum BarcodeRatio {
        Ratio_1_2, Ratio_1_2_5, Ratio_1_3;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static BarcodeRatio fromOrdinal(int value) {
            BarcodeRatio[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum FontStyle {
        Regular, Bold, Italic, BoldItalic;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static FontStyle fromOrdinal(int value) {
            FontStyle[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum FontPlaceHorizen {
        Left, Center, Right;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static FontPlaceHorizen fromOrdinal(int value) {
            FontPlaceHorizen[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum FontPlaceVertical {
        Top, Center, Bottom;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static FontPlaceVertical fromOrdinal(int value) {
            FontPlaceVertical[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum DateTimeSetting {
        Now, AddTime, Fixed;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static DateTimeSetting fromOrdinal(int value) {
            DateTimeSetting[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum DateTimeFormat {
        DateOnly, TimeOnly, DateAndTime, TimeOnlyOmitMinAmPm, DateAndTimeOmitMinAmPm, TimeOnlyOmitMinJp, DateAndTimeOmitMinJp;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static DateTimeFormat fromOrdinal(int value) {
            DateTimeFormat[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum DisplayDateFormat {
        YYYYMMDD, MMDDYYYY, DDMMYYYY, PERIOD_YYYYMMDD, PERIOD_MMDDYYYY, PERIOD_DDMMYYYY;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static DisplayDateFormat fromOrdinal(int value) {
            DisplayDateFormat[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum LineType {
        Solid, Double, Dashed, Dotted;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static LineType fromOrdinal(int value) {
            LineType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum LineBold {
        Bold_025, Bold_050, Bold_100, Bold_150, Bold_200, Bold_300;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static LineBold fromOrdinal(int value) {
            LineBold[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

    public enum IllustType {
        Line, Rectangle, Circle;

        public int getValue() {
            return ordinal();
        }

        /** The constant stored as value in the file; an unknown number means a damaged file. */
        public static IllustType fromOrdinal(int value) {
            IllustType[] all = values();
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            return all[value];
        }
    }

}
