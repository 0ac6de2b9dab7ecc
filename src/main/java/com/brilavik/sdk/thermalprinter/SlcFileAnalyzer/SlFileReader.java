/*
 * Extends BinaryReader with length-prefixed UTF-16LE text reads and carries the label version that
 * the property parsers consult.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

import com.brilavik.sdk.thermalprinter.util.BinaryReader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SlFileReader extends BinaryReader {

    /**
     * Set by SlAnalyzer after reading the header; null on readers that never had it assigned.
     */
    public byte[] version;
    public static final byte[] Ver1_0_0_0 = { 0x01,0x00,0x00,0x00 };

    /**
     * Holds the text from the latest readUnicodeText() call; each call replaces it.
     */
    public String mText="";

    public SlFileReader(InputStream stream) {
        super(stream);
    }

    public int readUnicodeText(){
        // The prefix counts bytes, not characters: a value of 10 means 5 UTF-16 code units. Zero
        // or a negative value reads no bytes and leaves mText empty.
        int textSize = readInt32();
        mText = "";
        if(textSize>0) {
            try{
                mText = new String(readBytes(textSize), "UTF-16LE");
            }
            catch (UnsupportedEncodingException e){
                mText = "";
            }
        }
        return textSize;
    }

    /**
     * Variant for a size the caller has already read. It returns the text and leaves mText
     * untouched.
     */
    public String readUnicodeText(int textSize){
        String s="";
        if(textSize>0) {
            try{
                s = new String(readBytes(textSize), "UTF-16LE");
            }
            catch (UnsupportedEncodingException e){
                s = "";
            }
        }
        return s;
    }

}
