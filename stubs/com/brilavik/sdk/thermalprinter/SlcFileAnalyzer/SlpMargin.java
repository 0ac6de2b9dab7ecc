// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpMargin (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): label margins in label units.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpMargin {
    public float Top = 0;
    public float Bottom = 0;
    public float Right = 0;
    public float Left = 0;
}
