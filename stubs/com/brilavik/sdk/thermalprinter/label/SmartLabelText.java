// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelText (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the text of a text or address
// object and its font; the text can be replaced before drawing.
package com.brilavik.sdk.thermalprinter.label;

public class SmartLabelText {
    private String mTextData;
    private final SmartLabelFont mFont;
    private final Boolean mIsSupport;

    public SmartLabelText(String textData, SmartLabelFont font, Boolean isSupport) {
        mTextData = textData == null ? "" : textData;
        mFont = font;
        mIsSupport = isSupport;
    }

    public String getTextData() {
        return mTextData;
    }

    public void replaceTextData(String textData) {
        mTextData = textData;
    }

    public SmartLabelFont getFont() {
        return mFont;
    }

    public Boolean getIsSupport() {
        return mIsSupport;
    }
}
