// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpTextLabelObject (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a text object, read in the same
// manner as the barcode and date/time objects (text and font, then the object part).
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpTextLabelObject extends SlpLabelObject {
    public int TextSize = 0;
    public String Text = "";
    public int FontNameSize = 0;
    public String FontName = "";
    public int FullFontNameSize = 0;
    public String FullFontName = "";
    public SlpEnums.FontStyle FontStyle_2 = SlpEnums.FontStyle.Regular;
    public int FontSize = 0;
    public SlpEnums.FontPlaceHorizen PlacementH = SlpEnums.FontPlaceHorizen.Left;
    public SlpEnums.FontPlaceVertical PlacementV = SlpEnums.FontPlaceVertical.Top;
    public int CharacterSet = 0;
    public int FontWidth = 0;
    public boolean Underline = false;
    public boolean Strikeout = false;
    public boolean Reversed = false;
    public boolean Shadow = false;
    public boolean Stroke = false;
    public boolean Frame = false;
    public boolean TextFit = false;

    public static SlpTextLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common) {
        try {
            SlpTextLabelObject textLabelObject = new SlpTextLabelObject();
            if (common != null) {
                textLabelObject.commonProperty = common;
            } else {
                textLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            textLabelObject.TextSize = reader.readUnicodeText();
            textLabelObject.Text = reader.mText;
            textLabelObject.FontNameSize = reader.readUnicodeText();
            textLabelObject.FontName = reader.mText;
            textLabelObject.FullFontNameSize = reader.readUnicodeText();
            textLabelObject.FullFontName = reader.mText;
            textLabelObject.FontStyle_2 = SlpEnums.FontStyle.fromOrdinal(reader.readInt32());
            textLabelObject.FontSize = reader.readInt16();
            textLabelObject.PlacementH = SlpEnums.FontPlaceHorizen.fromOrdinal(reader.readInt32());
            textLabelObject.PlacementV = SlpEnums.FontPlaceVertical.fromOrdinal(reader.readInt32());
            textLabelObject.CharacterSet = reader.readInt32();
            textLabelObject.FontWidth = reader.readInt32();
            textLabelObject.Underline = reader.readBoolean();
            textLabelObject.Strikeout = reader.readBoolean();
            textLabelObject.Reversed = reader.readBoolean();
            textLabelObject.Shadow = reader.readBoolean();
            textLabelObject.Stroke = reader.readBoolean();
            textLabelObject.Frame = reader.readBoolean();
            textLabelObject.TextFit = reader.readBoolean();
            textLabelObject.DeserializeLabelObject(reader);
            return textLabelObject;
        } catch (Exception e) {
            return null;
        }
    }
}
