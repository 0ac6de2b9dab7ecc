/*
 * Builds a date/time object. The common block comes from the caller or from the stream, followed
 * by the date/time property and then the shared label-object data. Any exception gives null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpDateTimeLabelObject extends SlpLabelObject {

    public SlpDateTimeProperty DateTimeProperty=null;

    public static SlpDateTimeLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common){
        try{
            SlpDateTimeLabelObject textLabelObject = new SlpDateTimeLabelObject();
            if(common!=null){
                textLabelObject.commonProperty = common;
            }else {
                textLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            textLabelObject.DateTimeProperty = SlpDateTimeProperty.Deserialize(reader);
            // Shared label-object data comes after the property, matching the file order.
            textLabelObject.DeserializeLabelObject(reader);
            return textLabelObject;
        }catch (Exception e){
            return null;
        }
    }
}
