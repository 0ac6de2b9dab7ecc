/*
 * Parses a label definition from an in-memory stream into an SlpLabel, and can attach label data
 * parsed from a second stream. The constructor runs Deserialize. It reads a fixed header and
 * stores the version bytes on the SlFileReader so that nested property readers can branch on them.
 * It then reads label properties, the root object tree and the trailing label settings in file
 * order. Deserialize2 runs afterwards and needs the label built from the first stream. Failures
 * are caught, so getSlpLabel returns null or labelData is null instead of an exception reaching
 * the caller.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

import java.io.ByteArrayInputStream;

public class SlAnalyzer {

    /**
     * Stays null when no definition stream is given, when the version is rejected or when any read
     * throws.
     */
    private SlpLabel _slpLabel=null;

    public SlAnalyzer(ByteArrayInputStream sl){
        // The stream is passed on without a null check, unlike the two-stream constructor.
        Deserialize(sl);
    }

    public SlAnalyzer(ByteArrayInputStream sl, ByteArrayInputStream dat){
        if(sl!=null){
            Deserialize(sl);
        }
        // Runs after the definition so labelData has an SlpLabel to attach to. If the definition
        // is null or was rejected, the assignment in Deserialize2 throws and its catch leaves the
        // result null.
        if(dat!=null){
            Deserialize2(dat);
        }
    }

    private void Deserialize(ByteArrayInputStream sl){
        _slpLabel = new SlpLabel();
        SlFileReader reader = new SlFileReader(sl);
        try{
            _slpLabel.appType = new String(reader.readBytes(4), "US-ASCII");
            _slpLabel.version = reader.readBytes(4);
            // Must be set before any nested Deserialize call, because SlpBarcodeProperty compares
            // reader.version to choose which fields to read.
            reader.version=_slpLabel.version;
            // Only the fourth version byte is checked: {1,0,0,1} parses, while {1,0,0,2} discards
            // the label.
            if(reader.version[3]>1){
                _slpLabel = null;
            }else{
                _slpLabel.fileType = reader.readInt32();
                _slpLabel.reserve = reader.readInt32();
                _slpLabel.labelProperty = SlpLabelProperty.Deserialize(reader);
                // Passing null as the common property makes the root read its own common block
                // from the stream.
                _slpLabel.slpRootLabelObject = SlpRootLabelObject.Deserialize(reader, null);

                _slpLabel.labelType = SlpEnums.LabelType.fromOrdinal(reader.readInt32());
                // readUnicodeText returns the byte length and leaves the decoded string in
                // reader.mText. Each size read must therefore be followed by the mText copy,
                // before the next text read overwrites it.
                _slpLabel.templateNameSize = reader.readUnicodeText();
                _slpLabel.templateName = reader.mText;
                _slpLabel.dbConnectType = SlpEnums.DatabaseConnectType.fromOrdinal(reader.readInt32());
                _slpLabel.connectDBPathSize = reader.readUnicodeText();
                _slpLabel.connectDBPath = reader.mText;
                _slpLabel.selectedRecordDBFileSize = reader.readUnicodeText();
                _slpLabel.selectedRecordDBFile = reader.mText;
                _slpLabel.selectedRecordIndex = reader.readInt16();
                _slpLabel.templateImagePathSize = reader.readUnicodeText();
                _slpLabel.templateImagePath = reader.mText;
                _slpLabel.baseResolution = reader.readInt32();
                _slpLabel.size = new SlpSize();
                _slpLabel.size.Width = reader.readSingle();
                _slpLabel.size.Height = reader.readSingle();

                _slpLabel.margin = new SlpMargin();
                _slpLabel.margin.Top = reader.readSingle();
                _slpLabel.margin.Bottom = reader.readSingle();
                _slpLabel.margin.Right = reader.readSingle();
                _slpLabel.margin.Left = reader.readSingle();

                _slpLabel.labelNameSize = reader.readUnicodeText();
                _slpLabel.labelName = reader.mText;
                _slpLabel.shortLabelNameSize = reader.readUnicodeText();
                _slpLabel.shortLabelName = reader.mText;

                _slpLabel.labelImageWidth = reader.readInt32();
                _slpLabel.labelImageHeight = reader.readInt32();
                _slpLabel.labelImageSize = reader.readInt32();
                _slpLabel.labelMade = SlpEnums.LabelMade.fromOrdinal(reader.readInt32());

                _slpLabel.defaultTextID = reader.readBytes(16);
                // Reads one Int32 per object type, up to the value of ObjectType.Max, into a new
                // array.
                int[] ta = new int[SlpEnums.ObjectType.Max.getValue()];
                for(int i=0;i<SlpEnums.ObjectType.Max.getValue();i++) {
                    ta[i] = reader.readInt32();
                }
                _slpLabel.perObjectTypeSequence = ta;
            }
        }
        catch (Exception e){
            // Any exception discards the partly filled label, so callers get either a fully read
            // header or null.
            _slpLabel = null;
        }
    }

    private void Deserialize2(ByteArrayInputStream dat) {
        try {
            SlFileReader reader = new SlFileReader(dat);
            // Uses a fresh reader whose version field is never set.
            _slpLabel.labelData = SlpLabelData.DeserializeLabelData(reader);
        }catch (Exception e){
            // Guards the reset, because the exception may have come from _slpLabel itself being
            // null.
            if(_slpLabel!=null){
                _slpLabel.labelData = null;
            }
        }
    }

    public SlpLabel getSlpLabel(){
        return _slpLabel;
    }
}
