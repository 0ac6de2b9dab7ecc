/*
 * Reads an illustration's line type and line weight as Int32 ordinals, then an aspect-ratio flag.
 * Returns null if any read throws.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpIllustProperty {

    /**
     * The Solid and Bold_025 defaults remain only on objects that Deserialize has not filled.
     */
    public SlpEnums.LineType LineType_2= SlpEnums.LineType.Solid;
    public SlpEnums.LineBold LineBold_2= SlpEnums.LineBold.Bold_025;
    public boolean FixAspectRatio=false;

    public static SlpIllustProperty Deserialize(SlFileReader reader){
        try{
            SlpIllustProperty illustProperty = new SlpIllustProperty();
            illustProperty.LineType_2 = SlpEnums.LineType.fromOrdinal(reader.readInt32());
            illustProperty.LineBold_2 = SlpEnums.LineBold.fromOrdinal(reader.readInt32());
            illustProperty.FixAspectRatio = reader.readBoolean();
            return illustProperty;
        }catch(Exception e){
            return null;
        }
    }
}
