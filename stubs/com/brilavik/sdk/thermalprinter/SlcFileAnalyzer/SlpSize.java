// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpSize (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a size in label units.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpSize {
    public float Width = 0;
    public float Height = 0;

    public static SlpSize Deserialize(SlFileReader reader) {
        SlpSize size = new SlpSize();
        size.Width = reader.readSingle();
        size.Height = reader.readSingle();
        return size;
    }
}
