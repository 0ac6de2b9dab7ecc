// Stand-in for the Epson ePOS2 SDK's printer.FirmwareUpdateListener (vendor SDK, not available).
package com.epson.epos2.printer;

public interface FirmwareUpdateListener {
    void onReceiveFirmwareInformation(FirmwareInfo firmwareInfo);

    void onDownloadFirmwareList(int code, FirmwareInfo[] firmwareList);

    void onUpdateFirmware(int code, int maxWaitTime);

    void onUpdateVerify(int code);

    void onFirmwareUpdateProgress(String task, float progress);
}
