/*
 * Reads the block at the start of each label object: type ID, X and Y position, and rotation.
 * Group parsing reads this block first, picks a parser by objectTypeID and hands the block to that
 * parser so it is not read twice.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpCommonProperty {

    public SlpEnums.ObjectType objectTypeID = SlpEnums.ObjectType.Root;
    public float positionX = 0;
    public float positionY = 0;
    public SlpEnums.ObjectRotate objectRotate = SlpEnums.ObjectRotate.Rotate_0;

    public static SlpCommonProperty Deserialize(SlFileReader reader){
        try{
            SlpCommonProperty commonProperty = new SlpCommonProperty();
            // The ordinal is mapped through ObjectType.fromOrdinal; any exception here makes the
            // whole block null.
            commonProperty.objectTypeID = SlpEnums.ObjectType.fromOrdinal(reader.readInt32());
            commonProperty.positionX = reader.readSingle();
            commonProperty.positionY = reader.readSingle();
            commonProperty.objectRotate = SlpEnums.ObjectRotate.fromOrdinal(reader.readInt32());
            return commonProperty;
        }catch (Exception e){
            return null;
        }
    }
}
