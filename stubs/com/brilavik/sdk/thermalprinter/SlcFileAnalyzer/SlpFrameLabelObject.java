// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpFrameLabelObject (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a decoration frame object.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpFrameLabelObject extends SlpLabelObject {
    public SlpFrameProperty FrameProperty = null;

    public static SlpFrameLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common) {
        try {
            SlpFrameLabelObject frameLabelObject = new SlpFrameLabelObject();
            if (common != null) {
                frameLabelObject.commonProperty = common;
            } else {
                frameLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            frameLabelObject.FrameProperty = SlpFrameProperty.Deserialize(reader);
            frameLabelObject.DeserializeLabelObject(reader);
            return frameLabelObject;
        } catch (Exception e) {
            return null;
        }
    }
}
