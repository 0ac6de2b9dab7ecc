/*
 * Reads a date/time object's settings: the setting mode, two format enums, two date/time values
 * and the font settings, all in fixed file order. Enum values arrive as Int32 ordinals and are
 * mapped through each enum's fromOrdinal. Any exception returns null instead of a partly filled
 * object.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpDateTimeProperty {

    public SlpEnums.DateTimeSetting DateTimeSetting_2= SlpEnums.DateTimeSetting.Now;
    /**
     * These two default to null, unlike the other enum fields, until the stream supplies a value.
     */
    public SlpEnums.DateTimeFormat DateTimeFormat_2=null;
    public SlpEnums.DisplayDateFormat DispDateFormat=null;
    public SlpDateTimeValue SettingDateTime=null;
    public SlpDateTimeValue UserDateTime=null;
    public int FontNameSize=0;
    public String FontName="";
    public int FullFontNameSize=0;
    public String FullFontName="";
    public SlpEnums.FontStyle FontStyle_2= SlpEnums.FontStyle.Regular;
    public int FontSize=0;
    public SlpEnums.FontPlaceHorizen PlacementH= SlpEnums.FontPlaceHorizen.Left;
    public SlpEnums.FontPlaceVertical PlacementV= SlpEnums.FontPlaceVertical.Top;
    public int CharacterSet=0;
    public int FontWidth=0;

    public static SlpDateTimeProperty Deserialize(SlFileReader reader){
        try{
            SlpDateTimeProperty dateTimeProperty = new SlpDateTimeProperty();
            dateTimeProperty.DateTimeSetting_2 = SlpEnums.DateTimeSetting.fromOrdinal(reader.readInt32());
            dateTimeProperty.DateTimeFormat_2 = SlpEnums.DateTimeFormat.fromOrdinal(reader.readInt32());
            dateTimeProperty.DispDateFormat = SlpEnums.DisplayDateFormat.fromOrdinal(reader.readInt32());
            // Two values with the same layout are read back to back, SettingDateTime first.
            // SlpDateTimeValue returns null instead of throwing, so a failure there leaves that
            // field null while parsing continues.
            dateTimeProperty.SettingDateTime = SlpDateTimeValue.Deserialize(reader);
            dateTimeProperty.UserDateTime = SlpDateTimeValue.Deserialize(reader);
            // Each text field is a byte length from readUnicodeText, followed by copying
            // reader.mText before the next text read overwrites it.
            dateTimeProperty.FontNameSize = reader.readUnicodeText();
            dateTimeProperty.FontName = reader.mText;
            dateTimeProperty.FullFontNameSize = reader.readUnicodeText();
            dateTimeProperty.FullFontName = reader.mText;
            dateTimeProperty.FontStyle_2 = SlpEnums.FontStyle.fromOrdinal(reader.readInt32());
            // FontSize is an Int16 read between Int32 reads.
            dateTimeProperty.FontSize = reader.readInt16();
            dateTimeProperty.PlacementH = SlpEnums.FontPlaceHorizen.fromOrdinal(reader.readInt32());
            dateTimeProperty.PlacementV = SlpEnums.FontPlaceVertical.fromOrdinal(reader.readInt32());
            dateTimeProperty.CharacterSet = reader.readInt32();
            dateTimeProperty.FontWidth = reader.readInt32();
            return dateTimeProperty;
        }catch (Exception e){
            return null;
        }
    }
}
