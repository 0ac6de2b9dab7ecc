package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

import java.util.Arrays;

public class SlpBarcodeProperty {

    public SlpEnums.BarcodeType BarcodeType_2= SlpEnums.BarcodeType.UPC_A;
    public int BarHeight=0;
    public int TextSize=0;
    public String Text="";
    public int BarMinWidth=0;
    public SlpEnums.BarcodeRatio BarWidthRatio= SlpEnums.BarcodeRatio.Ratio_1_2;
    public int AddFieldNameSize;
    public String AddFieldName="";
    public boolean ReadableText= false;
    public int BarcodeMode=0;
    public int BarcodeSecurity=0;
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
    public boolean Serialization=false;
    /**
     * Has no access modifier, so it is visible only inside this package, but it is filled the same
     * way as its neighbours.
     */
    int ReplaceStringSize=0;
    public String ReplaceString="";
    public int StartNumber=0;
    public int Increment=0;
    public boolean DumpZero=false;
    public int Digit=0;
    public boolean CheckStartNumber= false;
    /**
     * Starts as an empty array, so the field is not null before the location list is read.
     */
    public int[] DBFieldLocations=new int[0];
    public int ServiceSize=0;
    public String Service="";
    public int CountrySize=0;
    public String Country="";
    public int PostalCodeSize=0;
    public String PostalCode="";
    public int FLDService=0;
    public int FLDCountry=0;
    public int FLDPostalCode=0;

    public static SlpBarcodeProperty Deserialize(SlFileReader reader){
        try{
            SlpBarcodeProperty barcodeProperty = new SlpBarcodeProperty();
            barcodeProperty.BarcodeType_2 = SlpEnums.BarcodeType.fromOrdinal(reader.readInt32());
            barcodeProperty.BarHeight = reader.readInt16();
            barcodeProperty.TextSize = reader.readUnicodeText();
            barcodeProperty.Text = reader.mText;
            barcodeProperty.BarMinWidth = reader.readInt16();
            barcodeProperty.BarWidthRatio = SlpEnums.BarcodeRatio.fromOrdinal(reader.readInt32());
            barcodeProperty.AddFieldNameSize = reader.readUnicodeText();
            barcodeProperty.AddFieldName = reader.mText;
            barcodeProperty.ReadableText = reader.readBoolean();
            barcodeProperty.BarcodeMode = reader.readInt16();
            barcodeProperty.BarcodeSecurity = reader.readInt16();
            barcodeProperty.FontNameSize = reader.readUnicodeText();
            barcodeProperty.FontName = reader.mText;
            barcodeProperty.FullFontNameSize = reader.readUnicodeText();
            barcodeProperty.FullFontName = reader.mText;
            barcodeProperty.FontStyle_2 = SlpEnums.FontStyle.fromOrdinal(reader.readInt32());
            barcodeProperty.FontSize = reader.readInt16();
            barcodeProperty.PlacementH = SlpEnums.FontPlaceHorizen.fromOrdinal(reader.readInt32());
            barcodeProperty.PlacementV = SlpEnums.FontPlaceVertical.fromOrdinal(reader.readInt32());
            barcodeProperty.CharacterSet = reader.readInt32();
            barcodeProperty.FontWidth = reader.readInt32();
            barcodeProperty.Serialization = reader.readBoolean();
            barcodeProperty.ReplaceStringSize = reader.readUnicodeText();
            barcodeProperty.ReplaceString = reader.mText;
            barcodeProperty.StartNumber = reader.readInt32();
            barcodeProperty.Increment = reader.readInt32();
            barcodeProperty.DumpZero = reader.readBoolean();
            barcodeProperty.Digit = reader.readInt16();
            barcodeProperty.CheckStartNumber = reader.readBoolean();
            // Count prefix for the location list. For example, 2 followed by 5 and 9 gives {5, 9}.
            // A negative count makes the array allocation throw, which ends in a null result.
            int sz = reader.readInt32();
            barcodeProperty.DBFieldLocations = new int[sz];
            for (int i = 0; i < sz; i++) {
                int j = reader.readInt32();
                barcodeProperty.DBFieldLocations[i] = j;
            }
            // Exact byte match against {1,0,0,0}: that version has no postal block, so those
            // fields are set to empty and zero. Any other version, including a null one, reads
            // three texts and then three Int16 field numbers.
            if(Arrays.equals(reader.version,SlFileReader.Ver1_0_0_0)){
                barcodeProperty.Service = "";
                barcodeProperty.Country = "";
                barcodeProperty.PostalCode = "";
                barcodeProperty.FLDService = 0;
                barcodeProperty.FLDCountry = 0;
                barcodeProperty.FLDPostalCode = 0;
            }else{
                // All three texts come before the three field numbers; they are not read in pairs.
                barcodeProperty.ServiceSize = reader.readUnicodeText();
                barcodeProperty.Service = reader.mText;
                barcodeProperty.CountrySize = reader.readUnicodeText();
                barcodeProperty.Country = reader.mText;
                barcodeProperty.PostalCodeSize = reader.readUnicodeText();
                barcodeProperty.PostalCode = reader.mText;
                barcodeProperty.FLDService = reader.readInt16();
                barcodeProperty.FLDCountry = reader.readInt16();
                barcodeProperty.FLDPostalCode = reader.readInt16();
            }
            return barcodeProperty;
        }catch (Exception e){
            return null;
        }
    }
}
