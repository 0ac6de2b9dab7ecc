// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelIllust (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a line, rectangle or circle with
// its line type and width in printer dots; the drawing stores the offset a double or wide line
// needs (DoublelineCorrection).
package com.brilavik.sdk.thermalprinter.label;

public class SmartLabelIllust {
    private final SmartLabelEnum.SmartLabelIllustType mIllustType;
    private final SmartLabelEnum.SmartLabelIllustLineType mLineType;
    private final float mLineBold;
    private final SmartLabelEnum.SmartLabelBeginPosition mBeginPosition;
    private final boolean mFixAspectRatio;
    private final float[] mDoublelineCorrection = new float[2];

    public SmartLabelIllust(SmartLabelEnum.SmartLabelIllustType illustType,
                            SmartLabelEnum.SmartLabelIllustLineType lineType, float lineBold,
                            SmartLabelEnum.SmartLabelBeginPosition beginPosition, boolean fixAspectRatio) {
        mIllustType = illustType;
        mLineType = lineType;
        mLineBold = lineBold;
        mBeginPosition = beginPosition;
        mFixAspectRatio = fixAspectRatio;
    }

    public SmartLabelEnum.SmartLabelIllustType getIllustType() {
        return mIllustType;
    }

    public SmartLabelEnum.SmartLabelIllustLineType getIllustLineType() {
        return mLineType;
    }

    public float getIllustLineBold() {
        return mLineBold;
    }

    public SmartLabelEnum.SmartLabelBeginPosition getIllustBeginPosition() {
        return mBeginPosition;
    }

    public boolean getIllustFixAspectRatio() {
        return mFixAspectRatio;
    }

    public void setDoublelineCorrection(float x, float y) {
        mDoublelineCorrection[0] = x;
        mDoublelineCorrection[1] = y;
    }

    public float[] getDoublelineCorrection() {
        return mDoublelineCorrection.clone();
    }
}
