/*
 * Builds an illustration object. It takes the common block from the caller or the stream, then
 * reads the illustration property, the shared label-object data and finally the illustration type
 * as an Int32 ordinal. Any exception gives null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpIllustLabelObject extends SlpLabelObject {

    /**
     * Stays Line until the type is read from the stream.
     */
    public SlpEnums.IllustType IllustType_2= SlpEnums.IllustType.Line;
    public SlpIllustProperty IllustProperty=null;

    public static SlpIllustLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common){
        try{
            SlpIllustLabelObject illustLabelObject = new SlpIllustLabelObject();
            if(common!=null){
                illustLabelObject.commonProperty = common;
            }else {
                illustLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            illustLabelObject.IllustProperty = SlpIllustProperty.Deserialize(reader);
            illustLabelObject.DeserializeLabelObject(reader);
            // Read last, after the shared data, whereas the address, barcode and date/time objects
            // end with DeserializeLabelObject.
            illustLabelObject.IllustType_2 = SlpEnums.IllustType.fromOrdinal(reader.readInt32());
            return illustLabelObject;
        }catch (Exception e){
            return null;
        }
    }
}
