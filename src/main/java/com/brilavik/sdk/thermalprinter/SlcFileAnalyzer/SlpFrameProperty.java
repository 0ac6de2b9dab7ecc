/*
 * Reads a frame's decoration file name as length-prefixed UTF-16LE text, then an aspect-ratio
 * flag. Any exception returns null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpFrameProperty {

    public int DecoFrameFileSize=0;
    public String DecoFrameFile="";
    public boolean FixAspectRatio=false;

    public static SlpFrameProperty Deserialize(SlFileReader reader){
        try{
            SlpFrameProperty frameProperty = new SlpFrameProperty();
            // The size in bytes is kept alongside the decoded text taken from reader.mText.
            frameProperty.DecoFrameFileSize = reader.readUnicodeText();
            frameProperty.DecoFrameFile = reader.mText;
            frameProperty.FixAspectRatio = reader.readBoolean();
            return frameProperty;
        }catch (Exception e){
            return null;
        }
    }
}
