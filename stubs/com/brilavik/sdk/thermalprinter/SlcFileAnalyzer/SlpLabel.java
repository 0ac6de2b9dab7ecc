// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpLabel (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): a Smart Label file as SlAnalyzer
// reads it.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpLabel {
    public String appType = "";
    public byte[] version = new byte[4];
    public int fileType = 0;
    public int reserve = 0;
    public SlpLabelProperty labelProperty = null;
    public SlpRootLabelObject slpRootLabelObject = null;
    public SlpEnums.LabelType labelType = SlpEnums.LabelType.Normal;
    public int templateNameSize = 0;
    public String templateName = "";
    public SlpEnums.DatabaseConnectType dbConnectType = SlpEnums.DatabaseConnectType.None;
    public int connectDBPathSize = 0;
    public String connectDBPath = "";
    public int selectedRecordDBFileSize = 0;
    public String selectedRecordDBFile = "";
    public int selectedRecordIndex = 0;
    public int templateImagePathSize = 0;
    public String templateImagePath = "";
    public int baseResolution = 0;
    public SlpSize size = null;
    public SlpMargin margin = null;
    public int labelNameSize = 0;
    public String labelName = "";
    public int shortLabelNameSize = 0;
    public String shortLabelName = "";
    public int labelImageWidth = 0;
    public int labelImageHeight = 0;
    public int labelImageSize = 0;
    public SlpEnums.LabelMade labelMade = SlpEnums.LabelMade.User;
    public byte[] defaultTextID = new byte[16];
    public int[] perObjectTypeSequence = new int[0];
    public SlpLabelData labelData = null;
}
