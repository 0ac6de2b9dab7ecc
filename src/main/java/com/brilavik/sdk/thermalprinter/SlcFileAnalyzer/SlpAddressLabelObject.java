/*
 * Builds an address object. It takes the common block from the caller or reads it from the stream,
 * then reads the address property and the shared label-object data in that order. Any exception
 * gives null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpAddressLabelObject extends SlpLabelObject {

    public SlpAddressProperty AddressProperty=null;

    public static SlpAddressLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common){
        try{
            SlpAddressLabelObject addressLabelObject = new SlpAddressLabelObject();
            // Non-null when a group has already read the common block to pick the object type, so
            // the block must not be read again.
            if(common!=null){
                addressLabelObject.commonProperty = common;
            }else {
                addressLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            addressLabelObject.AddressProperty = SlpAddressProperty.Deserialize(reader);
            addressLabelObject.DeserializeLabelObject(reader);
            return addressLabelObject;
        }catch (Exception e){
            return null;
        }
    }
}
