// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpPictureLabelObject
// (package com.brilavik.sdk.thermalprinter; vendor SDK, not available): a picture object holding
// an encoded image (PNG/JPEG/BMP bytes), how it is scaled, framed and dithered.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpPictureLabelObject extends SlpLabelObject {
    public int ImageDataSize = 0;
    public byte[] ImageData = new byte[0];
    public int ImageScale = 0;
    public int PictureFrame = 0;
    public int Dithering = 0;
    public boolean FixAspectRatio = false;

    public static SlpPictureLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common) {
        try {
            SlpPictureLabelObject pictureLabelObject = new SlpPictureLabelObject();
            if (common != null) {
                pictureLabelObject.commonProperty = common;
            } else {
                pictureLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            pictureLabelObject.ImageDataSize = reader.readInt32();
            pictureLabelObject.ImageData = reader.readBytes(pictureLabelObject.ImageDataSize);
            pictureLabelObject.ImageScale = reader.readInt32();
            pictureLabelObject.PictureFrame = reader.readInt32();
            pictureLabelObject.Dithering = reader.readInt32();
            pictureLabelObject.FixAspectRatio = reader.readBoolean();
            pictureLabelObject.DeserializeLabelObject(reader);
            return pictureLabelObject;
        } catch (Exception e) {
            return null;
        }
    }
}
