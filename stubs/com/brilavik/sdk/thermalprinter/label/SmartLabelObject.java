// Stand-in for the Seiko (SII) thermal printer SDK's label.SmartLabelObject (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): one object of a selected label,
// placed in printer dots, with the content of its type set (text, barcode, image, illustration,
// date/time; an address is a text).
package com.brilavik.sdk.thermalprinter.label;

public class SmartLabelObject {
    public SmartLabelEnum.SmartLabelObjectType mObjectTypeID;
    public int mObjectID;
    public float mX;
    public float mY;
    public float mWidth;
    public float mHeight;
    public SmartLabelEnum.SmartLabelRotation mRotate = SmartLabelEnum.SmartLabelRotation.SLM_ROTATION_NONE;
    public SmartLabelText mSmartLabelText;
    public SmartLabelBarcode mSmartLabelBarcode;
    public SmartLabelImage mSmartLabelImage;
    public SmartLabelIllust mSmartLabelIllust;
    public SmartLabelDateTime mSmartLabelDateTime;
}
