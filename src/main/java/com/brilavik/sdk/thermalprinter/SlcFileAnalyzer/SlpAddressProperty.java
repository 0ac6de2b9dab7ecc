/*
 * Reads an address object's settings: a nested return address, then font name, style, size,
 * placement, character set and width, in fixed file order. Each text field arrives as a size from
 * readUnicodeText, with reader.mText copied right after it. The field defaults stay until
 * overwritten, and any exception returns null instead of a partly filled object.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpAddressProperty {

    public SlpReturnAddress ReturnAddress = null;
    public  int FontNameSize=0;
    public  String FontName="";
    public  int FullFontNameSize=0;
    public  String FullFontName="";
    public SlpEnums.FontStyle FontStyle_2= SlpEnums.FontStyle.Regular;
    public  int FontSize=0;
    public SlpEnums.FontPlaceHorizen PlacementH= SlpEnums.FontPlaceHorizen.Left;
    public SlpEnums.FontPlaceVertical PlacementV= SlpEnums.FontPlaceVertical.Top;
    public  int CharacterSet=0;
    public  int FontWidth=0;

    public static SlpAddressProperty Deserialize(SlFileReader reader){
        try{
            SlpAddressProperty addressProperty = new SlpAddressProperty();
            // Read first because the font fields follow it in the stream.
            addressProperty.ReturnAddress = SlpReturnAddress.Deserialize(reader);
            addressProperty.FontNameSize = reader.readUnicodeText();
            addressProperty.FontName = reader.mText;
            addressProperty.FullFontNameSize = reader.readUnicodeText();
            addressProperty.FullFontName = reader.mText;
            addressProperty.FontStyle_2 = SlpEnums.FontStyle.fromOrdinal(reader.readInt32());
            // FontSize is read as Int16 while the fields around it are Int32. Changing any read
            // width would shift every later field.
            addressProperty.FontSize = reader.readInt16();
            addressProperty.PlacementH = SlpEnums.FontPlaceHorizen.fromOrdinal(reader.readInt32());
            addressProperty.PlacementV = SlpEnums.FontPlaceVertical.fromOrdinal(reader.readInt32());
            addressProperty.CharacterSet = reader.readInt32();
            addressProperty.FontWidth = reader.readInt32();
            return addressProperty;
        }catch (Exception e){
            return null;
        }
    }
}
