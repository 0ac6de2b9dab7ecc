// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpLabelData (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the label data file (.dat) beside
// a label file: for each printer model name its initial feed and back feed.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class SlpLabelData {
    public Map<String, Integer> InitialFeed = new HashMap<>();
    public Map<String, Integer> BackFeed = new HashMap<>();

    public static SlpLabelData DeserializeLabelData(SlFileReader reader) {
        SlpLabelData data = new SlpLabelData();
        int count = reader.readInt32();
        for (int i = 0; i < count; i++) {
            reader.readUnicodeText();
            String model = reader.mText;
            data.InitialFeed.put(model, reader.readInt32());
            data.BackFeed.put(model, reader.readInt32());
        }
        return data;
    }
}
