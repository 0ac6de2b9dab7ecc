// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpLabelObject (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): what every object of a Smart Label
// file has besides its common property: its number (the map ID less one), its size and its name.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpLabelObject {
    public SlpCommonProperty commonProperty = null;
    public int ObjectID = 0;
    public SlpSize ObjectSize = new SlpSize();
    public int ObjectNameSize = 0;
    public String ObjectName = "";

    public void DeserializeLabelObject(SlFileReader reader) {
        ObjectID = reader.readInt32();
        ObjectSize = SlpSize.Deserialize(reader);
        ObjectNameSize = reader.readUnicodeText();
        ObjectName = reader.mText;
    }
}
