/*
 * Mutable text style for a label element: font name, size, decoration flags and alignment. Most
 * setters only store their value. setFontName resolves the requested name against the .ttf files
 * in /system/fonts/. setTextSize sets both the original and the current size, while
 * setCurrentTextSize changes only the current one. getTextSize converts the current size from
 * points to printer dots.
 */
package com.brilavik.sdk.thermalprinter.label;

import com.brilavik.sdk.thermalprinter.printer.PrinterBase;

import java.io.File;
import java.util.ArrayList;

public class SmartLabelFont {
    private String mFontName = "";
    /**
     * Size last given to setTextSize, returned by getFontPointSize. setCurrentTextSize does not
     * change it.
     */
    private int mOrgTextSize = 0;
    private int mTextSize = 0;
    private boolean mBold = false;
    private boolean mItalic = false;
    private boolean mReversed = false;
    private boolean mUnderline = false;
    private boolean mShadow = false;
    private boolean mStrike = false;
    private boolean mStroke = false;
    private boolean mFrame = false;
    private boolean mTextFit = false;
    private int mAlignment = 0;

    public String getFontName( ) {
        return mFontName;
    }

    public int getFontPointSize(){
        return mOrgTextSize;
    }

    // Current text size converted from points to printer dots
    public float getTextSize(){
        // Computed as points × print DPI ÷ points per inch, with the product formed before the
        // division.
        return mTextSize * PrinterBase.PRINT_DPI / PrinterBase.POINT_TO_INCH;
    }

    public boolean isBold(){
        return mBold;
    }

    public boolean isItalic(){
        return mItalic;
    }

    public boolean isReversed(){
        return mReversed;
    }

    public boolean isUnderline(){
        return mUnderline;
    }

    public boolean isShadow(){
        return mShadow;
    }

    public boolean isStrike(){
        return mStrike;
    }

    public boolean isStroke(){
        return mStroke;
    }

    public boolean isFrame(){
        return mFrame;
    }

    public boolean isTextFit(){
        return mTextFit;
    }

    public int getTextAlignment(){
        return mAlignment;
    }

    // Sets the font name, checking it against the fonts installed in /system/fonts/
    public void setFontName(String fontName) {
        // Cleared first so that an empty name after the family search means nothing matched.
        mFontName = "";

        ArrayList<String> installFontName = new ArrayList<String>();
        File fontFolder = new File("/system/fonts/");
        // File.listFiles returns null when the folder cannot be listed, which makes this loop
        // throw NullPointerException.
        for (File fontPath : fontFolder.listFiles()) {
            String teststr = fontPath.getName();
            if (teststr.endsWith(".ttf")) {
                // Only the last ".ttf" is stripped, so "Foo.ttf" becomes "Foo".
                teststr = teststr.subSequence(0, teststr.lastIndexOf(".ttf")).toString();
                installFontName.add(teststr);
            }
        }
        // An exact match with an installed font's file name keeps the requested name.
        if (installFontName.indexOf(fontName) != -1) {
            mFontName = fontName;
        } else {
            // Accept the name if an installed font of the same family (Gothic / Mincho) exists
            for (String value : installFontName) {
                // If any installed font and the requested name are both Gothic, or both Mincho,
                // the requested name is kept as given, not replaced by the installed one. For
                // example, "Foo Gothic" is accepted when only "Bar Gothic" is installed.
                if ((value.contains("ゴシック") || value.contains("Gothic")) &&
                        (fontName.contains("ゴシック") || fontName.contains("Gothic"))) {
                    mFontName = fontName;
                    break;
                }
                else if ((value.contains("明朝") || value.contains("Mincho")) &&
                        (fontName.contains("明朝") || fontName.contains("Mincho"))) {
                    mFontName = fontName;
                    break;
                }
            }

            // With no match, the two default placeholders map to platform fonts. Any other name is
            // kept unchanged, so an unmatched name is still stored.
            if (mFontName.isEmpty()) {
                if (fontName.compareTo("(デフォルト)") == 0)
                    mFontName = "Noto Sans CJK";
                else if (fontName.compareTo("(default)") == 0)
                    mFontName = "Roboto";
                else
                    mFontName = fontName;
            }
        }
    }

    // Sets both the original and the current text size
    public void setTextSize(int textSize){
        // Resets the current size as well, discarding any earlier setCurrentTextSize.
        mTextSize = textSize;
        mOrgTextSize = mTextSize;
    }

    // Changes only the current text size, keeping the original size
    public void setCurrentTextSize(int nTextSize){
        mTextSize = nTextSize;
    }

    public void setBold(boolean Bold){
        mBold = Bold;
    }

    public void setItalic(boolean Italic){
        mItalic = Italic;
    }

    public void setReversed(boolean Reversed){
        mReversed = Reversed;
    }

    public void setUnderline(boolean Underline){
        mUnderline = Underline;
    }

    public void setShadow(boolean Shadow){
        mShadow = Shadow;
    }

    public void setStrike(boolean Strike){
        mStrike = Strike;
    }

    public void setStroke(boolean Stroke){
        mStroke = Stroke;
    }

    public void setFrame(boolean Frame){
        mFrame = Frame;
    }

    public void setTextFit(boolean TextFit){
        mTextFit = TextFit;
    }

    public void setTextAlignment(int alignment){
        mAlignment = alignment;
    }

}
