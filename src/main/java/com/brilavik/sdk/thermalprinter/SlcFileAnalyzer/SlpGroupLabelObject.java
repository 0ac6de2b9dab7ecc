/*
 * Reads a group object and, recursively, the objects it contains. After its own common block and
 * shared label-object data, it reads a child count. For each child it reads the common block,
 * picks the matching Deserialize by objectTypeID and passes that block on so it is not read twice.
 * Nested groups recurse through this same method. Any exception anywhere in the group makes the
 * whole group null.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpGroupLabelObject extends SlpLabelObject {

    public int ObjectCount=0;
    /**
     * Holds ObjectCount entries once parsed. An entry is null when its child's parser returned
     * null or its type matched no case.
     */
    public SlpLabelObject[] LabelObjects;

    public static SlpGroupLabelObject Deserialize(SlFileReader reader, SlpCommonProperty common){
        try{
            SlpGroupLabelObject groupLabelObject = new SlpGroupLabelObject();
            if(common!=null){
                groupLabelObject.commonProperty = common;
            }else {
                groupLabelObject.commonProperty = SlpCommonProperty.Deserialize(reader);
            }
            groupLabelObject.DeserializeLabelObject(reader);
            // Zero gives an empty array. A negative count makes the array allocation throw, which
            // ends in a null group.
            groupLabelObject.ObjectCount=reader.readInt32();
            groupLabelObject.LabelObjects = new SlpLabelObject[groupLabelObject.ObjectCount];
            for(int i=0;i<groupLabelObject.ObjectCount;i++){
                // Read here rather than by the child, because its type ID decides which parser
                // handles the rest of the child's bytes.
                SlpCommonProperty commonProperty = SlpCommonProperty.Deserialize(reader);
                SlpLabelObject labelObject = null;
                // A null common block makes the switch throw, and the catch turns that into a null
                // group.
                switch (commonProperty.objectTypeID){
                    case Root:
                        labelObject = SlpRootLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Group:
                        labelObject = SlpGroupLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Text:
                        labelObject = SlpTextLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Picture:
                        labelObject = SlpPictureLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Barcode:
                        labelObject = SlpBarcodeLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Illust:
                        labelObject = SlpIllustLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Frame:
                        labelObject = SlpFrameLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case DateTime:
                        labelObject = SlpDateTimeLabelObject.Deserialize(reader, commonProperty);
                        break;
                    case Address:
                        labelObject = SlpAddressLabelObject.Deserialize(reader, commonProperty);
                        break;
                }
                // For example, a count of 2 with a Text child and then a Group child fills index 0
                // from SlpTextLabelObject and index 1 from a recursive call.
                groupLabelObject.LabelObjects[i]=labelObject;
            }
            return groupLabelObject;
        }catch (Exception e){
            return null;
        }
    }
}
