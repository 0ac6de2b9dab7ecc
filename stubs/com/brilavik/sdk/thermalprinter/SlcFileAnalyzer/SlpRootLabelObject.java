// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpRootLabelObject (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the group holding all objects of a
// label; stored like any group.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpRootLabelObject extends SlpGroupLabelObject {

    public static SlpRootLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common) {
        SlpGroupLabelObject group = SlpGroupLabelObject.Deserialize(reader, common);
        if (group == null) {
            return null;
        }
        SlpRootLabelObject root = new SlpRootLabelObject();
        root.commonProperty = group.commonProperty;
        root.ObjectID = group.ObjectID;
        root.ObjectSize = group.ObjectSize;
        root.ObjectNameSize = group.ObjectNameSize;
        root.ObjectName = group.ObjectName;
        root.ObjectCount = group.ObjectCount;
        root.LabelObjects = group.LabelObjects;
        return root;
    }
}
