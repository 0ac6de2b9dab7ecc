/*
 * Builds a barcode object. The common block comes from the caller or from the stream, followed by
 * the barcode property and then the shared label-object data. Any exception gives null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpBarcodeLabelObject extends SlpLabelObject {

    public SlpBarcodeProperty BarcodeProperty=null;

    public static SlpBarcodeLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common){
        try{
            SlpBarcodeLabelObject barcodeLabelObject = new SlpBarcodeLabelObject();
            if(common!=null){
                barcodeLabelObject.commonProperty = common;
            }else {
                barcodeLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            barcodeLabelObject.BarcodeProperty = SlpBarcodeProperty.Deserialize(reader);
            // Reads the shared label-object data only after the barcode property, to match the
            // order in the file.
            barcodeLabelObject.DeserializeLabelObject(reader);
            return barcodeLabelObject;
        }catch (Exception e){
            return null;
        }
    }
}
