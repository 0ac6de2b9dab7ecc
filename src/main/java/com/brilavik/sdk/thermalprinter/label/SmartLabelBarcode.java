/*
 * Holds the settings of one barcode or QR code element of a smart label: its data, symbol, error
 * correction, bar height, HRI font and placement. All values are set once in the constructor.
 * Afterwards only the data can be replaced, and the bar height and font size can be rescaled from
 * one DPI to another.
 */
package com.brilavik.sdk.thermalprinter.label;

import com.brilavik.sdk.thermalprinter.SlcFileAnalyzer.SlpEnums;

/**
 * Smart Label Barcode Control
 */
public class SmartLabelBarcode {

    // Barcode (CODE128, QRCode) data
    private String mSmartLabelBarcodeData = "";
    // Barcode Symbol/QRCode Symbol
    private SmartLabelEnum.SmartLabelBarcodeSymbol mSmartLabelBarcodeSymbol = null;
    // QRCode error correction level
    private SmartLabelEnum.SmartLabelErrorCorrection mSmartLabelErrorCorrection = null;
    private int mSmartLabelBarHeight = 0;
    /**
     * Used when the constructor receives an empty font name.
     */
    private String SMARTLABEL_FONT_NAME_DEFAULT = "Yu Gothic UI";
    private int SMARTLABEL_FONT_SIZE_DEFAULT = 12;
    private String mFontName = SMARTLABEL_FONT_NAME_DEFAULT;
    private int mSmartLabelFontSize = SMARTLABEL_FONT_SIZE_DEFAULT;
    private SlpEnums.FontStyle mFontStyle = SlpEnums.FontStyle.Regular;
    private int mSmartLabelBarcodeMode = 0;
    private SlpEnums.FontPlaceHorizen mPlacementH = SlpEnums.FontPlaceHorizen.Center;
    private Boolean mIsHriEnable = false;
    private Boolean mIsSupport = true;


    /**
     * fontName must not be null, because it is compared with equals().
     */
    public SmartLabelBarcode(String sBarcodeData, SmartLabelEnum.SmartLabelBarcodeSymbol nBarcodeSymbol,SmartLabelEnum.SmartLabelErrorCorrection ErrorCorrection, int nBarHeight, String fontName, int nFontSize, SlpEnums.FontStyle nStyle, int nSmartLabelBarcodeMode, Boolean isHriEnable, SlpEnums.FontPlaceHorizen placementH,Boolean IsSupport )
    {
        mSmartLabelBarcodeData = sBarcodeData;
        mSmartLabelBarcodeSymbol = nBarcodeSymbol;
        mSmartLabelErrorCorrection = ErrorCorrection;
        mSmartLabelBarHeight = nBarHeight;
        // HRI font name; the default is kept when empty
        if(!fontName.equals(""))
            mFontName = fontName;
        // HRI font size; the default is kept when not positive
        if(nFontSize > 0)
            mSmartLabelFontSize = nFontSize;
        mFontStyle = nStyle;
        mSmartLabelBarcodeMode = nSmartLabelBarcodeMode;
        mIsHriEnable = isHriEnable;
        mPlacementH = placementH;
        mIsSupport = IsSupport;
    }


    public SmartLabelEnum.SmartLabelBarcodeSymbol getZBarcodeSymbol( ) {
        return mSmartLabelBarcodeSymbol;
    }


    public String getCharacterCode( ){
        return mSmartLabelBarcodeData;
    }

    public void replaceBarcodeData(String strBarcode){
        mSmartLabelBarcodeData = strBarcode;
    }

    // Bar height, including the font size when HRI is disabled
    public int getBarHeight( )
    {
        int nBarHeight = mSmartLabelBarHeight;
        // For example, with a bar height of 50 and a font size of 12, HRI off returns 62 and HRI
        // on returns 50.
        if (!mIsHriEnable)
        {
            nBarHeight += mSmartLabelFontSize;
        }
        return nBarHeight;
    }

    public void setBarHeight(int nSrcDpi, int nDestDpi)
    {
        // Integer scaling, multiplied before dividing. For example, 50 from 203 to 300 dpi gives
        // 15000/203 = 73 after truncation. A source DPI of 0 throws ArithmeticException.
        mSmartLabelBarHeight = mSmartLabelBarHeight * nDestDpi / nSrcDpi;
    }


    public String getFontName( ){
        return mFontName;
    }

    public void setFontSize(int nSrcDpi, int nDestDpi)
    {
        // Same scaling as the bar height: 12 from 203 to 300 dpi gives 3600/203 = 17.
        mSmartLabelFontSize = mSmartLabelFontSize * nDestDpi / nSrcDpi;
    }

    public int getFontSize( ){
        return mSmartLabelFontSize;
    }


    public SlpEnums.FontStyle getFontStyle( ){
        return mFontStyle;
    }

    public int getBarcodeMode( ){
        return mSmartLabelBarcodeMode;
    }

    public SmartLabelEnum.SmartLabelErrorCorrection getErrorCorrection( ){
        return mSmartLabelErrorCorrection;
    }

    public Boolean getIsSupport( ){
        return mIsSupport;
    }

    public Boolean getIsHriEnable() {
        return mIsHriEnable;
    }

    public SlpEnums.FontPlaceHorizen getPlacementH( ){
        return mPlacementH;
    }
}
