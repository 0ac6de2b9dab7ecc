// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpLabelProperty (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the paper of a label: its label
// stock ID, orientation, rotation (1 rotated, 0 not, -1 decided by the stock), liner-free flag and
// printable area (in units of PrinterBase.SLC_BASE_DPI).
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpLabelProperty {
    public int LabelID = 0;
    public boolean Portrait = true;
    public int Rotation = 0;
    public int LinerFree = 0;
    public float PrintAreaWidth = 0;
    public float PrintAreaHeight = 0;

    public static SlpLabelProperty Deserialize(SlFileReader reader) {
        SlpLabelProperty property = new SlpLabelProperty();
        property.LabelID = reader.readInt32();
        property.Portrait = reader.readBoolean();
        property.Rotation = reader.readInt32();
        property.LinerFree = reader.readInt32();
        property.PrintAreaWidth = reader.readSingle();
        property.PrintAreaHeight = reader.readSingle();
        return property;
    }
}
